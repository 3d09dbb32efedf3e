package com.qualavan.android.net.request;

/**
 * Gson body for updateUserInfo; null fields are left out by Gson's default.
 */
public class UpdateUserInfoRequest {
    public String username;
    public String avatar;
    public String gender;
    public String birthday;
}
