/*
 * Sends HTTP requests through one shared Volley RequestQueue and turns the string replies into
 * typed objects for HttpAPI listeners. VolleyState.createRequest builds an APIRequest from a
 * parameter map, and sets the retry policy; requestStart then puts it on the queue. Special keys
 * in that map choose between form fields, a raw body, extra headers and a multipart upload. Each
 * request gets its own VolleyListener. On success it parses the JSON, checks BaseDto results, may
 * write the cache and post remote actions, and then reports to the state's listener. On error it
 * maps the Volley error to a code and message, and a matching 403 or 600 logs the user out instead
 * of reporting.
 */
package com.qualavan.android.http;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ApiV3ResponseError;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.RemoteActionDto;
import com.qualavan.android.newhttp.HttpUtils;
import com.qualavan.android.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.cache.CacheWriter;
import http.ProgressMultipartEntity;
import app.remote.ParseResult;
import app.share.GsonUtil;
import app.share.Logger;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import com.qualavan.base.http.HttpError;

/**
 * Volley 的HTTP接口
 *
 */
public class VolleyHttp extends AbsHttp {
    private static final String TAG = "HttpApiVolley";

    /**
     * Built on the first getRequestQueue call and then reused by every request, by requestStart
     * and by cancel.
     */
    static RequestQueue requestQueue = null;

    /**
     * Sets the tag before queuing so that cancel(tag) can find this request later; returns the
     * same request object.
     */
    public static Request<?> addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        Logger.logDebug(TAG, String.format("add request: %s", request.getUrl()));
        VolleyHttp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Builds the queue once, with no response cache and a BasicNetwork over ProgressHurlStack
     * carrying the API user agent; later calls return that same queue.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            final String TAG = SameApplication.TAG;
            String userAgent;
            userAgent = getAPIUserAgent();
            ProgressHurlStack stack = new ProgressHurlStack();
            stack.setUserAgent(userAgent);
            // NoCache means Volley never answers from stored responses; the only caching here is
            // the CacheWriter step in VolleyListener.onResponse.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack));

            // Starts the dispatcher threads; requests added to a queue that was never started
            // would never be sent.
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * Returns the HTTP status when a response with a non-zero status exists; otherwise maps the
     * error class to a negative code, e.g. a timeout with no response gives -996 and a 404
     * response gives 404. A null error, a plain NetworkError or an unmatched type keeps -999.
     * NoConnectionError is a subclass of NetworkError in Volley, so its branch must come before
     * the NetworkError branch.
     */
    public static int parseVolleyError(VolleyError error) {
        int statusCode = -999;
        if (error != null) {
            if (error.networkResponse != null&&error.networkResponse.statusCode!=0) {
                statusCode = error.networkResponse.statusCode;
            } else {
                if (error instanceof TimeoutError) {
                    statusCode = -996;
                } else if (error instanceof ServerError) {
                    statusCode = -991;
                } else if (error instanceof NoConnectionError) {
                    statusCode = -997;
                } else if (error instanceof NetworkError) {
                    // 服务器无响应的情况
                } else if (error instanceof AuthFailureError) {
                    // Authorization errors.
                    statusCode = -992;
                } else if (error instanceof ParseError) {
                    statusCode = -998;
                }
            }
        }
        return statusCode;
    }

    /**
     * Prefers the response body decoded as UTF-8, which is an empty string for a zero-length body,
     * then the localized message, then the plain message; null when none of these is available.
     */
    public static String parseVolleyErrorMsg(VolleyError error) {
        if (error != null) {
            if (error.networkResponse != null&&error.networkResponse.data != null) {
                return new String(error.networkResponse.data, StandardCharsets.UTF_8);
            }
            if (StringUtils.isNotEmpty(error.getLocalizedMessage())) {
                return error.getLocalizedMessage();
            }
            if (StringUtils.isNotEmpty(error.getMessage())) {
                return error.getMessage();
            }
        }
        return null;
    }

    /**
     * StringRequest whose body is chosen in this order: multipart entity, then rawBody, then the
     * form params from getParams.
     */
    public static class APIRequest<T> extends StringRequest {

        /**
         * Appended to the response Content-Type in parseNetworkResponse, because StringRequest
         * takes its decoding charset from that header.
         */
        protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";

