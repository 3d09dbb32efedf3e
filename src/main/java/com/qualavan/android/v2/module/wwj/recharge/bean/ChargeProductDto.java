/*
 * Read-only holder for one recharge product's id, name, price and subtitle text; no method here
 * sets the fields.
 */
package com.qualavan.android.v2.module.wwj.recharge.bean;

import java.io.Serializable;

/**
 * A recharge product; price is in cents.
 */
public class ChargeProductDto implements Serializable {
    private int id;
    private String name;
    private int price;
    private String content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Subtitle text of the product, shown under its price.
     */
    public String getContent() {
        return content;
    }
}
