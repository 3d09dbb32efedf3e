/*
 * Read-only holder of a coin amount and its validity text; with no setters, values come only from
 * deserialization.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * One batch of timed coins: the amount and how long it stays valid.
 */
public class UserTimeCoinBean implements Serializable {
    private int amount;
    private String valid;

    public int getAmount() {
        return amount;
    }

    public String getValid() {
        return valid;
    }
}
