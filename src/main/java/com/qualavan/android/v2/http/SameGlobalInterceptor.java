/*
 * An OkHttp interceptor that rebuilds each request with a same/<version name> User-Agent plus the
 * headers HttpAPI returns for its url, and makes sure a request id is set. Exceptions from the
 * rest of the chain are logged and rethrown. A null response is replaced by a synthetic 400
 * response with an empty body.
 */
package com.qualavan.android.v2.http;

import android.text.TextUtils;

import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;

import app.share.LogUtils;
import app.share.UpdateHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class SameGlobalInterceptor implements Interceptor {

    private static final String TAG = "http";

    private static final String WWJ_VERSION_CODE = "1004003";
    private static final String WWJ_VERSION_NAME = "1.4.3";

    private Response generateResponse(Request originalRequest) {
        // Built with a null content type, zero length and an empty Buffer, so reading the body
        // yields no bytes rather than failing.
        Response response = new Response.Builder()
                .request(originalRequest)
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
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder newRequest = chain.request().newBuilder();
        // addHeader appends, while the loop below uses header, which replaces existing values; so
        // a User-Agent from HttpAPI overrides this one.
        newRequest.addHeader("User-Agent", getSameAPIUserAgent());

        Map<String, String> headers = HttpAPI.getHeaders(chain.request().url().toString());
        // A missing or empty request id is filled with a random UUID, written into the map HttpAPI
        // returned.
        if(headers.get("X-Same-Request-ID") == null || StringUtils.isEmpty(headers.get("X-Same-Request-ID"))) {
            headers.put("X-Same-Request-ID", UUID.randomUUID().toString());
        }
        if (!headers.isEmpty()){
            for (String key : headers.keySet()) {
                // Empty values are skipped, so they neither add a header nor clear an existing one
                // of that name.
                if (!TextUtils.isEmpty(headers.get(key))){
                    newRequest.header(key,headers.get(key));
                }
            }
        }

        Request request = newRequest.build();
        Response response = null;
        if (request != null) {
            try {
                // Any exception from the chain is logged here and thrown on to the caller.
                response = chain.proceed(request);
            } catch (Exception ex) {
                LogUtils.logDebug(TAG, "GlobalInterceptor " + ex.toString());
                throw ex;
            }
        }
        // 没有请求时返回一个假的 400 响应
        return response == null ? generateResponse(request) : response;
    }

    public static String getSameAPIUserAgent() {
        // The form is "same/" followed by UpdateHelper's version name.
        return "same" + "/" + UpdateHelper.getVersionName();
    }
}
