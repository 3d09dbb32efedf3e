/*
 * Describes an action button by its color, resource id, title, url and id. It is built through a
 * fluent Builder and checked by disable.
 */
package com.qualavan.android.bean;

import com.qualavan.android.utils.StringUtils;

/**
 * WebView中的 action 按钮
 *
 */
public class WebViewActionButtonDto extends BaseDto {

	private static final long serialVersionUID = 9186475921868498678L;

	public int                color;

	public int                resId;

	public String             title;

	public String             url;

	public int id;

	/**
	 * The Builder fills the one instance created in its constructor, and build returns that same
	 * instance. Calling setters after build, or calling build twice, therefore changes and shares
	 * that one object.
	 */
	public static class Builder {

		private WebViewActionButtonDto actionButtonDto;

		public Builder() {
			actionButtonDto = new WebViewActionButtonDto();
		}

		public Builder setColor(int color) {
			actionButtonDto.color = color;
			return this;
		}

		public Builder setResId(int resId) {
			actionButtonDto.resId = resId;
			return Builder.this;
		}

		public Builder setTitle(String title) {
			actionButtonDto.title = title;
			return Builder.this;
		}

		public Builder setUrl(String url) {
			actionButtonDto.url = url;
			return this;
		}

		public Builder setId(int id) {
			actionButtonDto.id = id;
			return this;
		}

		public WebViewActionButtonDto build() {
			return actionButtonDto;
		}
	}

	/**
	 * True only when there is no positive resId and both url and title pass StringUtils.isEmpty.
	 */
	public boolean disable() {
		// For example, resId 0 with url null and title empty gives true. A resId of 5 gives false
		// whatever the strings hold.
		if (resId <= 0 && StringUtils.isEmpty(url) && StringUtils.isEmpty(title)) {
			return true;
		}
		return false;
	}
}
