/*
 * Holds a single amount, set by the constructor; this class does not extend BaseDto.
 */
package com.qualavan.android.bean;

public class GoldenLikeRawBodyDto {
	public int amount;
	
	public GoldenLikeRawBodyDto(int amount){
		this.amount = amount;
	}
}
