/*
 * Read-only holder for the values of a WeChat pay order; Gson fills it from the server reply, and
 * the getters hand each value on.
 */
package com.qualavan.android.v2.module.wwj.recharge.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * WeChat pay order created for a recharge; fields go into the pay request.
 */
public class WechatChargeCreateDto implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private long timestamp;
    /**
     * The JSON key is package, a Java keyword, so it is read into packageX.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