        /**
         * 作为整个 body 去 POST。
         */
        private String rawBody = null;

        /**
         * rawBody 会用到
         */
        private String rawBodyType = null;

        /**
         * Non-null only when some parameter value is a file post field; once set, every ordinary
         * parameter goes into it, and getBody and getBodyContentType use it ahead of everything
         * else.
         */
        public ProgressMultipartEntity multiPartEntity = null;

        /**
         * Ordinary fields used only when there is no multipart entity; Volley's default getBody
         * form-encodes them through getParams.
         */
        private Map<String, String> params = null;

        public String filePath = null;

        /**
         * multipart 请求的参数日志，调试时当 body 用。
         */
        StringBuilder multipartContentLog = null;

        /**
         * 多次获取 header, 所以在第一次创建之后，就缓存起来方便使用。
         */
        private Map<String, String> headers = null;

        /**
         * 某些运行时需要临时添加进去的内容。
         */
        private Map<String, String> additionalHeaders;

        /**
         * Makes two passes over the map. The first pass only decides whether any value is a file
         * field, and it stops at the first one. The multipart entity has to exist before the
         * second pass, so that text fields also go into it rather than into params. In the second
         * pass, control keys set the raw body, its type or extra headers. Other keys that start
         * with "|", such as "|TIMEOUT|", are never sent as fields.
         */
        public APIRequest(int method, String url, Map<String, String> originParams, final VolleyListener<T> listener) {
            // The same listener handles both success and error callbacks from Volley.
            super(method, url, listener, listener);

            // With a null map every body field stays null, so getBody falls back to super with an
            // empty params map.
            if (originParams != null) {
                boolean isIncludeFile = false;
                String fileField = null;
                for (String key : originParams.keySet()) {
                    String v = originParams.get(key);
                    if (HttpAPI.isFilePostField(v)) {
                        isIncludeFile = true;
                        fileField = v;
                        break;
                    }
                }

                if (isIncludeFile) {
                    String[] files = fileField.split("|");
                    String[] datum = fileField.substring(6).split("\\|");
                    long totalSize = System.currentTimeMillis();
                    // Upload progress from the entity is forwarded to VolleyListener.onProgress,
                    // which passes it on to the state's listener.
                    multiPartEntity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                            new ProgressMultipartEntity.ProgressListener() {
                                @Override
                                public void onProgress(long num) {
                                    listener.onProgress((int) num);
                                }
                            }
                    );
                    multiPartEntity.setProgressCap(99);
                    // The log exists exactly when the multipart entity exists; getBodyForDebug
                    // returns it instead of serializing the entity.
                    multipartContentLog = new StringBuilder();
                }

                AbstractContentBody body;
                Charset defaultCharset = null;
                for (String key : originParams.keySet()) {
                    String value = originParams.get(key);

                    // The value becomes the whole POST body, but getBody checks the multipart
                    // entity first, so a raw body is not sent when a file field is present.
                    if (HttpAPI.isRawParamKey(key)) {
                        // 自身作为 Body POST
                        Logger.logInfo(TAG, "直接把参数放到rawBody里面 " + value);
                        this.rawBody = value;
                    } else if (HttpAPI.isRawTypeParamKey(key)) {
                        this.rawBodyType = value;
                    } else if (HttpAPI.isAdditionalHeaderParamKey(key)) {
                        if (additionalHeaders == null) {
                            additionalHeaders = new HashMap<>();
                        }
                        additionalHeaders.put(HttpAPI.getAdditionalHeaderKey(key), value);
                    } else if (key != null && !key.startsWith("|")) {

                        if (multiPartEntity != null) {
                            // Reset for each field, so a part that fails to build is not filled
                            // from the previous field's body.
                            body = null;
                            if (HttpAPI.isFilePostField(value)) {
                                // File fields are turned into content bodies by HttpAPI; a null
                                // result is logged below and that part is left out.
                                body = HttpAPI.getFileFileNameAndMimeTypeFromFilePostField(value);
                                if (multipartContentLog != null) {
                                    if (multipartContentLog.length() > 0) {
                                        multipartContentLog.append("&");
                                    }
                                    multipartContentLog.append(key);
                                    multipartContentLog.append("=");
                                    multipartContentLog.append(value);
                                }
                            } else {
                                // The charset is resolved once and reused for every later text
                                // field in the loop.
                                if (defaultCharset == null) {
                                    try {
                                        defaultCharset = StandardCharsets.UTF_8;
                                    } catch (Exception e1) {
                                        Logger.reportError(TAG, "cannot get charset utf-8", e1);
                                    }
                                }

                                if (defaultCharset != null) {
                                    try {
                                        body = new StringBody(value, defaultCharset);
                                    } catch (UnsupportedEncodingException e1) {
                                        Logger.reportError(TAG, "cannot create utf-8 string body", e1);
                                        try {
                                            // Falls back to the StringBody constructor that takes
                                            // no charset.
                                            body = new StringBody(value);
                                        } catch (UnsupportedEncodingException e) {
                                            Logger.reportError(TAG, "cannot create string body", e);
                                        }
                                    }
                                }

                                if (multipartContentLog != null) {
                                    if (multipartContentLog.length() > 0) {
                                        multipartContentLog.append("&");
                                    }
                                    multipartContentLog.append(key);
                                    multipartContentLog.append("=");
                                    multipartContentLog.append(value);
                                }
                            }

                            // Parts that could not be built are skipped rather than added as null.
                            if (body != null) {
                                multiPartEntity.addPart(key, body);
                            } else {
                                Logger.logError(TAG, "cannot get field body for: " + key + " " + value);
                            }
                        } else {
                            //没有上传文件时当做新建时候的 params 传进去
                            if (params == null) {
                                // Created only when the first ordinary field arrives without
                                // multipart, so getParams and getRequestParams see null or empty
                                // until then.
                                params = new HashMap<String, String>();
                            }
                            params.put(key, value);
                        }
                    }
                }
            }
        }

