/*
 * Common status fields (code, detail, message, from) shared by every response class extending it.
 */
package com.qualavan.android.net.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	public int code;
	public String detail;
	public String message;
    public String from;
}
