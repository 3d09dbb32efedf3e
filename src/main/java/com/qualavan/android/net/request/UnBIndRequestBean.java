package com.qualavan.android.net.request;

/**
 * Gson body for unBindPhone, which carries only the code field.
 */
public class UnBIndRequestBean {

    public String code;
}
