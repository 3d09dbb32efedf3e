// Stand-in for Tencent QQ OpenSDK (com.tencent.tauth / com.tencent.connect): QQ sharing is not carried over; a share answers that QQ is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String mAppId;

    private Tencent(String appId) {
        this.mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The error arrives at once, on the calling thread, and a null listener hears nothing; the
     * real SDK opens QQ to share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ sharing is not available", null));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "Qzone sharing is not available", null));
        }
    }

    /** No QQ request is ever pending, so no result is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
