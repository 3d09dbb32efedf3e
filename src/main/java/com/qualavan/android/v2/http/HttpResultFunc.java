/*
 * Checks server results as an RxJava Predicate. Every path of test returns true, so no item is
 * filtered out and the method's effect is the toast it may show. A failure with the unauthorized
 * code posts a delayed toast on the main thread, a fixed set of codes stays silent, and any other
 * failure toasts the server message only when enableToast(true) was set.
 */
package com.qualavan.android.v2.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualavan.base.bean.BaseObject;

import io.reactivex.functions.Predicate;

import common.AppContext;

import logging.AppLog;

import app.share.ToastUtils2;

/**
 * 请求结果异常处理
 */
public class HttpResultFunc<T extends BaseObject> implements Predicate<T> {

    private final static String TAG = "HttpResultFunc";

    public final static int RESPONSE_STATUS_CODE_SUCCEED                 = 0;   // 操作成功
    public final static int RESPONSE_STATUS_CODE_NOT_AUTH                = 2;   // 未授权


    // 是否需要提示信息（多余情况不需要显示的）
    private boolean enableToast = false;


    @Override
    public boolean test(T t) {
        if (!t.isSucceed()) {
            if (t.getCode() == RESPONSE_STATUS_CODE_NOT_AUTH) {
                AppLog.e(TAG, "token过期");
                // Posted through the main-looper handler after 700 ms, whatever thread test runs
                // on and regardless of enableToast.
                Message msg = mToastHandler.obtainMessage();
                msg.obj = "token登陆过期,请重试";
                mToastHandler.sendMessageDelayed(msg, 700);
                return true;
            }
            // 以下错误码不弹提示
            if (t.getCode() == 1) {
                return true;
            } else if (t.getCode() == 3) {
                return true;
            } else if (t.getCode() == 100) {
                return true;
            } else if (t.getCode() == 14) {
                return true;
            } else if (t.getCode() == 10086) {
                return true;
            } else if (t.getCode() == 10087) {
                return true;
            } else if (t.getCode() == 999) {
                return true;
            }

            // For example, code 5 with enableToast(true) shows getMsg, while code 14 shows
            // nothing. This toast runs on the calling thread, not through the handler.
            if (enableToast) {
                ToastUtils2.showToast(AppContext.context, t.getMsg());
            }
        }
        return true;
    }

    private Handler mToastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String message = (String)msg.obj;
            ToastUtils2.showToast(AppContext.context, message);
        }
    };

    public HttpResultFunc<T> enableToast(boolean enableToast) {
        this.enableToast = enableToast;
        return this;
    }
}
