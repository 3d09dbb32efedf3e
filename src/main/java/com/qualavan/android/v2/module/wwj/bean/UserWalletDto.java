/*
 * Carries a user's wallet figures as plain ints plus a nested time-balance block; the snake_case
 * field names double as the JSON keys, since Gson reads fields directly.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.google.gson.annotations.SerializedName;
import com.qualavan.android.bean.BaseDto;

import java.io.Serializable;

public class UserWalletDto extends BaseDto {

    private int piece_cnt;
    private int balance;
    private int left_life;
    private int total;
    private int baji_time;
    private TimeBalanceBean time_balance;

    public int getPiece_cnt() {
        return piece_cnt;
    }

    public void setPiece_cnt(int piece_cnt) {
        this.piece_cnt = piece_cnt;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Accessors for left_life are named Leftlife, unlike the field; Gson binds by field name, so
     * renaming these methods does not affect parsing but renaming the field would.
     */
    public void setLeftlife(int left_life) {
        this.left_life = left_life;
    }

    public int getLeftlife() {
        return left_life;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setBaji_time(int baji_time) {
        this.baji_time = baji_time;
    }

    public int getBaji_time() {
        return baji_time;
    }

    public TimeBalanceBean getTime_balance() {
        return time_balance;
    }

    public void setTime_balance(TimeBalanceBean time_balance) {
        this.time_balance = time_balance;
    }

    public static class TimeBalanceBean implements Serializable {

        private int expired_amount;

        /**
         * Validity time kept as the raw string from the payload; nothing here parses it.
         */
        private String valid_at;
        /**
         * Inside time_balance the JSON key "total" lands in totalX, kept apart from the wallet's
         * own total field; renaming totalX leaves parsing intact because the annotation fixes the
         * key.
         */
        @SerializedName("total")
        private int totalX;
        private String url;

        public int getExpired_amount() {
            return expired_amount;
        }

        public void setExpired_amount(int expired_amount) {
            this.expired_amount = expired_amount;
        }

        public String getValid_at() {
            return valid_at;
        }

        public void setValid_at(String valid_at) {
            this.valid_at = valid_at;
        }

        public int getTotalX() {
            return totalX;
        }

        public void setTotalX(int totalX) {
            this.totalX = totalX;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
