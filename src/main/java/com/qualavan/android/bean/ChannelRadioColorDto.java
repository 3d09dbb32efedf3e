/*
 * Holds colour values as strings for background, group background, music and text.
 */
package com.qualavan.android.bean;

public class ChannelRadioColorDto extends BaseDto {

	private static final long serialVersionUID = -7823288683985746462L;
	public String bg;
	public String group_bg;
	public String music;
	public String text;
}
