/*
 * Holds one shop item: its id, name, cover image, tag and two prices.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * A goods item of the shop.
 */
public class ShopGoodsBean implements Serializable {
    private int id;
    private String name;
    private String cover;
    private String tag;
    /**
     * Both prices are ints and read 0 when absent; which one applies to a user is not decided
     * here.
     */
    private int general_price;
    private int vip_price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getTag() {
        return tag;
    }

    public int getGeneral_price() {
        return general_price;
    }

    public int getVip_price() {
        return vip_price;
    }
}
