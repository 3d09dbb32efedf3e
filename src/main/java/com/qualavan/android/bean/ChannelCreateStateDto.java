/*
 * Holds whether channel creation is enabled, as an int flag, and a hint string, both reached only
 * through getters and setters.
 */
package com.qualavan.android.bean;

public class ChannelCreateStateDto extends BaseDto {

	private static final long serialVersionUID = -6269862257316707256L;
	private int create_enable;
	private String hint;

	public int getCreate_enable() {
		return this.create_enable;
	}

	public void setCreate_enable(int create_enable) {
		this.create_enable = create_enable;
	}

	public String getHint() {
		return this.hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