        /**
         * getHeaders also calls this for POST to compute Content-Length, so it must give the same
         * bytes each time it is called. The multipart entity is written fully into memory on every
         * call. A write failure yields an empty array rather than an exception, so the request
         * still goes out with an empty body.
         */
        @Override
        public byte[] getBody() throws AuthFailureError {
            if (multiPartEntity != null) {
                ByteArrayOutputStream com = new ByteArrayOutputStream();
                try {
                    multiPartEntity.writeTo(com);
                } catch (IOException e) {
                    Logger.reportError(TAG, "IOException writing to ByteArrayOutputStream", e);
                    return new byte[0];
                }
                Logger.logInfo(TAG, "post multipart size: " + com.size());
                return com.toByteArray();
            }
            if (rawBody != null) {
                // The raw body is always encoded as UTF-8, whatever rawBodyType says.
                return rawBody.getBytes(StandardCharsets.UTF_8);
            }
            // Volley's base implementation form-encodes getParams and returns null when the map is
            // empty, which getHeaders turns into Content-Length "0".
            return super.getBody();
        }

        /**
         * Must match whichever body getBody picked; for multipart the entity's Content-Type
         * carries the part boundary.
         */
        @Override
        public String getBodyContentType() {
            if (multiPartEntity != null) {
                return multiPartEntity.getContentType().getValue();
            }
            if (rawBodyType != null) {
                return rawBodyType;
            }
            return super.getBodyContentType();
        }

