/*
 * Login response whose user field carries the logged-in user's data.
 */
package com.qualavan.android.bean;

/**
 * @description:登录成功后的返回数据
 */
public class LoginResultDto extends BaseDto {

	private static final String TAG = LoginResultDto.class.getSimpleName();

	private static final long serialVersionUID = 535378882553106401L;

	public LoginUserDto user;
}
