/*
 * Response whose data is a LoginUserDto, created up front so it starts non-null.
 */
package com.qualavan.android.net.response;

import com.qualavan.android.bean.LoginUserDto;

public class LoginResponse extends BaseResponse  {
	public LoginUserDto data  = new LoginUserDto();
}
