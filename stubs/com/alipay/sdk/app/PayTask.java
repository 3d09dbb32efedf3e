// Stand-in for the Alipay Android SDK (com.alipay.sdk.app.PayTask): runs an order through the Alipay app.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks until the payment ends and returns "resultStatus={..};memo={..};result={..}".
     * Without the SDK no payment can run: 4000 (payment failed).
     */
    public String pay(String orderInfo, boolean showLoading) {
        // Both arguments are ignored and no checkout opens, unlike the real SDK.
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
