/*
 * Holds one app-wide Volley RequestQueue and turns GET and POST calls into queued byte-array
 * requests whose results reach callers as strings through listener interfaces. Every public
 * request call funnels down to sendRequest or sendRequestJson. These build the request with a
 * cache flag and a DefaultRetryPolicy, bind it to a load controller, fire onStart, queue it and
 * return the controller. Between the two layers an anonymous adapter decodes the UTF-8 body, and
 * the int-action adapters also unwrap a JSON envelope of code, detail and data. mRequestQueue is
 * the only instance field and starts null, so init must run before any request, start, stop or
 * clearCache.
 */
package com.qualavan.android.newhttp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.ReportErrorTask;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import app.share.LogUtils;
import app.share.VolleyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * volley相关的管理类
 * 1.对RequestQueue的初始化与获取
 * 2.调用Volley的添加请求方法
 */

public class RequestManager {

    /* 字符集 */
    private static final String CHARSET_UTF_8 = "UTF-8";
    private static final String TAG = "RequestManager";
    /**
     * volatile, so a thread that reads a non-null instance outside the lock sees a fully
     * constructed object.
     */
    private static  volatile RequestManager instance;
    /* volley的请求队列 */
    private RequestQueue mRequestQueue = null;

    private RequestManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static RequestManager getInstance() {
        if(instance==null){
            synchronized (RequestManager.class){
                if (instance==null){
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void clearCache(){
        // Queues a ClearCacheRequest for the VolleyUtils disk cache with no completion callback.
        // It needs init to have run, because mRequestQueue starts null.
        ClearCacheRequest mClearCacheRequest= new ClearCacheRequest(VolleyUtils.getDiskCache(), null);
        mRequestQueue.add(mClearCacheRequest);
    }

    public LoadControler get(String url, Map<String, String> headerTemp,
                             final RequestListener listener, int action) {
        // Convenience overloads fill in no caching, a 10000 ms initial timeout and one retry.
        return get(url, headerTemp, listener, false, action);
    }

    public LoadControler post(String url, Object data, Map<String, String> headerTemp,
                              final RequestListener listener, int action) {
        return post(url, data, headerTemp, listener, false, DEFAULT_CONNTIME, DEFAULT_RETRY_TIMES, action);
    }

    public LoadControler postJson(String url, Object data, Map<String, String> headerTemp,
                                  final JsonRequestListener listener, String action) {
        // Takes the JSON path, so the listener receives the whole decoded body with no envelope
        // unwrapping.
        return postJson( url, data, headerTemp,
                listener, false,  DEFAULT_CONNTIME, DEFAULT_RETRY_TIMES, action);
    }

    public void init(Context context) {
        // Creates the queue used by every request method. It must be called before any of them.
        mRequestQueue = VolleyUtils.newRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public void start() {
        mRequestQueue.start();
    }

    public void stop() {
        mRequestQueue.stop();
    }

    /**
     * Listener for int-tagged requests. Through request or requestMsgpack, onSuccess receives the
     * unwrapped data value, not the full body.
     */
    public interface RequestListener {
        void onRequest();

        void onSuccess(String response, String url, int action);

        void onError(String content, int responseStatus, String url, int action);
    }

    /**
     * String-tagged listener. It receives the whole decoded body, because its adapter does no
     * envelope parsing.
     */
    public interface RequestListenerNew {
        void onRequest();

        void onSuccess(String response, String url, String action);

        void onError(String content, int responseStatus, String url, String action);
    }

    /**
     * Listener for the JSON path. It gets the whole decoded body and a string action.
     */
    public interface JsonRequestListener {
        void onRequest();

        void onSuccess(String response, String url, String action);

        void onError(String content, int responseStatus, String url, String action);
    }

    public LoadControler get(String url, Map<String, String> headerTemp,
                             final RequestListener listener, boolean shouldCache, int action) {
        // GET sends null as the body data.
        return request(Request.Method.GET, url, null, headerTemp, listener,
                shouldCache, DEFAULT_CONNTIME, DEFAULT_RETRY_TIMES, action);
    }

    public LoadControler post(String url, Object data, Map<String, String> headerTemp,
                              final RequestListenerNew listener, String action) {
        return post(url, data, headerTemp, listener, false, DEFAULT_CONNTIME, DEFAULT_RETRY_TIMES, action);
    }

    public LoadControler postJson(String url, Object data, Map<String, String> headerTemp,
                                  final JsonRequestListener listener,  boolean shouldCache,
                                  int timeoutMs, int maxNumRetries, String action) {
        return requestJson(Request.Method.POST, url, data, headerTemp, listener,
                shouldCache, timeoutMs, maxNumRetries, action);
    }

    public LoadControler request(int method, String url, Object data, Map<String, String> headerTemp,
                                 final RequestListenerNew requestListener, boolean shouldCache, int timeoutMs,
                                 int maxNumRetries, String action) {
        // The adapter for string actions only decodes the body and forwards it, with no envelope
        // parsing or null check on requestListener.
        return sendRequest(method, url, data, headerTemp, new LoadListenerNew() {
            @Override
            public void onStart() {
                requestListener.onRequest();
            }

            @Override
            public void onSuccess(byte[] body, String url, String action) {
                String response = null;

                try {
                    // Java requires every platform to support UTF-8, so this catch should not run
                    // in practice. If it did, response would stay null.
                    response = new String(body, CHARSET_UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                requestListener.onSuccess(response, url, action);
            }

            @Override
            public void onError(String content, int code, String url, String action) {
                // A 500 with empty content gets a generic server-error toast before the caller's
                // onError. Other errors are forwarded without a toast.
                if(code == 500 && TextUtils.isEmpty(content)){
                    Toast.makeText(SameApplication.instance, R.string.server_error,Toast.LENGTH_SHORT).show();
                }

                requestListener.onError(content, code, url, action);
            }

        }, shouldCache, timeoutMs, maxNumRetries, action);
    }



    public LoadControler request(int method, String url, Object data, Map<String, String> headerTemp,
                                 final RequestListener requestListener, boolean shouldCache, int timeoutMs,
                                 int maxNumRetries, int action) {
        // This adapter null-checks requestListener at each callback, so callers of this overload
        // may pass null.
        return sendRequest(method, url, data, headerTemp, new LoadListener() {
            @Override
            public void onStart() {
                if (requestListener != null) {
                    requestListener.onRequest();
                }
            }

            @Override
            public void onSuccess(byte[] body, String url, int action) {
                String response = null;

                try {
                    response = new String(body, CHARSET_UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // code stays 0 when the body has no readable int "code" field, so such responses
                // are treated as success.
                int code = 0;
                String detail = "";
                JSONObject jsonObject = null;
                JSONObject dataObject = null;
                JSONArray jsonArray = null;
                // set when the body or its "data" value could not be parsed as JSON
                boolean jsonError = false;
                // Each field read sits in its own try, so a missing field keeps its default
                // instead of stopping the other reads.
                try {
                    jsonObject = new JSONObject(response);
                    try{
                        code = jsonObject.getInt("code");
                    }catch (Exception e){
                    }
                    try{
                        detail =  jsonObject.getString("detail");
                    }catch (Exception e){
                    }
                    // "data" is tried as an object first and then as an array. If it is neither,
                    // because it is missing or holds a string, number or null, jsonError is set.
                    try{
                        dataObject = jsonObject.getJSONObject("data");
                    }catch (Exception e){
                        try{
                            LogUtils.logDebug(TAG, "json parse error no data object exist,it may be json array");
                            jsonArray = jsonObject.getJSONArray("data");
                        }catch (JSONException jsonExceptionj){
                            jsonError = true;
                        }catch (Exception jsonExceptione){
                            jsonExceptione.printStackTrace();
                        }

                    }
                }catch (JSONException jsonException){
                    // The body is not a JSON object, for example plain text or a top-level array.
                    // jsonError is set and jsonObject stays null.
                    jsonError = true;
                }catch (Exception je){
                    je.printStackTrace();
                }

                if (jsonError) {
                    // The key scan separates "data present but neither object nor array" from "no
                    // data key". Only the first case is reported: {"code":0,"data":"x"} is
                    // reported, while {"code":0} is not.
                    boolean dateKeyExist = false;
                    if(jsonObject != null){
                        Iterator iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            if("data".equals(key)){
                                dateKeyExist = true;
                                break;
                            }
                        }
                    }
                    LogUtils.logDebug(TAG, "json parse data key exist : "+dateKeyExist);
                    // Responses from URLs containing either of these two paths are never reported.
                    if(!url.contains("imagent/server") && !url.contains("immsg/privateHistory") && dateKeyExist){
                        LogUtils.logDebug(TAG, "json parse error , report to server");
                        try {
                            // The parse failure is wrapped as a VolleyError with status 801, the
                            // raw body and the request headers, so it goes through the same
                            // ReportErrorTask used for network failures.
                            NetworkResponse networkResponse = new NetworkResponse(801, response.getBytes(), headerTemp, false);
                            VolleyError error = new VolleyError(networkResponse);
                            ReportErrorTask reportErrorTask = new ReportErrorTask(error, url);
                            reportErrorTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The listener gets only the re-serialized data value. For
                // {"code":0,"data":{"id":1}}, response becomes {"id":1}. If data was absent or
                // unusable, response stays the full decoded body.
                if(dataObject != null){
                    response = dataObject.toString();
                }else if(jsonArray != null){
                    response = jsonArray.toString();
                }

                // A non-zero code goes to onError with the envelope's detail, which is empty if
                // absent, as content and code as the status, even though the HTTP call succeeded.
                if (code == 0) {
                    if (requestListener != null) {
                        requestListener.onSuccess(response, url, action);
                    }
                } else {
                    if (requestListener != null) {
                        requestListener.onError(detail, code, url, action);
                    }
                }
            }

            @Override
            public void onError(String content, int code, String url, int action) {
                // Same 500 toast rule as the string-action adapter, but forwarding is skipped when
                // requestListener is null.
                if(code == 500 && TextUtils.isEmpty(content)){
                    Toast.makeText(SameApplication.instance, R.string.server_error,Toast.LENGTH_SHORT).show();
                }

                if (requestListener != null) {
                    requestListener.onError(content, code, url, action);
                }
            }

        }, shouldCache, timeoutMs, maxNumRetries, action);
    }

    public LoadControler getForMsgpack(String url, Map<String, String> headerTemp,
                                       final RequestListener listener, boolean shouldCache, int action) {
        // Routes through requestMsgpack, which decodes the body as UTF-8 JSON just as request
        // does.
        return requestMsgpack(Request.Method.GET, url, null, headerTemp, listener,
                shouldCache, DEFAULT_CONNTIME, DEFAULT_RETRY_TIMES, action);
    }



    /**
     * DefaultRetryPolicy adds timeout times this multiplier on each retry. With 1 and the defaults
     * below, the first attempt waits 10000 ms and the single retry waits 20000 ms.
     */
    private static final float DEFAULT_BACKOFF_MULT = 1f;
    private static final int DEFAULT_CONNTIME = 10000;
    /**
     * Retries after the first attempt, so the defaults give two attempts in total.
     */
    private static final int DEFAULT_RETRY_TIMES = 1;
    public LoadControler post(String url, Object data, Map<String, String> headerTemp,
                              final RequestListener listener, boolean shouldCache,
                              int timeoutMs, int maxNumRetries, int action) {

        return request(Request.Method.POST, url, data, headerTemp, listener,
                shouldCache, timeoutMs, maxNumRetries, action);
    }

    public LoadControler post(String url, Object data, Map<String, String> headerTemp,
                              final RequestListenerNew listener, boolean shouldCache,
                              int timeoutMs, int maxNumRetries, String action) {
        return request(Request.Method.POST, url, data, headerTemp, listener,
                shouldCache, timeoutMs, maxNumRetries, action);
    }


    public LoadControler sendRequest(int method, String url, Object data, Map<String, String> headerTemp,
                                     LoadListenerNew listener, boolean shouldCache, int timeoutMs,
                                     int maxNumRetries, String action) {

        // Creates the controller that receives the request's results and is returned to the
        // caller.
        ByteArrayLoadControlerNew controler = new ByteArrayLoadControlerNew(listener, action);

        // The same controller is passed twice, as the success listener and as the error listener.
        Request request = new ByteArrayRequest(method, url, data, headerTemp, controler, controler);
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxNumRetries, DEFAULT_BACKOFF_MULT));

        // The request is bound before it is queued, so the controller already holds it when Volley
        // may deliver a result. onStart also fires before queueing, so it comes before any result
        // callback.
        controler.bindRequest(request);
        listener.onStart();
        mRequestQueue.add(request);

        // The returned controller is the caller's only handle for cancelling this request.
        return controler;
    }




    public LoadControler requestJson(int method, String url, Object data, Map<String, String> headerTemp,
                                     final JsonRequestListener requestListener, boolean shouldCache, int timeoutMs,
                                     int maxNumRetries, String action) {
        // The JSON-path adapter only decodes and forwards, with the same 500 toast rule.
        // requestListener must not be null.
        return sendRequestJson(method, url, data, headerTemp, new JsonLoadListener() {
            @Override
            public void onStart() {
                requestListener.onRequest();
            }

            @Override
            public void onSuccess(byte[] body, String url, String action) {
                String response = null;

                try {
                    response = new String(body, CHARSET_UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                requestListener.onSuccess(response, url, action);
            }

            @Override
            public void onError(String content, int code, String url, String action) {
                if(code == 500 && TextUtils.isEmpty(content)){
                    Toast.makeText(SameApplication.instance, R.string.server_error,Toast.LENGTH_SHORT).show();
                }

                requestListener.onError(content, code, url, action);
            }

        }, shouldCache, timeoutMs, maxNumRetries, action);
    }

    public LoadControler requestMsgpack(int method, String url, Object data, Map<String, String> headerTemp,
                                        final RequestListener requestListener, boolean shouldCache, int timeoutMs,
                                        int maxNumRetries, int action) {
        // Same envelope handling as the int-action request adapter, except that requestListener
        // must not be null and only the privateHistory path is exempt from reporting.
        return sendRequest(method, url, data, headerTemp, new LoadListener() {
            @Override
            public void onStart() {
                requestListener.onRequest();
            }

            @Override
            public void onSuccess(byte[] body, String url, int action) {
                String response = null;
                try {
                    response = new String(body, CHARSET_UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int code = 0;
                String detail = "";
                JSONObject jsonObject = null;
                JSONObject dataObject = null;
                JSONArray jsonArray = null;
                // set when the body or its "data" value could not be parsed as JSON
                boolean jsonError = false;
                try {
                    jsonObject = new JSONObject(response);
                    try{
                        code = jsonObject.getInt("code");
                    }catch (Exception e){
                    }
                    try{
                        detail =  jsonObject.getString("detail");
                    }catch (Exception e){
                    }
                    try{
                        dataObject = jsonObject.getJSONObject("data");
                    }catch (Exception e){
                        try{
                            jsonArray = jsonObject.getJSONArray("data");
                        }catch (JSONException jsonExceptionj){
                            jsonError = true;
                        }catch (Exception jsonExceptione){
                            jsonExceptione.printStackTrace();
                        }

                    }
                }catch (JSONException jsonException){
                    jsonError = true;
                }catch (Exception je){
                    je.printStackTrace();
                }

                if (jsonError) {
                    boolean dateKeyExist = false;
                    if(jsonObject != null){
                        Iterator iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            if("data".equals(key)){
                                dateKeyExist = true;
                                break;
                            }
                        }
                    }
                    LogUtils.logDebug(TAG, "json parse data key exist : "+dateKeyExist);
                    // Unlike the request adapter, the imagent/server path is not exempt here.
                    if(!url.contains("immsg/privateHistory") && dateKeyExist){
                        LogUtils.logDebug(TAG, "json parse error , report to server");
                        try {
                            NetworkResponse networkResponse = new NetworkResponse(801, response.getBytes(), headerTemp, false);
                            VolleyError error = new VolleyError(networkResponse);
                            ReportErrorTask reportErrorTask = new ReportErrorTask(error, url);
                            reportErrorTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                if(dataObject != null){
                    response = dataObject.toString();
                }else if(jsonArray != null){
                    response = jsonArray.toString();
                }

                // A zero or absent code delivers the data value as success. Any other code
                // delivers detail through onError.
                if (code == 0) {
                    requestListener.onSuccess(response, url, action);
                } else {
                    requestListener.onError(detail, code, url, action);
                }
            }

            @Override
            public void onError(String content, int code, String url, int action) {
                if(code == 500 && TextUtils.isEmpty(content)){
                    Toast.makeText(SameApplication.instance, R.string.server_error,Toast.LENGTH_SHORT).show();
                }

                requestListener.onError(content, code, url, action);
            }

        }, shouldCache, timeoutMs, maxNumRetries, action);
    }

    public LoadControler sendRequest(int method, String url, Object data, Map<String, String> headerTemp,
                                     LoadListener listener, boolean shouldCache, int timeoutMs,
                                     int maxNumRetries, int action) {
        // The int-action counterpart of the string-action sendRequest, using
        // ByteArrayLoadControler with the same retry and queueing order.
        ByteArrayLoadControler controler = new ByteArrayLoadControler(listener, action);

        Request request = new ByteArrayRequest(method, url, data, headerTemp, controler, controler);
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxNumRetries, DEFAULT_BACKOFF_MULT));

        controler.bindRequest(request);
        listener.onStart();
        mRequestQueue.add(request);
        return controler;
    }

    public LoadControler sendRequestJson(int method, String url, Object data, Map<String, String> headerTemp,
                                         JsonLoadListener listener, boolean shouldCache, int timeoutMs,
                                         int maxNumRetries, String action) {

        // JSON requests use JsonByteArrayLoadControler. Its onErrorResponse reports every failure
        // through ReportErrorTask and may toast the server's detail before the adapter's own 500
        // toast.
        JsonByteArrayLoadControler controler = new JsonByteArrayLoadControler(listener, action);

        Request request = new JsonByteArrayRequest(method, url, data, headerTemp, controler, controler);
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxNumRetries, DEFAULT_BACKOFF_MULT));

        controler.bindRequest(request);
        listener.onStart();
        mRequestQueue.add(request);

        return controler;
    }
}
