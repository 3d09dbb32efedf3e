/*
 * Carries share parameters: url, thumb, type and datu strings, plus a numeric uid.
 */
package com.qualavan.android.bean;

public class WebJsDoShareDto extends BaseDto {

	public String url;
	public String thumb;
	public long uid;
	public String type;
	public String datu;

}
