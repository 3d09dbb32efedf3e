/*
 * Holds a ticket and a random string, along with a mobile number and an action.
 */
package com.qualavan.android.bean;

public class TencentCaptureBean {
    public String ticket;
    public String randStr;

    public String mobile;
    public String action;
}
