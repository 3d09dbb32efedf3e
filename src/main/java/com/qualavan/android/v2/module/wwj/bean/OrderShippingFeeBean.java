package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * Shipping fee of the picked items.
 */
public class OrderShippingFeeBean implements Serializable {
    private int fee;

    public int getFee() {
        return fee;
    }
}
