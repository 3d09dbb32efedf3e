package com.qualavan.android.net.request;

/**
 * Gson body for emailLogin: email, password, plus ticket and randStr values.
 */
public class EmailLoginRequestBean {

    public String email;
    public String password;
    public String ticket;
    public String randStr;
}
