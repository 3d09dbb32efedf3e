/*
 * Records one recharge another user made for this one: the payer's avatar and nickname, the time
 * text and the amount.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * One recharge someone made for the user.
 */
public class ReplaceRechargeListBean implements Serializable {
    private String avatar;
    private String nickname;
    private String created_at;
    /**
     * A double here, unlike the int amounts in the pay settings beans.
     */
    private double wawa_amount;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreated_at() {
        return created_at;
    }

    public double getWawa_amount() {
        return wawa_amount;
    }
}
