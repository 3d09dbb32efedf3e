/*
 * Holds sense-level permission flags; ChannelDetailDto.hasSenseFoldpPermissions reads the fold
 * flag.
 */
package com.qualavan.android.bean;

public class ChannelDetailPermissionsSenseDto extends BaseDto {

	private static final long serialVersionUID = 2259425764321930348L;

	public boolean delete;
	public boolean fold;
	public boolean ignore;
	public boolean indict;
	public boolean mark_as_spam;
}
