/*
 * Event holding a wallet balance; with no constructor declared, balance starts at 0.
 */
package com.qualavan.android.v2.module.wwj.recharge.bean;

import com.qualavan.android.v2.module.wwj.bean.BaseBean;

public class WwjWalletChangeEvent extends BaseBean {
    public int balance;
}
