/*
 * Holds a reply's status. There are no setters, so a fresh object keeps code 0 and reports
 * success.
 */
package com.qualavan.base.bean;

import java.io.Serializable;

/**
 * Response envelope of the job requests: code 0 means success, msg is the server's message.
 */
public class BaseObject implements Serializable {

    private static final long serialVersionUID = 2370516374018857721L;

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Any non-zero code counts as a failure.
     */
    public boolean isSucceed() {
        return code == 0;
    }
}
