/*
 * Deprecated base for request classes. A subclass sets the URL and either form params or a body
 * object, then calls one connection method. That method fetches headers for the URL from HttpAPI
 * and hands everything to RequestManager, together with whichever listener the constructor stored.
 * Each constructor stores just one listener or a Handler, so the connection method must match it;
 * the others would pass a null listener. Subclasses decode results in parsePackage and record code
 * and detail through parseCode and parseDetail. getUrlCache can replay a stored result through
 * parsePackage, and setHttpState signals the Handler.
 */
package com.qualavan.android.newhttp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.ReportErrorTask;
import com.qualavan.android.http.Urls;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import app.cache.DraftStore;

import java.util.HashMap;
import java.util.Map;

import app.share.AccountManager;

@Deprecated
public abstract class HttpBaseNew {
    private final String TAG = "HttpBaseNew";

    private Handler mHandler;
    /**
     * Set by parseCode and read by getCode; zero until a subclass parses a code.
     */
    protected int code;
    protected String detail;

    protected RequestQueue requestQueue; //请求Queue
    private String httpUrl;
    /**
     * Form params for POST calls; setParams replaces the map itself, so the caller's map is the
     * one sent.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Every connection method overwrites this from HttpAPI.getHeaders, so headers set beforehand
     * through setHeaders are replaced.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Sent only by connectionHttpPostJson.
     */
    private Object bodyObject;
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;
    private static final int TIME_OUT= 10000;   //设置超时
    /**
     * Stores just the Handler that setHttpState messages; every listener field stays null.
     */
    public HttpBaseNew(Handler mHandler) {
        this.mHandler = mHandler;
    }
    private RequestManager.RequestListener requestListener;
    private RequestManager.RequestListenerNew requestListenerNew;

    private RequestManager.JsonRequestListener jsonRequestListener;

