/*
 * Holds an uploaded file's key and url, and validates that both are present.
 */
package com.qualavan.android.bean;

import com.qualavan.android.utils.StringUtils;

/**
 * 图片上传后返回的用户图片模型
 */
public class UploadResultDto extends BaseDto {

	private static final long serialVersionUID = -5407203334435271932L;

	/** 文件id */
	public String key;

	/** 文件的绝对地址 */
	public String url;

	/**
	 * Fails when either key or url is null or empty.
	 */
	@Override
	public boolean check() {
		return StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(url);
	}

}
