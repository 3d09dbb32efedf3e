// Stand-in for Sina Weibo SDK (old auth API, com.sina.weibo.sdk): the app's Weibo registration (key, redirect address, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    final Context context;
    final String appKey;
    final String redirectUrl;
    final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
