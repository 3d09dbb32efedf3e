/*
 * Starts a WeChat payment for an activity view by sending a PayWeixinPrHttpJob through JobCenter.
 * On success, the fields of the prepay response are copied into a WeChat SDK PayReq. On error, the
 * message is shown as a toast and the layout passed in is hidden.
 */
package com.qualavan.android.v2.module.wwj.pay;

import android.view.View;
import android.widget.RelativeLayout;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.module.wwj.bean.PayWeixinBean;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.base.job.JobCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class ActivePayUtils {
    public static void payActive(RelativeLayout activeLayout) {
        // The anonymous subclass fills in the callbacks, and JobCenter runs the request and then
        // calls onSuccess or onError.
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.PayWeixinPrHttpJob() {
            @Override
            public void onSuccess(PayWeixinBean weixinBean) {
                PayReq request = new PayReq();
                request.appId = "WECHAT_APP_ID";
                request.partnerId = weixinBean.getPartnerid();
                request.prepayId = weixinBean.getPrepayid();
                request.nonceStr = weixinBean.getNoncestr();
                // String.valueOf turns whatever getTimestamp returns into the text form that the
                // timeStamp field holds.
                request.timeStamp = String.valueOf(weixinBean.getTimestamp());
                request.packageValue = weixinBean.getPackageX();
                request.sign = weixinBean.getSign();
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showToast(SameApplication.getAppContext(), error.getMessage());
               // activeLayout is captured by the anonymous job, so this call uses the same view
               // instance that was passed to payActive.
               activeLayout.setVisibility(View.GONE);
            }
        });
    }
}
