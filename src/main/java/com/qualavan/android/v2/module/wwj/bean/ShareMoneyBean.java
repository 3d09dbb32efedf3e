/*
 * Holds only the type string of a money share request; null when the page omits it.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * A money share request from a web page.
 */
public class ShareMoneyBean implements Serializable {
    private String type;

    public String getType() {
        return type;
    }
}
