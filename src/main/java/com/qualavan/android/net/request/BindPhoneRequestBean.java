/*
 * Serialized by Gson as the bindPhone body, with mobile and code fields.
 */
package com.qualavan.android.net.request;

import java.io.Serializable;

public class BindPhoneRequestBean implements Serializable {

    public String mobile;
    public String code;
}
