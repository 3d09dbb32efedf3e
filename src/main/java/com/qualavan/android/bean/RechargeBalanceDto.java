/*
 * One public long with no methods; it reads 0 until assigned.
 */
package com.qualavan.android.bean;

/**
 * Reply of a recharge request: the payment id to pay for.
 */
public class RechargeBalanceDto extends BaseDto {
    private static final long serialVersionUID = 1662920499501285640L;

    public long id;
}
