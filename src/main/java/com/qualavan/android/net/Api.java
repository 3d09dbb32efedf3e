/*
 * Builds the OkHttp client and the Retrofit ApiService that the app's backend calls go through.
 * getApiService first calls initApi, which replaces the static okHttpClient, then binds a new
 * Retrofit to that client with the stage or production host. Each request passes the header
 * interceptor (token and JSON content type), then the status interceptor, which copies the reply
 * body and, on an error code, either logs the user out or posts the detail to the shared Handler
 * for a toast. Host names resolve through MSDKDnsResolver rather than the system resolver.
 */
package com.qualavan.android.net;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.latest.net.SameConfig;
import com.tencent.msdk.dns.MSDKDnsResolver;

import okio.Buffer;
import okio.BufferedSource;

import app.share.AccountManager;
import app.share.ToastUtils2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private static final String CACHE_CONTROL_AGE = "max-age=0";
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + 172800;
    /**
     * Both timeouts are applied in milliseconds in initApi, so 7676 means about 7.7 seconds.
     */
    public static final int CONNECT_TIME_OUT = 7676;
    public static final int READ_TIME_OUT = 7676;
    private static final long CACHE_STALE_SEC = 172800;//缓存
    /**
     * Replaced by each getApiService call, and returned from it.
     */
    public static ApiService apiService;
    public static OkHttpClient okHttpClient;
    public static Retrofit retrofit;


    public static String shareImagePath = "";

    /**
     * Created when the class loads, so it runs on the Looper of the thread that first touches Api;
     * msg.obj must be a String, which the status interceptor sets.
     */
    private static final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ToastUtils2.showToast(SameApplication.getContext(), (String) msg.obj);
            return false;
        }
    });


    /**
     * Used as the base URL unless SameConfig reports stage use, in which case TEST_URL is chosen.
     */
    public static String BASE_URL = app.di.ServerConfig.url("https://api.service.example/");
    public static String TEST_URL = "https://admin.service.example/";

    /**
     * 获取接口实例
     */
    public static ApiService getApiService() {
        // Must run first: it assigns the okHttpClient passed to the builder below, which would
        // otherwise be null on the first call.
        initApi();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Replaces Gson's default exclusion, so final fields are skipped as well as transient and
        // static ones, in both request and response objects.
        gsonBuilder.excludeFieldsWithModifiers(
                java.lang.reflect.Modifier.TRANSIENT,
                java.lang.reflect.Modifier.FINAL,
                java.lang.reflect.Modifier.STATIC);
        Gson gson = gsonBuilder.create();

        apiService = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(SameConfig.INSTANCE.getUseStage() ? TEST_URL : BASE_URL)
                .build()
                .create(ApiService.class);
        return apiService;
    }


    /**
     * 初始化数据
     */
    public static void initApi() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;//不显示日志
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // NONE lets the logging interceptor pass traffic through without output.
        loggingInterceptor.setLevel(level);



        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String originUrl = chain.request().url().toString();
                Request.Builder builder = chain.request().newBuilder();
                // Substring match on the full URL, so /app/login/with/mobile,
                // /app/login/with/wechat, /app/mobile/auth/code/create and
                // /app/find/password/email go without a token, while /app/user/bind/wechat still
                // carries one.
                if (!originUrl.contains("mobile/auth/code/create")&&!originUrl.contains("login/with")&&!originUrl.contains("reset/password/by/mobile")&&!originUrl.contains("find/password/email")) {
                    builder.addHeader("Authorization", AccountManager.getInstance().getToken());
                }
                // addHeader appends rather than replaces, so a caller's own Content-Type would sit
                // beside this one.
                builder.addHeader("Content-Type", "application/json");
                Request build = builder.build();
                return chain.proceed(build);
            }
        };

        Interceptor statusCodeInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Charset UTF8 = StandardCharsets.UTF_8;

                Response response = chain.proceed(chain.request());
                ResponseBody responseBody = response.body();
                String rawJson = null;

                if (responseBody != null) {
                    BufferedSource source = responseBody.source();
                    // Pulls the whole body into the source's buffer; reading a clone below leaves
                    // that buffer unread, so the Gson converter still gets the full body.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    MediaType contentType = responseBody.contentType();
                    Charset charset = UTF8;
                    if (contentType != null) {
                        try {
                            // Falls back to UTF-8 when the Content-Type names no charset or an
                            // unsupported one.
                            charset = contentType.charset(UTF8);
                        } catch (UnsupportedCharsetException e) {

                            e.printStackTrace();

                        }
                    }

                    rawJson = buffer.clone().readString(charset);
                    // A body that is not JSON object data is not inspected; the response goes on
                    // to the caller as it came.
                    BaseResponse baseResponse = null;
                    try {
                        // A fresh default Gson is used here, not the configured one; an empty body
                        // gives null and a non-object body throws, so either case skips the checks
                        // below.
                        baseResponse = new Gson().fromJson(rawJson, BaseResponse.class);
                    } catch (JsonParseException e) {
                    }


                    // Acts only on a nonzero code outside 401 to 499: 0, 401 or 499 pass silently,
                    // while 400, 500 or 600 are acted on.
                    if (baseResponse != null && baseResponse.code != 0 && (baseResponse.code <= 400 || baseResponse.code >= 500)) {
                        if (baseResponse.code == 600) {
                            // Code 600 ends the session and uses message; every other acting code
                            // shows detail instead.
                            SameApplication.instance.logoutWithReason(true, baseResponse.message);

                        } else {

                            // The interceptor runs on OkHttp's thread, so the toast is handed to
                            // the Handler's Looper rather than shown here.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = baseResponse.detail;
                            getHandler().sendMessage(message);

                        }
                    }


                }

                // The response is returned unchanged in every branch, so callers still see error
                // codes in the parsed result.
                return response;
            }
        };

        //配置超时时间，其他默认
        okHttpClient = new OkHttpClient.Builder().dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostName) throws UnknownHostException {

                        // The resolver returns addresses joined by semicolons; a string with two
                        // entries, the second being "0", yields a list of one address.
                        String addrIp = MSDKDnsResolver.getInstance().getAddrByName(hostName);
                        String[] strArrayIp = addrIp.split(";");
                        // Only a string made of separators alone, such as ";;", splits to zero
                        // entries.
                        if (strArrayIp.length == 0) {
                            return Collections.emptyList();
                        }

                        List<InetAddress> inetAddressList = new ArrayList<>(strArrayIp.length);
                        for (int index = 0; index < strArrayIp.length; ++index) {
                            String ip = strArrayIp[index];
                            // IP为"0"表示没有从HTTPDNS云端解析到IP
                            if (!"0".equals(ip)) {
                                try {
                                    // Each entry is an IP literal, so getByName parses it without
                                    // a further lookup; entries that fail are dropped.
                                    InetAddress inetAddress = InetAddress.getByName(ip);
                                    inetAddressList.add(inetAddress);
                                } catch (UnknownHostException e) {
                                    // 跳过无法解析的IP
                                }
                            }
                        }
                        return inetAddressList;
                    }
                })
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)

                .addInterceptor(headerInterceptor)
                .addInterceptor(statusCodeInterceptor)
                .addInterceptor(loggingInterceptor)

                .build();


    }


    /**
     * Used by the status interceptor to post error text for display.
     */
    public static Handler getHandler() {
        return handler;
    }
}
