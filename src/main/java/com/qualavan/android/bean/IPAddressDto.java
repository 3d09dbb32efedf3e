/*
 * Carries a single ip address string.
 */
package com.qualavan.android.bean;

public class IPAddressDto extends BaseDto {
	private static final long serialVersionUID = -412233192032290540L;
	public String ip;
}
