package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * Reply of exchanging dolls back for coins.
 */
public class OrderRefundBean implements Serializable {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
