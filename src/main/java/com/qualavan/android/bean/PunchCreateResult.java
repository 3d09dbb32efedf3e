/*
 * Result of creating a punch, holding the created sense.
 */
package com.qualavan.android.bean;

public class PunchCreateResult extends BaseDto {
	
	private static final long serialVersionUID = -623532189609009918L;
	
	public SenseCommonDto sense;
	
}
