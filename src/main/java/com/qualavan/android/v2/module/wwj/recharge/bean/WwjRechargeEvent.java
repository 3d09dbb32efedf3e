/*
 * Recharge outcome event posted on the EventBus by ChargeHelper, holding a success flag and a
 * text; on failure the text is the error's message.
 */
package com.qualavan.android.v2.module.wwj.recharge.bean;

import com.qualavan.android.v2.module.wwj.bean.BaseBean;

public class WwjRechargeEvent extends BaseBean {
    public boolean success;
    public String msg;
    public WwjRechargeEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }
}
