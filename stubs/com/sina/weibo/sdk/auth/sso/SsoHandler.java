// Stand-in for Sina Weibo SDK (old auth API, com.sina.weibo.sdk): single sign-on through the Weibo app. Sign-in is not carried over:
// authorize reports that Weibo sign-in is not available.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private final Activity mActivity;
    private final WeiboAuth mWeiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.mActivity = activity;
        this.mWeiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
        }
    }

    /**
     * This stub does nothing here, while the SDK reads the Weibo app's sign-in result from this
     * call and reports it to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
