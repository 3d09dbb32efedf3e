/*
 * Holds one saved shipping address by id, recipient name, mobile and address text, each read
 * unchanged from a reply.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * A shipping address of the user; the address parts are joined by '|'.
 */
public class UserAddressBean implements Serializable {
    private int id;
    private String recipent_name;
    private String recipent_mobile;
    /**
     * Kept as a single string; any splitting into parts is left to callers.
     */
    private String recipent_address;

    public int getId() {
        return id;
    }

    public String getRecipent_name() {
        return recipent_name;
    }

    public String getRecipent_mobile() {
        return recipent_mobile;
    }

    public String getRecipent_address() {
        return recipent_address;
    }
}
