/*
 * Wraps the Tencent SDK in a lazily created singleton that sends share requests to QQ and QZone
 * and turns their outcome into app events. Both share methods post onto a main-thread Handler, so
 * a caller on any thread reaches the SDK on the UI thread. Every request uses the one
 * QQShareListener. The hosting activity must forward its results to onActivityResultData, which
 * lets the SDK deliver them to that listener. The listener then either reports success to
 * ShareData or posts a failed ShareResultEvent on EventBus.
 */
package com.qualavan.android.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到 QQ / QQ 空间
 */
public class TencentApi {
    public static final String TAG = TencentApi.class.getSimpleName();
    public static final String APP_ID_TENCENT = "YOUR_TENCENT_APP_ID";


    public static final int REQUESTCODE_SHARE_QQ = 10103;
    public static final int REQUESTCODE_SHARE_QZONE = 10104;

    private static TencentApi mTencentApi;

    private final Tencent mTencent;
    private final QQShareListener mListener;
    private final Handler mManinHandler;

    /**
     * Only the application context is used, so neither the SDK client nor the listener holds on to
     * an activity.
     */
    private TencentApi() {
        mTencent = Tencent.createInstance(APP_ID_TENCENT, SameApplication.getAppContext());
        mManinHandler = new Handler(Looper.getMainLooper());
        mListener = new QQShareListener(SameApplication.getAppContext());
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot build two instances.
     */
    public static synchronized TencentApi getInstance() {
        if (mTencentApi == null) {
            mTencentApi = new TencentApi();
        }
        return mTencentApi;
    }

        /**
         * The caller's params bundle is changed after this method returns, because "cflag" is put
         * into it inside the posted runnable.
         */
        public void shareToQQ(final Activity activity, final Bundle params) {
            mManinHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTencent != null) {
                        params.putInt("cflag", 3);
                        mTencent.shareToQQ(activity, params, mListener);
                    }
                }
            });
        }

        public void shareToQzone(final Activity activity, final Bundle params) {
            mManinHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTencent != null) {
                        mTencent.shareToQzone(activity, params, mListener);
                    }
                }
            });
        }

        /**
         * Passes the result and the shared listener to the SDK; without this call from the
         * activity, no QQShareListener callback is reached.
         */
        public void onActivityResultData(int requestCode, int resultCode, Intent data) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }

        class QQShareListener implements IUiListener {
        private final Context context;

        public QQShareListener(Context context) {
            this.context = context;

        }

        @Override
        public void onComplete(Object response) {
            LogUtils.d(TAG, "onComplete");
            try {
                // Success is a "ret" of 0; any other value posts a failure event. The response is
                // cast to JSONObject. If "ret" is missing, the JSONException is only printed and
                // no event is posted at all.
                if (((JSONObject) response).getInt("ret") == 0) {
                    ShareData.onShareDone();
                } else {
                    EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            // Errors both show a toast with the SDK's message and post the same failure event as a
            // non-zero "ret", so subscribers see them alike.
            ToastUtil.showToast(context, "分享失败：" + e.errorMessage, Toast.LENGTH_SHORT);
            EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new ShareResultEvent(false, "用户取消"));
        }
    }
}