        /**
         * Returns the multipart log when there is one; otherwise it decodes the real body bytes as
         * UTF-8 and falls back to placeholder text when the body is empty or cannot be read.
         */
        public String getBodyForDebug() {
            if (multipartContentLog != null) {
                return multipartContentLog.toString();
            }
            byte[] body = null;

            try {
                body = getBody();
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            if (body != null && body.length > 0) {
                try {
                    return new String(body, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "<fail to get request content>";
                }
            }
            return "<empty request content>";
        }

        /**
         * Built on the first call and cached, so later calls return the same map even if the URL
         * or body changes afterwards. Extra headers are merged over the base map from
         * HttpAPI.getHeaders. A request id is created only when none, or an empty one, is present,
         * so a caller can supply its own through an additional header.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            if (headers == null) {
                headers = HttpAPI.getHeaders(getUrl());
                if (additionalHeaders != null) {
                    for (String key : additionalHeaders.keySet()) {
                        headers.put(key, additionalHeaders.get(key));
                    }
                }
                //create request id if not in headers
                String requestId = headers.get("X-Same-Request-ID");
                if (requestId == null || StringUtils.isEmpty(headers.get("X-Same-Request-ID"))) {
                    headers.put("X-Same-Request-ID", UUID.randomUUID().toString());
                }
                if (SameApplication.logEnabled) {
                    Logger.logInfo(TAG, "headers: " + (headers == null ? "null" : GsonUtil.getPlainGson().toJson(headers)));
                }
                // Only POST gets an explicit Content-Length; computing it calls getBody, which
                // serializes the multipart entity.
                if (getMethod() == Method.POST) {
                    byte[] rawBody = getBody();
                    headers.put("Content-Length", rawBody == null ? "0" : String.valueOf(rawBody.length));
                }
            }
            return headers;
        }

        /**
         * Never returns null: multipart, raw-body and parameterless requests get an empty map, so
         * the base form encoder adds nothing.
         */
        @Override
        public Map<String, String> getParams() {
            if (params != null) {
                return params;
            }
            return new HashMap<>();
        }

        /**
         * StringRequest decodes with the charset named in Content-Type, so this forces UTF-8. A
         * missing header becomes just "charset=UTF-8". "application/json" becomes
         * "application/json;charset=UTF-8". The match is case-sensitive. Any exception here, such
         * as a headers map that cannot be changed, is ignored, and parsing goes on with the
         * original headers.
         */
        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {

            try{
                String mType="";
                mType= response.headers.get("Content-Type");
                if(mType==null){
                    response.headers.put("Content-Type", TYPE_UTF8_CHARSET);

                }else if(!mType.contains("UTF-8")){
                    mType=mType+";"+TYPE_UTF8_CHARSET;
                    response.headers.put("Content-Type", mType);
                }
            }catch (Exception e){}

            return super.parseNetworkResponse(response);
        }




        /**
         * The switch maps GET to GET and POST to POST and leaves other values as they are, so the
         * request always gets the method it was given.
         */
        public static <T> APIRequest<T> newInstacne(int method, String url,
                                                    Map<String, String> originParams, final VolleyListener<T> listener) {

            int httpMehtod = method;
            switch (method) {
                case Method.GET:
                    httpMehtod = Method.GET;
                    break;
                case Method.POST:
                    httpMehtod = Method.POST;
            }

            APIRequest<T> mAPIRequest = new APIRequest<>(httpMehtod, url, originParams, listener);
            return mAPIRequest;
        }

        /**
         * The cast holds because params is only ever created as a HashMap; the result is null for
         * multipart, raw-body or parameterless requests.
         */
        public HashMap<String, String> getRequestParams() {
            return (HashMap<String, String>) params;
        }

    }

    /**
     * Each state owns one Request; createRequest must run before requestStart, getRequestDebugInfo
     * or getRequestUrl can use it.
     */
    @SuppressWarnings("rawtypes")
    public static class VolleyState<T> extends HttpAPI.State<T> {
        private Request request;

        @Override
        @SuppressWarnings("unchecked")
        public void createRequest(int method, String url, Map<String, String> originParams, Object tag) {
            // A new listener is made for each request and linked back to this state, which is how
            // callbacks reach the state's HttpAPI listener.
            VolleyListener<T> listener = new VolleyListener<T>();
            listener.setState(this);
            request = APIRequest.newInstacne(method, url, originParams, listener);

            // The tag lets cancel(tag) on VolleyHttp cancel this request together with others
            // sharing the same tag object.
            if (tag != null) {
                request.setTag(tag);
            }
            // The scan stops at whichever comes first in map order, a file field or the
            // "|TIMEOUT|" key. If the file field comes first, a custom timeout is not read and the
            // file timeout applies. If the timeout key comes first, the custom value wins.
            boolean isIncludeFile = false;
            String customTimeOut = null;
            if (originParams != null) {
                Iterator iter = originParams.keySet().iterator();

                while (iter.hasNext()) {
                    String key =(String)iter.next();
                    String v = originParams.get(key);
                    if (HttpAPI.isFilePostField(v)) {
                        isIncludeFile = true;
                        break;
                    }else if (key.equals("|TIMEOUT|")) {
                        customTimeOut = v;
                        break;
                    }
                }
            }
            setRequestTimeout(request,isIncludeFile,customTimeOut);
        }

        @Override
        public String getRequestDebugInfo(boolean isDetail) {
            if (isDetail) {
                // The cast holds because createRequest always builds an APIRequest; the detailed
                // form adds the body text from getBodyForDebug.
                return String.format("request begin: %s %s", request.getUrl(), ((VolleyHttp.APIRequest) request).getBodyForDebug());
            } else {
                return String.format("request begin: %s", request.getUrl());
            }
        }

        @Override
        public String getRequestUrl() {
            if (request != null) {
                return request.getUrl();
            }
            return null;
        }

        @Override
        public boolean requestCancel() {
            if (request != null) {
                request.cancel();
                return true;
            }
            return false;
        }

        @Override
        public boolean requestStart() {
            // Adds the request to the shared queue, creating and starting that queue first if
            // needed.
            if (request != null) {
                VolleyHttp.getRequestQueue().add(request);
                return true;
            }
            return false;
        }
    }

    /**
     * Serves as both Volley listeners for one request. The parse fields are filled by doParseData,
     * then read by onResponse while it reports the result.
     */
    public static class VolleyListener<T> implements Response.Listener<String>, Response.ErrorListener {

        /**
         * One Gson instance shared by every listener and used for all DTO, error and action
         * parsing.
         */
        static Gson gson = GsonUtil.getGson();

        VolleyState<T> state;

        /**
         * Holds the JSON that was turned into data; it is passed to onOriginalResponse, to the
         * cache writer and to listenerResultAndDone.
         */
        JsonElement parseDataJsonElement;
        /**
         * 0 means success; the parse methods set negative values: -998 for a parse exception, -995
         * for missing BaseDto data and -994 for data that fails its check. A non-zero envelope
         * code is stored unchanged.
         */
        int parseCode = 0;
        Throwable parseError = null;
        String parseDetail = null;
        String parseSuccessDetail = null;
        boolean parseIsArray = false;

        public void setState(VolleyState<T> state) {
            this.state = state;
        }

        /**
         * Returns null for an empty response and leaves parseCode at 0. A String DTO class gets
         * the raw text back. Otherwise the response is parsed as JSON. In legacy mode the whole
         * document is the data, either one object or an array of DTOs. In the other mode the root
         * must be an object with code, detail or error, actions, success and data or results.
         */
        public T doParseData(String response, Class<?> dtoClass, Request<String> request, boolean isLegacyParse, ParseResult parseResult) {
            if (StringUtils.isEmpty(response)) {
                Logger.logInfo(TAG, "Response 是空的: " + request.getUrl());
                return null;
            }
            T data = null;
            if (dtoClass == String.class) {
                data = (T) response;
            } else {
                try {
                    // Compares the first three characters with bomCharacters and drops them when
                    // they match, before JSON parsing starts.
                    if (response.length() >= 3) { //有可能是 BOM 头
                        String first3Characters = response.substring(0, 3);
                        String bomCharacters = "\u00ef\u00bb\u00bf";
                        if (bomCharacters.equals(first3Characters)) {
                            response = response.substring(3);
                        }
                    }

                    JsonParser parser = new JsonParser();
                    JsonElement e = parser.parse(response);
                    if (isLegacyParse) {
                        parseSuccessDetail = null;
                        parseDataJsonElement = e;
                        if (e.isJsonObject()) {
                            data = (T) gson.fromJson(e, dtoClass);
                        } else if (e.isJsonArray()) {
                            JsonArray list = e.getAsJsonArray();
                            int size = list.size();
                            List<Object> datalist = new ArrayList<Object>(size);
                            for (int i = 0; i < size; i++) {
                                datalist.add(gson.fromJson(list.get(i), dtoClass));
                            }
                            parseIsArray = true;
                            data = (T) datalist;
                        } else {
                            if (request != null) {
                                throw new Exception("data not object nor array: " + request.getUrl());
                            } else {
                                throw new Exception("error paring cached data");
                            }
                        }
                    } else {
                        // A root that is not an object throws here, and the catch below turns that
                        // into parseCode -998.
                        JsonObject root = e.getAsJsonObject();
                        //解析错误码
                        if (root.has("code")) {
                            parseCode = root.get("code").getAsInt();
                        }

                        //解析错误信息
                        if (parseCode != 0) {
                            if (root.has("detail")) {
                                parseDetail = root.get("detail").getAsString();
                            } else if (root.has("error")) {
                                //v3 接口的错误放在 error 对象里
                                ApiV3ResponseError apiErr = gson.fromJson(root.getAsJsonObject("error"), ApiV3ResponseError.class);
                                Logger.logInfo(TAG, "V3 接口的错误: " + state.getUrl() + " error: " + apiErr.message);
                                parseDetail = apiErr.message;
                            }
                        }

                        //解析 actions 数据
                        if (root.has("actions") && null != parseResult && (request.getMethod() == Request.Method.POST || state.mHandleActions)) {

                            RemoteActionDto remoteActionDto = gson.fromJson(root.get("actions").getAsJsonObject(), RemoteActionDto.class);
                            parseResult.remoteAction = remoteActionDto;
                            if (null != remoteActionDto && TextUtils.isEmpty(remoteActionDto.id)) {
                                Uri astUri = Uri.parse(request.getUrl());
                                parseResult.remoteAction.id = astUri.getPath();
                            }
                        }

                        // A success response with no data field leaves data null, which parseData
                        // may later turn into -995.
                        if (parseCode == 0) {
                            //解析 success 字段
                            if (root.has("success")) {
                                String successMsg = root.get("success").getAsString();
                                parseSuccessDetail = successMsg;
                            }

                            //解析 data 字段
                            if (root.has("data")) {
                                e = root.get("data");

                                //data 不是对象时改用 results
                                if (!e.isJsonObject() && root.has("results")) {
                                    e = root.get("results");
                                }

                                parseDataJsonElement = e;
                                if (e.isJsonObject()) {
                                    Object dataItem = gson.fromJson(e, dtoClass);
                                    // BaseDto results also keep their source JSON in jsonReponse.
                                    if (dataItem instanceof BaseDto) {
                                        ((BaseDto) dataItem).jsonReponse = e;
                                    }
                                    data = (T) dataItem;
                                }
                                else if (e.isJsonArray()) {
                                    JsonArray list = e.getAsJsonArray();
                                    int size = list.size();
                                    List<Object> datalist = new ArrayList<Object>(size);

                                    for (int i = 0; i < size; i++) {
                                        datalist.add(gson.fromJson(list.get(i), dtoClass));
                                    }
                                    parseIsArray = true;
                                    data = (T) datalist;
                                } else if (e.isJsonNull()) {
                                    //明确返回 null
                                    return null;
                                } else {
                                    if (request != null) {
                                        throw new Exception("data not object nor array: " + request.getUrl());
                                    } else {
                                        throw new Exception("error paring cached data");
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure, whether malformed JSON, a wrong element type or a Gson mapping
                    // error, becomes -998 with the exception kept for logging; data stays null
                    // unless it was already assigned.
                    parseCode = -998;
                    parseError = e;
                    Logger.logDebug(TAG, " Error parsing data: " + state.getUrl() + " response string: " + response);
                    Logger.logDebug(TAG, " Error parsing data: " + e.toString());
                }
            }
            return data;
        }

        /**
         * Adds checks on top of doParseData. Null data for a BaseDto subclass with code 0 becomes
         * -995. Data that is not null passes only if the BaseDto check passes, or, for a list,
         * every element is non-null and passes its check. Example: a list of three whose second
         * item fails its check gives -994 and null data.
         */
        public T parseData(String response, Class<?> dtoClass, Request<String> request, boolean isLegacyParse, ParseResult parseResult) {
            T _data = doParseData(response, dtoClass, request, isLegacyParse, parseResult);
            if (_data == null) {
                // 没有解析错误，但是数据是空的。
                if ((dtoClass != BaseDto.class) && BaseDto.class.isAssignableFrom(dtoClass) &&
                        parseCode == 0) {
                    parseCode = -995;
                }
            } else { // 数据不空的。
                boolean allDataDidPassCheck = true;
                if (_data instanceof BaseDto) {
                    allDataDidPassCheck = ((BaseDto) _data).check();
                }
                if (_data instanceof List) {
                    for (Object t : (List) _data) {
                        if (t == null || (t instanceof BaseDto && !((BaseDto) t).check())) {
                            allDataDidPassCheck = false;
                            break;
                        }
                    }
                }
                if (!allDataDidPassCheck) {
                    parseCode = -994;
                    _data = null;
                }
            }
            return _data;
        }

        /**
         * Order: clear API URL errors, measure the cost, mark the state done, parse, report the
         * raw response, post actions, then either write the cache and report success, or log and
         * report the parse code. A reply that takes longer than 10000 ms is still reported as a
         * success, but its URL is also reported to Urls as an error.
         */
        @Override
        public void onResponse(String response) {
            if (state != null && (Urls.isAPIUrl(state.originURL) || Urls.isChatUrl(state.originURL))) {
                HttpUtils.BASE_URLS.resetErrors();
            }
            long cost = System.currentTimeMillis() - state.startTime;
            if (cost > 10000) {
                Urls.getInstance().onUrlHttpError(state.getUrl());
            }
            Logger.logDebug(TAG, "url = " + state.originURL + ", cost " + cost + " response = " + response);
            if (state == null) {
                Logger.logError(TAG, "onResponse but status is null");
                return;
            }
            state.done = true;
            state.responseBody = response;
            state.collapseProcess();

            //忽略解析接口的错误，返回由解析接口的回调去通过 parseCode 判断处理
            ParseResult parseResult = new ParseResult();
            T data;
            data = parseData(response, state.dtoClass, (Request<String>) state.request, state.isLegacyProtocol, parseResult);
            if (state.getListener() != null) {
                // Called for every response before the success or failure split, with the parse
                // code and the raw text.
                state.getListener().onOriginalResponse(parseCode, response, parseDataJsonElement);
            }

            // Posting on EventBus and setting mHasHandledActions use the same POST or
            // mHandleActions rule as doParseData.
            if (null != parseResult && null != parseResult.remoteAction && (state.request.getMethod() == Request.Method.POST || state.mHandleActions)) {
                state.mHasHandledActions = true;
                EventBus.getDefault().post(parseResult);
            }
            // Code 0 with null data, e.g. a non-BaseDto class with no data field, is still
            // reported as success with null data.
            if (parseCode == 0) {
                if (state.writeCache && data != null) {
                    // Lists go through writeList and single objects through write, both keyed by
                    // the original URL and parameters.
                    if (parseIsArray && data instanceof List<?>) {
                        CacheWriter.writeList(HttpAPI.getUrlCacheKey(state.originURL, state.originParams),
                                (List<?>) data, parseDataJsonElement);
                    } else {
                        CacheWriter.write(HttpAPI.getUrlCacheKey(state.originURL, state.originParams),
                                data, parseDataJsonElement);
                    }
                }

                HttpAPI.Listener<T> listener = state.getListener();
                if (listener != null) {
                    if (listener instanceof HttpAPI.Protocol) {
                        ((HttpAPI.Protocol) listener).saveRemoteAction(parseResult.remoteAction);
                    }
                    HttpAPI.listenerResultAndDone(0, data, parseDataJsonElement, parseSuccessDetail, listener, state);
                } else {
                    Logger.logError(TAG, "weakReference broken: on response, success");
                }
            } else {
                Logger.logApiError(state, null, parseCode, response, parseError);
                HttpAPI.Listener<T> listener = state.getListener();
                if (listener != null) {
                    // On failure the listener gets the parse code and the detail text, but no data
                    // or JSON.
                    HttpAPI.listenerResultAndDone(parseCode, null, null, parseDetail, listener, state);
                } else {
                    Logger.logError(TAG, "weakReference broken: on response, error");
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (state == null) {
                Logger.logError(TAG, "onErrorResponse but state is null");
                return;
            }
            state.done = true;

            state.collapseProcess();

            // Starts at -999; both code and message are overwritten immediately from the Volley
            // error.
            HttpError httpError = new HttpError(0, -999, "");
            httpError.code = parseVolleyError(error);
            httpError.message = parseVolleyErrorMsg(error);

            if (error != null) {
                Logger.logApiError(state, error.networkResponse, httpError.code, httpError.message, null);
                // The state keeps an HttpError built from the whole Volley error, separate from
                // the one passed to the listener.
                state.httpError = new HttpError(error);
            } else {
                Logger.logApiError(state, null, httpError.code, httpError.message, null);
            }

            // Every error response, whatever its code, is reported to Urls for this URL.
            Urls.getInstance().onUrlHttpError(state.getUrl());

            if (error != null && error.networkResponse != null && error.networkResponse.data != null && error.networkResponse.data.length > 0) {
                String jsonString = null;
                try {
                    // Decoded with the platform default charset, unlike parseVolleyErrorMsg, which
                    // names UTF-8 explicitly.
                    jsonString = new String(error.networkResponse.data);
                    jsonString = jsonString.trim();

                    JsonParser parser = new JsonParser();
                    JsonObject root = parser.parse(jsonString).getAsJsonObject();
                    if (root != null) {

                        if (root.has("detail")) {
                            httpError.message = root.get("detail").getAsString();
                            httpError.type = 1;
                        } else if (root.has("error") && root.get("error").isJsonObject()) {
                            ApiV3ResponseError apiErr = gson.fromJson(root.getAsJsonObject("error"), ApiV3ResponseError.class);
                            Logger.logInfo(TAG, "onErrorResponse V3 接口错误: " + state.getUrl() + " error: " + apiErr.message);

                            httpError.message = apiErr.message;
                            // The error object's code replaces the HTTP status before the logout
                            // check below, so that check compares against it.
                            httpError.code = apiErr.code;
                            httpError.type = 1;
                        }

                        if (root.has("code")) {
                            int responseCode = root.get("code").getAsInt();
                            // Example: HTTP 403 with body {"code":403,"detail":"x"} logs out with
                            // message "x", and the listener is not called.
                            if ((httpError.code == 403 && responseCode == 403)
                                    || (httpError.code == 600 && responseCode == 600)) {
                                SameApplication.instance.logoutWithReason(true, httpError.message);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            // The listener's state is set only for the duration of onFail and onDone, which run in
            // that order, and is cleared afterwards.
            HttpAPI.Listener<T> listener = state.getListener();
            if (listener != null) {
                listener.state = state;
                listener.onFail(httpError);
                listener.onDone();
                listener.state = null;
            } else {
                Logger.logError(TAG, "weakReference broken: on response, error");
            }
        }

        /**
         * 上传进度显示
         */
        public void onProgress(int progress) {
            // Progress is dropped when the state or its listener is missing.
            if (state != null && state.getListener() != null)
                state.getListener().onProgress(progress);
        }
    }

    /**
     * A custom timeout is parsed as milliseconds with no retries, and it takes precedence over the
     * method, so a GET with "|TIMEOUT|"="30000" gets 30 s and no retry. GET otherwise gets one
     * retry. With Volley's backoff, a 10000 ms timeout grows to 25000 ms on that retry. File
     * uploads and other methods get no retry, so their multiplier has no effect. A non-numeric
     * custom value throws NumberFormatException.
     */
    public static void setRequestTimeout(Request<?> request, boolean isIncludeFile, String customTimeOut) {
        if (customTimeOut != null) {
            request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(customTimeOut),
                    0, 1.5F));
            return;
        }
        if (request.getMethod() == Request.Method.GET)
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_GET, 1, 1.5F));
        else if (isIncludeFile) {
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_FILE, 0, 3.0F));
        } else
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_POST, 0, 3.0F));
    }

    /**
     * Volley's cancelAll rejects a null tag, so a null tag is handled with a filter that matches
     * every request instead. Otherwise Volley cancels only the requests whose tag is that same
     * object.
     */
    @Override
    public void cancel(final Object tag) {
        if (tag == null) {
            VolleyHttp.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            return;
        }
        VolleyHttp.getRequestQueue().cancelAll(tag);
    }

    /**
     * Creates and starts the shared queue ahead of the first request.
     */
    @Override
    public void prepare() {
        getRequestQueue();
    }
}
