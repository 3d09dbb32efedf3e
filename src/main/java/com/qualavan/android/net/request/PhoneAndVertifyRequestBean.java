package com.qualavan.android.net.request;

/**
 * Gson body for phoneAndVertifyLogin, carrying the mobile and code fields.
 */
public class PhoneAndVertifyRequestBean {

    public String mobile;
    public String code;

}
