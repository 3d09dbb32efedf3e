/*
 * Holds one coin flow entry read from a reply, and exposes each field through a getter only, so it
 * cannot be changed after it is read.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * One row of a coin flow.
 */
public class FlowItemBean implements Serializable {
    /**
     * amount is an int, so a missing key reads as 0 instead of null, unlike the String fields.
     */
    private int amount;
    private String type;
    private String remark;
    private String redirect;
    private String created_at;

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getRedirect() {
        return redirect;
    }

    public String getCreated_at() {
        return created_at;
    }
}
