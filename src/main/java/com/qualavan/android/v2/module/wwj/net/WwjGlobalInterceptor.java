/*
 * Adds the same headers to each request passing through the chain. These are an Authorization
 * token when ProfileManager has one, fixed client version, platform and channel values, and an app
 * id chosen from the request URL. It then forwards the rebuilt request down the chain, logs and
 * rethrows any failure, and returns the downstream response. A synthetic 400 response is used only
 * if no response was produced.
 */
package com.qualavan.android.v2.module.wwj.net;

import android.text.TextUtils;

import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.manager.ProfileManager;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 请求头拦截器
 */
public class WwjGlobalInterceptor implements Interceptor {

    private static final String TAG = "http";

    private static final String WWJ_VERSION_CODE = "1004003";
    private static final String WWJ_VERSION_NAME = "1.4.3";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The token is read on each call, so a login or logout takes effect on the next request
        // without rebuilding the client.
        String token = ProfileManager.getInstance().getWwjToken();
        if (!TextUtils.isEmpty(token)) {
            // OkHttp's addHeader appends rather than replaces. A request that already has one of
            // these headers therefore ends up with two values for it.
            builder.addHeader("Authorization", token);
            LogUtils.d(TAG, "token --> ***");
        }
        builder.addHeader("X-WAWAJI-CLIENT-VERSION", WWJ_VERSION_CODE);
        builder.addHeader("X-WAWAJI-CLIENT-BUILD", WWJ_VERSION_NAME);
        builder.addHeader("CONTENT-TYPE", "application/json");
        builder.addHeader("X-WAWAJI-CLIENT-PLATFORM", "android");
        builder.addHeader("X-WAWAJI-CLIENT-CHANNEL", "same_android");
        String url = chain.request().url().toString();
        builder.addHeader("X-WAWAJI-CLIENT-APP", getWwjClientApp(url));
        Request request = builder.build();
        LogUtils.d(TAG, "builder " + builder.toString());
        Response response = null;
        // Any exception from proceed, IOException included, is logged and thrown on to the caller.
        if (null != request) {
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                LogUtils.d(TAG, "WwjGlobalInterceptor " + e.toString());
                throw e;
            }
        }

        // With no request to send, the caller gets a synthetic 400 response.
        if (null == response) {
            response = generateResponse(request);
        }
        return response;
    }

    public static String getWwjClientApp(String url) {
        // Example: a URL containing /order/shipping gets the first app id, and any other URL, null
        // included, gets the second.
        return UrlContants.isWwjWechatRechargeUrl(url) ? "com.zhuawawa.wawaji" : "com.qualavan.wawaji";
    }

    /**
     * The body is empty: it has no media type, a length of 0, and a fresh empty Buffer as its
     * source, so reading it yields no bytes.
     */
    private Response generateResponse(Request request) {

        return new Response.Builder()
                .request(request)
                .code(HttpURLConnection.HTTP_BAD_REQUEST)
                .message("Error")
                .protocol(Protocol.HTTP_1_1)
                .body(new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public long contentLength() {
                        return 0;
                    }

                    @Override
                    public BufferedSource source() {
                        return new Buffer();
                    }
                })
                .build();
    }
}
