/*
 * Holds one listener statically between setListener and pay. pay claims and clears it, runs the
 * blocking Alipay call on its own thread, parses the raw result and reports back on the UI thread.
 */
package com.qualavan.latest.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.qualavan.latest.base.ResultListener;

import app.share.PaymentLogic;

/**
 * Pays an Alipay order string (from the server) through the Alipay SDK, off the main thread, and
 * reports to the listener set before: onSuccess for resultStatus 9000, else onFail with the memo.
 */
public class AliPayUtils {

    private static ResultListener listener;

    /** The listener for the next pay call only. */
    public static void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    public static void pay(final Activity activity, final String orderInfo) {
        // The listener is cleared at once, so each one hears a single pay only; a pay without a
        // new setListener reports to no one.
        final ResultListener resultListener = listener;
        listener = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String raw = new PayTask(activity).pay(orderInfo, true);
                final PaymentLogic.AliPayResult result = new PaymentLogic.AliPayResult(raw);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener == null) {
                            return;
                        }
                        if ("9000".equals(result.resultStatus)) {
                            resultListener.onSuccess();
                        } else {
                            // Any status other than 9000 counts as failure, with an empty text
                            // when memo is null.
                            resultListener.onFail(result.memo == null ? "" : result.memo);
                        }
                    }
                });
            }
        }, "alipay").start();
    }
}
