/*
 * Read-only holder of one wallet entry's amount, remark and creation time string; with no setters,
 * values come only from deserialization.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * One row of the wallet flow.
 */
public class UserWalletFlowBean implements Serializable {
    private int amount;
    private String remark;
    private String created_at;

    public int getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }
}
