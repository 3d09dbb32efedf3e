/*
 * Carries a single hint string returned with an identify code request.
 */
package com.qualavan.android.bean;

public class FetchIdentifyCodeDto extends BaseDto {
	private static final long serialVersionUID = 6869922473123839968L;
    public String hint;

}
