/*
 * Describes a membership identity: id, title, title and background colours, and a URL.
 */
package com.qualavan.android.bean;

/**
 * 会员身份
 */
public class IdentityDto extends BaseDto {

	private static final long serialVersionUID = -3619940329354978708L;
	public long id;
	public String title;
	public String title_color;
	public String bg_color;
	public String url;

	/**
	 * Sets every field except url, which stays null until assigned directly.
	 */
	public IdentityDto(long id, String title, String title_color, String bg_color) {
		this.id = id;
		this.title = title;
		this.title_color = title_color;
		this.bg_color = bg_color;

	}
}
