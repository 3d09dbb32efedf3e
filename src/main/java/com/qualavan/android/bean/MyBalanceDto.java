/*
 * Balance response: code, balance and the owning user id.
 */
package com.qualavan.android.bean;

public class MyBalanceDto extends BaseDto {
    /**
     * code : 0
     * balance : 46
     */
    public int code;
    public int balance;
    public long user_id;

}
