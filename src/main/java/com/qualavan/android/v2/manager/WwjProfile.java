/*
 * Keeps the signed-in user's session in memory. update() stores a login result and pulls its token
 * and wallet out of it, and clear() drops all three. The getters read from these fields and fall
 * back to "" for names, -1 for the id and 0 for amounts when nothing is stored.
 */
package com.qualavan.android.v2.manager;

import android.text.TextUtils;

import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.bean.WwjLoginDto;

public class WwjProfile {
    private WwjLoginDto bean;
    private String token;
    private UserWalletDto wallet;
    private String nickName;


    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    public boolean isVip() {
        return false;
    }

    public void update(WwjLoginDto bean) {
        this.bean = bean;
        // A null login also resets the token and wallet, so update(null) has the same effect as
        // clear().
        this.token = bean==null ? null : bean.getToken();
        this.wallet = bean==null ? null : bean.getWallet();
    }

    public void clear() {
        this.bean = null;
        this.token = null;
        this.wallet = null;
    }

    /**
     * Returns the wallet's piece_cnt, or 0 when no wallet is held.
     */
    public int myChip() {
        if(this.wallet != null){
            return this.wallet.getPiece_cnt();
        }
        return 0;
    }

    /**
     * Replaces only the wallet, so chip and balance reads change while the stored login and token
     * stay as they were.
     */
    public void updateWallet(UserWalletDto dto) {
        this.wallet = dto;
    }

    public String getNickName() {
        if(bean != null && bean.getUser() != null){
            return bean.getUser().getNickname();
        }
        return "";
    }

    public String getUserAvator() {
        if(bean != null && bean.getUser() != null){
            return bean.getUser().getAvatar();
        }
        return "";
    }

    /**
     * -1 marks the case where there is no login or the login has no user.
     */
    public long getUserId(){
        if(bean != null && bean.getUser() != null){
            return bean.getUser().getId();
        }
        return -1;
    }

    public int getWallet(){
        if(this.wallet != null){
            return this.wallet.getBalance();
        } else {
            return 0;
        }
    }
}
