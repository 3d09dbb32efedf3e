/*
 * Holds one static setup step: config points RetrofitHttpClient's shared factory at the
 * OkHttpFactory singleton.
 */
package com.qualavan.android.v2.http;

import com.qualavan.base.http.RetrofitHttpClient;

/**
 * 设置http请求配置
 */
public final class HttpInitHelper {

    public static final HttpInitHelper INSTANCE;

    public final static void config(){
        RetrofitHttpClient.factory = OkHttpFactory.INSTANCE;
    }

    private HttpInitHelper(){

    }

    static {
        INSTANCE = new HttpInitHelper();
    }
}
