package com.qualavan.android.net.request;

/**
 * Gson body for psdLogin: mobile, password, plus ticket and randStr values.
 */
public class PsdLoginRequestBean {

    public String mobile;
    public String password;
    public String ticket;
    public String randStr;
}
