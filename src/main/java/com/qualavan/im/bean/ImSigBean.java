/*
 * Holds only the signature string, in a public field that callers read and write directly.
 */
package com.qualavan.im.bean;

import com.qualavan.android.bean.BaseDto;

/**
 * IM login signature fetched from the server and kept in preferences.
 */
public class ImSigBean extends BaseDto {
    private static final long serialVersionUID = 3843592521625116006L;

    public String sig;
}
