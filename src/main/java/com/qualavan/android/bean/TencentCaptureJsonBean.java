/*
 * Holds a ticket, a randstr and a mobile number, with no action field.
 */
package com.qualavan.android.bean;

public class TencentCaptureJsonBean {
    public String ticket;
    public String randstr;

    public String mobile;
}