    /**
     * A failure to create or start the report task is only printed.
     */
    private void sendErrorToServer(VolleyError error) {
        //服务器端记录出错
        try {
            ReportErrorTask task = new ReportErrorTask(error, httpUrl);
            task.execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Listener used by connectionHttp, connectionHttpMsgpack and connectionHttpPost.
     */
    public HttpBaseNew(RequestManager.RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Listener used by connectionHttpPostNew.
     */
    public HttpBaseNew(RequestManager.RequestListenerNew requestListenerNew) {
        this.requestListenerNew = requestListenerNew;
    }

    /**
     * Listener used by connectionHttpPostJson.
     */
    public HttpBaseNew(RequestManager.JsonRequestListener jsonRequestListener) {
        this.jsonRequestListener = jsonRequestListener;
    }


    /**
     * Delegates to Urls, so subclasses build paths from the current base.
     */
    public static String getBaseUrl() {
        return Urls.getBaseUrl();
    }

    /**
     * 连接服务器get方式
     */
    public LoadControler connectionHttp(int mode) {
        // Headers come from httpUrl, so setHttpUrl must run first; mode goes to RequestManager
        // unchanged.
        headers = HttpAPI.getHeaders(httpUrl);
        return RequestManager.getInstance().get(httpUrl, headers, requestListener, mode);
    }
    // GET msgpack
    public LoadControler connectionHttpMsgpack(int mode){
        // Same GET, requested as msgpack; the fixed false argument passes straight to
        // RequestManager.
        headers = HttpAPI.getHeaders(httpUrl);
        return RequestManager.getInstance().getForMsgpack(httpUrl, headers,requestListener,false, mode);
    }

    public LoadControler connectionHttpPost(int mode) {
        // Form POST of params, reported to requestListener.
        headers = HttpAPI.getHeaders(httpUrl);
        return RequestManager.getInstance().post(httpUrl, params, headers,requestListener, mode);
    }

    public LoadControler connectionHttpPostJson(String action) {
        // Sends bodyObject rather than params; the caller's action string travels with the
        // request.
        headers = HttpAPI.getHeaders(httpUrl);
        return RequestManager.getInstance().postJson(httpUrl, bodyObject, headers, jsonRequestListener, action);
    }

    public LoadControler connectionHttpPostNew(String action){
        // Form POST like connectionHttpPost, but reported to requestListenerNew and tagged with an
        // action string instead of a mode.
        headers = HttpAPI.getHeaders(httpUrl);
        return RequestManager.getInstance().post(httpUrl, params, headers, requestListenerNew, action);
    }

    /**
     * Subclasses decode a raw result string here. getUrlCache also calls it with stored text and
     * ignores the returned int.
     */
    public abstract int parsePackage(String resultFromHttp);

    public void parseCode(int code) {
        this.code = code;
    }

    public void parseDetail(String detail) {
        this.detail = detail;
    }



    private void urlCache(String url, String result) {
    }


    /**
     * Builds a pipe-joined device string: android, version code, OS release, model, device UUID,
     * width and height, e.g. android|120|android13|MODEL|UUID|1080|2400.
     */
    public String getMachineInfo() {
        String sysVersion = "android" + android.os.Build.VERSION.RELEASE;          // 系统
        String phoneType = android.os.Build.MODEL;                          // 机型
        String width = SameApplication.instance.getResources().getDisplayMetrics().widthPixels+"";  // 宽
        String height = SameApplication.instance.getResources().getDisplayMetrics().heightPixels+""; // 高
        String vCode = "";   // 版本号
        try {
            PackageInfo pi= PrivacyProxyCall.Proxy.getPackageInfo(SameApplication.instance.getPackageManager(), SameApplication.instance.getPackageName(), 0);
            vCode = pi.versionCode +"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 使用| 分割
        StringBuilder sb = new StringBuilder();
        sb.append("android|");
        if(vCode != null){
            sb.append(vCode + "|");
        }
        if(sysVersion != null){
            sb.append(sysVersion + "|");
        }
        if(phoneType != null){
            sb.append(phoneType + "|");
        }
        sb.append(SameApplication.getDeviceUuid() + "|");
        if(width != null){
            sb.append(width + "|");
        }
        if(height != null){
            sb.append(height + "|");
        }
        String result = sb.toString();
        // Drops the trailing pipe; the string is never empty here because it always starts with
        // "android|".
        if(!"".equals(result))
            result = result.substring(0, result.length()-1);

        return result;
    }


    public boolean getUrlCache(){
        // The cache key is the URL with the token appended as an Authorization query value, e.g.
        // ?Authorization=Token%20abc, so each account reads its own entry; without a token the
        // bare URL is the key.
        Uri.Builder builder = Uri.parse(httpUrl).buildUpon();
        Map<String, String> headerParams = new HashMap<String, String>();
        if(!TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            headerParams.put("Authorization", "Token " + AccountManager.getInstance().getToken());
        }
        if(headerParams.size() > 0) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Any non-empty stored text counts as a hit, and true is returned even if parsePackage
        // throws.
        String result = DraftStore.load(builder.build().toString());
        if(result != null && !"".equals(result)) {
            try {
                parsePackage(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void setHttpState(int state) {
        // The message carries only the state in what, e.g. SUCCESS 1 or FAILED 0; nothing is sent
        // when no Handler was given.
        Message msg = new Message();
        msg.what = state;
        if (mHandler!=null) {
            mHandler.sendMessage(msg);
        }
    }


    public String getDetail() {
        return detail;
    }

    public int getCode() {
        return code;
    }
    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * Must be called before any connection method or getUrlCache, since both look up or parse this
     * URL.
     */
    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }


    public Map<String, String> getParams() {
        return params;
    }


    public void setParams(Map<String, String> params) {
        this.params = params;
    }


    /**
     * Returns the headers from the last connection call, or the ones from setHeaders if no call
     * has run yet.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }


    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    public Object getBodyObject() {
        return bodyObject;
    }

    public void setBodyObject(Object bodyObject) {
        this.bodyObject = bodyObject;
    }

}
