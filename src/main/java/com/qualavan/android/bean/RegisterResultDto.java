package com.qualavan.android.bean;

/**
 * Reply of /user/create: the new user, with its token.
 */
public class RegisterResultDto extends BaseDto {
    private static final long serialVersionUID = 418556055209990523L;

    public LoginUserDto user;
}
