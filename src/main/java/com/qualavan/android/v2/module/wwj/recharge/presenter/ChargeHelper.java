/*
 * Singleton that starts a recharge for a chosen product and reports the outcome by posting a
 * WwjRechargeEvent on the default EventBus. Screens therefore learn the result by subscribing, not
 * through a callback. The direct recharge refreshes the wwj wallet and the balance, then posts
 * success. The WeChat path only creates the order on the server and hands it to the WeChat API. A
 * successful hand-off posts nothing here, while a rejected hand-off or a network error posts a
 * failure.
 */
package com.qualavan.android.v2.module.wwj.recharge.presenter;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.tencent.WechatApi;
import com.qualavan.android.utils.PaymentUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.recharge.bean.ChargeProductDto;
import com.qualavan.android.v2.module.wwj.recharge.bean.WechatChargeCreateDto;
import com.qualavan.android.v2.module.wwj.recharge.bean.WwjRechargeEvent;
import com.qualavan.android.v2.module.wwj.recharge.net.ChargeJobSet;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.job.JobCenter;

import org.greenrobot.eventbus.EventBus;

public class ChargeHelper {

    /**
     * Created eagerly, and the class holds no other fields.
     */
    private final static ChargeHelper mHelper = new ChargeHelper();

    public static final ChargeHelper getInstance() {
        return mHelper;
    }

    public void sameRecharge(ChargeProductDto chargeProductDto) {
        JobCenter.getInstance().netRequest(new ChargeJobSet.SameChargeJob(chargeProductDto.getId(), chargeProductDto.getPrice()) {
            @Override
            public void onSuccess(BaseObject baseObject) {
                ProfileManager.getInstance().requestWwjWallet();
                PaymentUtils.fetchMyBalance(SameApplication.getContext(), null);
                EventBus.getDefault().post(new WwjRechargeEvent(true, "diff零钱充值完成"));
            }

            @Override
            public void onError(Throwable t) {
                // The failure text is the throwable's message, which can be null.
                EventBus.getDefault().post(new WwjRechargeEvent(false, t.getMessage()));
            }
        });
    }

    public void wechatRecharge(ChargeProductDto chargeProductDto) {
        JobCenter.getInstance().netRequest(new ChargeJobSet.WechatChargeJob(chargeProductDto.getId(), chargeProductDto.getPrice()) {
            @Override
            public void onSuccess(WechatChargeCreateDto wechatChargeCreateDto) {
                // A failure is posted only when recharge returns false for this order data; this
                // class posts no success event for the WeChat path.
                if (!WechatApi.getInstanse().recharge(wechatChargeCreateDto)) {
                    EventBus.getDefault().post(new WwjRechargeEvent(false, "微信充值参数出错"));
                }
            }

            @Override
            public void onError(Throwable t) {
                EventBus.getDefault().post(new WwjRechargeEvent(false, t.getMessage()));
            }
        });
    }

}
