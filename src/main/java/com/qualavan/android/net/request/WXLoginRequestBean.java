package com.qualavan.android.net.request;

/**
 * Gson body for wxLogin and bindWX, carrying code and appId.
 */
public class WXLoginRequestBean {

    public String code;
    public String appId;
}
