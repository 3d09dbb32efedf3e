/*
 * Wraps one row of a payment settings list: a recharge option, a coupon card, a proxy-recharge
 * entry or a divider line, chosen by an integer type. That type doubles as the item view type a
 * multi-item adapter reads through getItemType, so the adapter can pick a layout per row. Both
 * bean fields and the icon are stored for every row whatever its type.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PayNewSettingCombineBean implements MultiItemEntity, Serializable {
    /**
     * Values 0 to 3 are the only view types defined here; getItemType returns whatever int was
     * stored, so an unlisted value reaches the adapter unchanged.
     */
    public static final int CHARGE = 0;//充值选项
    public static final int CARDS = 1;//优惠券
    public static final int REPLACE_RECHARGE = 2;//代充
    public static final int LINE = 3;//虚线

    private PayNewSettingBean.ChargeBean chargeBean;
    private PayNewSettingBean.CardsBean cardsBean;
    private int type;
    //代充图标
    private int replaceRechargeIcon;

    public PayNewSettingCombineBean(PayNewSettingBean.ChargeBean chargeBean, PayNewSettingBean.CardsBean cardsBean, int type, int replaceRechargeIcon) {
        this.chargeBean = chargeBean;
        this.cardsBean = cardsBean;
        this.type = type;
        this.replaceRechargeIcon = replaceRechargeIcon;
    }

    public int getReplaceRechargeIcon() {
        return replaceRechargeIcon;
    }

    public void setReplaceRechargeIcon(int replaceRechargeIcon) {
        this.replaceRechargeIcon = replaceRechargeIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PayNewSettingBean.ChargeBean getChargeBean() {
        return chargeBean;
    }

    public void setChargeBean(PayNewSettingBean.ChargeBean chargeBean) {
        this.chargeBean = chargeBean;
    }

    public PayNewSettingBean.CardsBean getCardsBean() {
        return cardsBean;
    }

    public void setCardsBean(PayNewSettingBean.CardsBean cardsBean) {
        this.cardsBean = cardsBean;
    }

    /**
     * Returns the same field as getType, so setType also changes the row's item type.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
