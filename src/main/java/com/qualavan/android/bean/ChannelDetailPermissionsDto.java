/*
 * Groups channel-level and sense-level permissions; either part may be null when absent.
 */
package com.qualavan.android.bean;

/**
 * 权限Dto
 *
 */
public class ChannelDetailPermissionsDto extends BaseDto {

	private static final long serialVersionUID = -6270074268776898753L;

	public ChannelDetailPermissionsChannelDto channel;
	public ChannelDetailPermissionsSenseDto sense;
}
