/*
 * Wraps a nested user object whose only field is the received_tips flag.
 */
package com.qualavan.android.bean;

public class SenseTipStatusDto extends BaseDto {

	public SenseTipUserDto user;

	public static class SenseTipUserDto extends BaseDto {

		public boolean received_tips;

	}
}
