/*
 * Wraps OkHttp for the app's HTTP layer. One lazily built static client is shared by every
 * request, and OkState turns a method, URL and parameter map into an OkHttp Request, enqueues it
 * and reports the outcome to a listener. Parameter keys are sorted into a raw body, its media
 * type, extra headers or form fields, and the headers come from HttpAPI plus a request ID.
 * SameCallback reads the response on an OkHttp thread, then moves to the main thread to parse it
 * into the DTO class, post server actions on EventBus, optionally write the cache and call the
 * listener. requestStart and cancel read sClient directly, so initOK must first have run through
 * prepare, getClient or addRequest.
 */
package com.qualavan.android.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.share.GsonUtil;
import app.share.Logger;
import app.share.ToastUtils2;
import app.cache.CacheWriter;
import app.remote.ParseResult;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import com.qualavan.base.http.HttpError;

/**
 * Holds the static client and the AbsHttp hooks prepare and cancel; the per-request work is in the
 * nested OkState.
 */
public class OkHttp extends AbsHttp {

    private static final String TAG = "HttpApiOk";

    /**
     * Built once by initOK and then shared by every call; it stays null until initOK runs.
     */
    private static OkHttpClient sClient = null;

    /**
     * One request's state: the built Request, the live Call used for cancelling, and the body and
     * header pieces that createRequest sorts out of the parameter map.
     */
    public static class OkState<T> extends HttpAPI.State<T> {

        private Call mCall;
        private Request mRequest;

        /**
         * Set when a parameter key passes the raw-param test; when non-null it replaces the form
         * body entirely.
         */
        private String rawBody = null;
        /**
         * Media type string for rawBody; when null the body is created with no media type.
         */
        private String rawBodyType = null;
        /**
         * Form fields, created lazily, so it stays null when every key was raw, raw-type, header
         * or pipe-prefixed.
         */
        private Map<String, String> params = null;

        public String filePath = null;
        /**
         * When set, getBodyForDebug returns this text instead of serialising the request body.
         */
        StringBuilder multipartContentLog = null;


        /**
         * Filled only on the first createRequest; a later call finds it non-null and keeps the
         * existing map.
         */
        private Map<String, String> headers = null; // request headers
        /**
         * Headers carried inside the parameter map, keyed by the name
         * HttpAPI.getAdditionalHeaderKey extracts; they are merged over HttpAPI's default headers.
         */
        private Map<String, String> additionalHeaders;

        /**
         * Sorts urlParams into raw body, body type, header and form entries, builds the header
         * map, then sets URL, tag, method and body. urlParams must be non-null. Example: a POST
         * with a raw-param entry holding a JSON string, a raw-type entry "application/json" and a
         * plain "name" entry sends only the JSON bytes with that type, because a non-null rawBody
         * skips the form builder and "name" is dropped.
         */
        @Override
        public void createRequest(int method, String originURL, Map<String, String> urlParams, Object tag) {
            Request.Builder builder = new Request.Builder();
            // Added with addHeader; a User-Agent entry in the headers map would replace it later,
            // because builder.header overwrites every value of that name.
            builder.addHeader("User-Agent", getAPIUserAgent());

            for(String k : urlParams.keySet()) {
                String v = urlParams.get(k);
                // The tests run in order, so a key that matches the raw test is never also treated
                // as a type, header or form key.
                if (HttpAPI.isRawParamKey(k)) {
                    Logger.logInfo(TAG, "直接把参数放到rawBody里面 " + v);
                    this.rawBody = v;
                    continue;
                }
                if (HttpAPI.isRawTypeParamKey(k)) {
                    rawBodyType = v;
                    continue;
                }
                if (HttpAPI.isAdditionalHeaderParamKey(k)) {
                    if (additionalHeaders == null) {
                        additionalHeaders = new HashMap<>();
                    }
                    additionalHeaders.put(HttpAPI.getAdditionalHeaderKey(k), v);
                    continue;
                }

                // Null keys are dropped, and keys starting with '|' are skipped and never reach
                // the form body.
                if(k != null){
                    if(k.startsWith("|")){
                    }
                    else {
                        if(params == null){
                            params = new HashMap<>();
                        }
                        params.put(k, v);
                    }
                }
            }

            if (headers == null) {
                // Base headers come from HttpAPI for getUrl(); parameter headers then overwrite
                // any default with the same name.
                headers = HttpAPI.getHeaders(getUrl());
                if (additionalHeaders != null) {
                    for (String key : additionalHeaders.keySet()) {
                        headers.put(key, additionalHeaders.get(key));
                    }
                }
                // A random UUID is set only when no non-empty request ID is present, so a caller
                // can fix the ID through an additional header.
                if (headers.get("X-Same-Request-ID") == null || StringUtils.isEmpty(headers.get("X-Same-Request-ID"))) {
                    headers.put("X-Same-Request-ID", UUID.randomUUID().toString());
                }
                if (SameApplication.logEnabled)
                    Logger.logInfo(TAG, "headers: " + (headers == null ? "null": GsonUtil.getPlainGson().toJson(headers)));
            }
            builder.url(originURL);
            // cancel(Object) finds queued and running calls by comparing this tag with equals.
            builder.tag(tag);
            // Only GET, POST and DELETE choose a method; any other value leaves the builder's
            // default, which in OkHttp is GET.
            if (method == AbsHttp.GET) {
                builder.get();
            } else if (method == AbsHttp.POST || method == AbsHttp.DELETE) {
                RequestBody body = null;
                try {
                    if (rawBody != null) {
                        // rawBody is sent as UTF-8 bytes; MediaType.parse gives null for a
                        // malformed type string, which leaves the body untyped.
                        body = RequestBody.create(rawBodyType == null ? null : MediaType.parse(rawBodyType), rawBody.getBytes(StandardCharsets.UTF_8));
                    } else {
                        // With no params the form body is still built, just empty, so POST and
                        // DELETE carry a body on this path.
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        if(params != null && !params.isEmpty()){
                            for(String k : params.keySet()){
                                bodyBuilder.add(k, params.get(k));
                            }
                        }
                        body = bodyBuilder.build();
                    }
                    if (method == AbsHttp.POST) {
                        builder.post(body);
                    } else {
                        builder.delete(body);
                    }
                    // The body's own length is copied into the headers map; contentLength can
                    // throw IOException, which is logged and leaves that header out.
                    headers.put("Content-Length", body == null ? "0" : String.valueOf(body.contentLength()));
                } catch (IOException e) {
                    Logger.logErrorWithThrowable(TAG, e);
                }
            }
            if(!headers.isEmpty()){
                for(String k : headers.keySet()){
                    if (!TextUtils.isEmpty(headers.get(k))) { // You must not pass headers with null values to okhttp
                        builder.header(k, headers.get(k));
                    }
                }
            }
            // mRequest stays null until this runs; requestStart, getRequestUrl and the debug
            // methods all read it.
            mRequest = builder.build();
        }

        @Override
        public String getRequestDebugInfo(boolean printBody) {
            if (printBody) {
                return String.format("request begin: %s %s", mRequest.url(), getBodyForDebug());
            } else {
                return String.format("request begin: %s", mRequest.url());
            }
        }

        @Override
        public String getRequestUrl() {
            if (mRequest != null) {
                return mRequest.url().toString();
            } else {
                return null;
            }
        }

        @Override
        public boolean requestCancel() {
            if (mCall != null) {
                mCall.cancel();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean requestStart() {
            if (mRequest != null) {
                mCall = OkHttp.getSharedClient().newCall(mRequest);
                mCall.enqueue(new SameCallback());
            }
            return false;
        }

        /**
         * Moves OkHttp's worker-thread callbacks onto the main thread. Its parse* fields are
         * written by doParseData and parseData and read right after, in the same main-thread
         * runnable, so one instance serves one response.
         */
        public class SameCallback implements Callback {

            /**
             * Bound to the main looper so listeners, toasts and EventBus posts run on the UI
             * thread.
             */
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            Gson gson = GsonUtil.getGson();
            JsonElement parseDataJsonElement;
            /**
             * 0 means success; doParseData sets it from the body's code field or to -998 on a
             * parse exception, and parseData may set -995 or -994.
             */
            int parseCode = 0;
            Throwable parseError = null;
            String parseDetail = null;
            String parseSuccessDetail = null;
            /**
             * Set when the result is a List, so the cache write stores it as a list rather than a
             * single object.
             */
            boolean parseIsArray = false;

            private SameCallback() {
            }

            /**
             * Forwards progress only while a listener is still attached.
             */
            public void onProgress(int progress) {
                if (OkState.this.getListener() != null) {
                    OkState.this.getListener().onProgress(progress);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Status and body are read here, before posting, because string() reads and closes
                // the body stream, which may block on the network.
                final int code = response.code();
                final String stringData = response.body().string();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final OkState state = OkState.this;
                        // Non-2xx path. The body is expected to be a JSON object; on a parse
                        // failure the listener receives the raw status and body instead.
                        if(!response.isSuccessful()){
                            // Stops the catch block from sending a second onFail once the listener
                            // has already been told.
                            boolean failNotified = false;
                            try{
                                // A body that is not a JSON object, such as an HTML page, throws
                                // here and falls to the catch, which reports the raw status and
                                // text.
                                JsonObject obj = new JsonParser().parse(stringData).getAsJsonObject();
                                // The toast appears for every non-2xx response whose body parses
                                // as a JSON object, before any field is examined.
                                ToastUtils2.showToast(SameApplication.getContext(),String.format("http error code:%s , msg:%s",code,stringData));

                                HttpError error = new HttpError(code, stringData);
                                if(obj != null){
                                    // A detail string wins over an error object. Either one
                                    // replaces the message and marks the error as type 1, and the
                                    // V3 error object also replaces the code.
                                    if(obj.has("detail")){
                                        error.message = obj.get("detail").getAsString();
                                        error.type = 1;
                                    }
                                    else if(obj.has("error")){
                                        if(obj.get("error").isJsonObject()){
                                            ApiV3ResponseError err = GsonUtil.getGson().fromJson(obj.getAsJsonObject("error"), ApiV3ResponseError.class);
                                            Logger.logInfo(TAG, "onErrorResponse V3 接口错误: " + getUrl() + " error: " + err.message);
                                            error.message = err.message;
                                            error.code = err.code;
                                            error.type = 1;
                                        }
                                    }

                                    if (obj.has("code")) {
                                        int aCode = obj.get("code").getAsInt();

                                        // Logout happens only when the error code and the body
                                        // code agree, both 403 or both 600; error.code may already
                                        // hold the V3 error's code. Example: status 403 with body
                                        // code 403 logs out and returns, so the listener gets
                                        // neither onFail nor onDone.
                                        if ((error.code == 403 && aCode == 403) || (error.code == 600 && aCode == 600)) {
                                            SameApplication.instance.logoutWithReason(true, error.message);
                                            return;
                                        }
                                    }

                                    // listener.state is set only for the span of onFail and
                                    // onDone, letting the listener see which request failed.
                                    HttpAPI.Listener listener = state.getListener();

                                    if (listener != null) {
                                        failNotified = true;
                                        listener.state = state;
                                        listener.onFail(error);
                                        listener.onDone();
                                        listener.state = null;
                                    }
                                    else {
                                        Logger.logError(TAG, "weakReference broken: on response, error");
                                    }
                                }
                            }catch(Exception ex){
                                HttpAPI.Listener listener = state.getListener();
                                if (!failNotified && listener != null) {
                                    listener.state = state;
                                    listener.onFail(new HttpError(code, stringData));
                                    listener.onDone();
                                    listener.state = null;
                                }
                            }

                        }
                        else{
                            // A success on an API or chat URL clears the errors tracked by
                            // HttpUtils.BASE_URLS.
                            if (Urls.isAPIUrl(state.originURL) || Urls.isChatUrl(state.originURL)) {
                                HttpUtils.BASE_URLS.resetErrors();
                            }

                            long cost = System.currentTimeMillis() - state.startTime;
                            // A response slower than 10 seconds is still reported to Urls as an
                            // error for this URL. Example: startTime 1000 and now 12500 give cost
                            // 11500, which is over the limit.
                            if(cost > 10000L){
                                Urls.getInstance().onUrlHttpError(state.getUrl());
                            }
                            Logger.logDebug(TAG, "url = " + state.originURL + ", cost " + cost + " response = " + stringData);
                            // done and responseBody are set before parsing, so they hold even when
                            // parsing fails.
                            state.done = true;
                            state.responseBody = stringData;
                            state.collapseProcess();

                            ParseResult extra = new ParseResult();
                            // parseData fills the parse* fields and extra, and everything below
                            // reads them, so this call must come first.
                            Object data = SameCallback.this.parseData(stringData, state.dtoClass, state.mRequest, state.isLegacyProtocol, extra);

                            if (state.getListener() != null) {
                                // Receives the code and element as parsing left them, before
                                // success or failure is decided.
                                state.getListener().onOriginalResponse(SameCallback.this.parseCode, stringData, SameCallback.this.parseDataJsonElement);
                            }

                            // Server actions are broadcast for every POST, or for other
                            // methods when mHandleActions is set. doParseData applies the same
                            // condition when it extracts them.
                            if (extra.remoteAction != null && (OkState.this.method == AbsHttp.POST || state.mHandleActions)) {
                                state.mHasHandledActions = true;
                                EventBus.getDefault().post(extra);
                            }
                            // Success is judged by parseCode, not HTTP status: a 200 whose body
                            // carries a non-zero code goes to the error branch.
                            if (SameCallback.this.parseCode == 0) {
                                if (state.writeCache && data != null) {  // don't write error result to cache
                                    if (SameCallback.this.parseIsArray && data instanceof List) {
                                        // The cache key combines originURL and originParams, and
                                        // the JSON element is stored next to the typed data.
                                        CacheWriter.writeList(HttpAPI.getUrlCacheKey(state.originURL, state.originParams), (List<?>)data, SameCallback.this.parseDataJsonElement);
                                    }
                                    else {
                                        CacheWriter.writeObject(HttpAPI.getUrlCacheKey(state.originURL, state.originParams), data, SameCallback.this.parseDataJsonElement);
                                    }
                                }

                                HttpAPI.Listener listener = state.getListener();
                                if (listener != null) {
                                    if (listener instanceof HttpAPI.Protocol) {
                                        ((HttpAPI.Protocol)listener).saveRemoteAction(extra.remoteAction);
                                    }
                                    // Passes code 0, the typed data, its JSON element and the
                                    // success message from the body.
                                    HttpAPI.listenerResultAndDone(0, data, SameCallback.this.parseDataJsonElement, SameCallback.this.parseSuccessDetail, listener, state);
                                }
                                else {
                                    Logger.logError(TAG, "weakReference broken: on response, success");
                                }
                            }
                            else {
                                Logger.logApiError(state, null, SameCallback.this.parseCode, stringData, SameCallback.this.parseError);
                                HttpAPI.Listener listener = state.getListener();
                                if (listener != null) {
                                    // Passes the parse code with null data and element, and the
                                    // body's detail or V3 message as the text.
                                    HttpAPI.listenerResultAndDone(SameCallback.this.parseCode, null, null, SameCallback.this.parseDetail, listener, state);
                                }
                                else {
                                    Logger.logError(TAG, "weakReference broken: on response, error");
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final HttpError error = new HttpError(0, -999, e.getClass().getSimpleName() + ": " + e.getMessage());
                        Logger.logApiError(OkState.this, null, error.code, error.message, null);
                        Urls.getInstance().onUrlHttpError(getUrl());
                        HttpAPI.Listener listener = getListener();
                        if (listener != null) {
                            listener.state = OkState.this;
                            listener.onFail(error);
                            listener.onDone();
                            listener.state = null;
                        }
                        else {
                            Logger.logError(TAG, "weakReference broken: on response, error");
                        }
                    }
                });

            }

            /**
             * Runs doParseData and then checks the result. A null result for a BaseDto subclass
             * becomes -995 if no other code was set; a BaseDto whose check() fails, or a list
             * holding null or a failing BaseDto, becomes -994 and returns null. Example: a list
             * [validDto, null] gives -994.
             */
            public T parseData(String response, Class<?> cls, Request request, boolean isLegacy, ParseResult extra) {
                final T result = doParseData(response, cls, request, isLegacy, extra);
                if (result == null) {
                    // BaseDto itself is exempt, so a request for plain BaseDto may legitimately
                    // come back with no data.
                    if (BaseDto.class != cls && BaseDto.class.isAssignableFrom(cls)) {
                        if (SameCallback.this.parseCode == 0) {
                            SameCallback.this.parseCode = -995;
                        }
                    }
                }
                else {
                    if (result instanceof BaseDto) {
                        if (!((BaseDto)result).check()) {
                            SameCallback.this.parseCode = -994;
                            return null;
                        }
                    }
                    if (result instanceof List<?>) {
                        for (Object o : (List<?>)result) {
                            if (o == null || (o instanceof BaseDto && !((BaseDto)o).check())) {
                                SameCallback.this.parseCode = -994;
                                return null;
                            }
                        }
                    }
                }
                return result;
            }

            /**
             * Returns String bodies unchanged; otherwise parses JSON in one of two layouts:
             * legacy, where the whole body is the data, or an envelope object with code, detail,
             * error, actions, success and data. Any exception sets parseCode to -998 and returns
             * null.
             */
            public T doParseData(String response, Class<?> cls, Request request, boolean isLegacy, ParseResult extra) {
                // An empty body returns null with parseCode untouched, leaving parseData to decide
                // whether that is an error.
                if(StringUtils.isEmpty(response)){
                    Logger.logInfo(TAG, "Response 是空的: " + request.url());
                    return null;
                }
                else{
                    String toParse = response;
                    try {
                        if(cls == String.class){
                            // String.class skips JSON entirely, including the code check, so
                            // parseCode stays 0.
                            return (T) response;
                        }

                        // strip a UTF-8 byte order mark read as single-byte characters
                        if(response.length() >= 3){
                            if("\u00ef\u00bb\u00bf".equals(response.substring(0, 3))){
                                toParse = response.substring(3);
                            }
                        }
                        JsonParser parser = new JsonParser();
                        JsonElement element = parser.parse(toParse);
                        // Legacy bodies carry no code, so any object or array counts as success,
                        // and each array element is mapped to cls.
                        if (isLegacy) {
                            parseSuccessDetail = null;
                            parseDataJsonElement = element;
                            if(element.isJsonObject()){
                                return (T) gson.fromJson(element, cls);
                            }
                            else if(element.isJsonArray()){
                                JsonArray array = element.getAsJsonArray();
                                final int count = array.size();
                                List<T> list = new ArrayList<T>(count);
                                for (int i = 0; i < count; i++) {
                                    list.add((T)gson.fromJson(array.get(i), cls));
                                }
                                parseIsArray = true;
                                return (T) list;
                            }
                            else if(request != null){
                                // request is null only for cached data, which just changes the
                                // message; both exceptions end as -998 in the catch.
                                throw new Exception("data not object nor array: " + request.url());
                            }
                            else {
                                throw new Exception("error paring cached data");
                            }
                        }
                        else {
                            // The envelope must be an object; anything else throws here and
                            // becomes -998.
                            JsonObject jo = element.getAsJsonObject();
                            // Without a code field parseCode keeps its current value, which is 0
                            // for a fresh callback.
                            if (jo.has("code")) {
                                parseCode = jo.get("code").getAsInt();
                            }

                            // On a non-zero code the message comes from detail or, when that is
                            // absent, from the V3 error object.
                            if (parseCode != 0) {
                                if (jo.has("detail")) {
                                    this.parseDetail = jo.get("detail").getAsString();
                                }
                                else if(jo.has("error")) {
                                    ApiV3ResponseError err = gson.fromJson(jo.getAsJsonObject("error"), ApiV3ResponseError.class);
                                    Logger.logInfo(TAG, "V3 接口的错误: " + getRequestUrl() + " error: " + err.message);
                                    this.parseDetail = err.message;
                                }
                            }
                            if (jo.has("actions") && extra != null) {
                                // Actions are extracted even when parseCode is non-zero, so a
                                // failing POST can still broadcast them.
                                if (OkState.this.method == AbsHttp.POST || OkState.this.mHandleActions) {
                                    extra.remoteAction = gson.fromJson(jo.get("actions").getAsJsonObject(), RemoteActionDto.class);
                                    if(extra.remoteAction != null && TextUtils.isEmpty(extra.remoteAction.id)){
                                        extra.remoteAction.id = Uri.parse(request.url().toString()).getPath();
                                    }
                                }
                            }
                            if (parseCode == 0) {
                                if (jo.has("success")) {
                                    this.parseSuccessDetail = jo.get("success").getAsString();
                                }
                                // A zero code without data returns null, which parseData turns
                                // into -995 for BaseDto subclasses.
                                if (!jo.has("data")) {
                                    return null;
                                }
                                JsonElement e = jo.get("data");
                                // When data is not an object and a results field exists, results
                                // is used instead, even if data is an array.
                                if (!e.isJsonObject() && jo.has("results")) {
                                    e = jo.get("results");
                                }
                                this.parseDataJsonElement = e;
                                if(e.isJsonObject()){
                                    T result = (T) gson.fromJson(e, cls);
                                    // The raw element is kept on the DTO so callers can read
                                    // fields that cls does not map.
                                    if (result instanceof BaseDto) {
                                        ((BaseDto)result).jsonReponse = e;
                                    }
                                    return result;
                                }
                                else if(e.isJsonArray()){
                                    JsonArray array = e.getAsJsonArray();
                                    final int count = array.size();
                                    List<T> list = new ArrayList<T>(count);
                                    for (int i = 0; i < count; i++) {
                                        list.add((T)gson.fromJson(array.get(i), cls));
                                    }
                                    parseIsArray = true;
                                    return (T) list;
                                }
                                else if(e.isJsonNull()){
                                    return null;
                                }
                                else if(request != null){
                                    throw new Exception("data not object nor array: " + request.url());
                                }
                                else {
                                    throw new Exception("error paring cached data");
                                }
                            }
                        }
                    }catch(Exception e){
                        parseCode = -998;
                        parseError = e;
                        Logger.logDebug(TAG, " Error parsing data: " + OkState.this.getUrl() + " response string: " + toParse);
                        Logger.logDebug(TAG, " Error parsing data: " + e.toString());
                    }
                }
                return null;
            }
        }

        /**
         *
         * @return request body content string (for debug purpose)
         */
        public String getBodyForDebug() {
            // The multipart log takes priority; otherwise the body is written into an okio Buffer
            // and decoded as UTF-8.
            if (multipartContentLog != null) {
                return multipartContentLog.toString();
            }
            byte[] bodyContent = null;
            try {
                Buffer buffer = new Buffer();
                mRequest.body().writeTo(buffer);
                bodyContent = buffer.readByteArray();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // A failed write leaves bodyContent null and yields the empty placeholder rather than
            // the failure text.
            if (bodyContent == null || bodyContent.length <=0) {
                return "<empty request content>";
            }
            try {
                return new String(bodyContent, StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return "<fail to get request content>";
            }
        }
    }

    /**
     * Enqueues a request built elsewhere on the shared client, building the client first if
     * needed; the callback runs on OkHttp's thread, not the main thread.
     */
    public static void addRequest(Request request, Callback callback) {
        initOK();
        sClient.newCall(request).enqueue(callback);
    }

    public static OkHttpClient getClient() {
        initOK();
        return sClient;
    }

    /**
     * Builds the client once: connect and read use the GET timeout and write uses the POST
     * timeout, all in milliseconds.
     */
    private static void initOK(){
        if(sClient == null){
            OkHttpClient.Builder ok = new OkHttpClient.Builder();

            ok.connectTimeout(AbsHttp.TIME_OUT_GET, TimeUnit.MILLISECONDS);
            ok.readTimeout(AbsHttp.TIME_OUT_GET, TimeUnit.MILLISECONDS);
            ok.writeTimeout(AbsHttp.TIME_OUT_POST, TimeUnit.MILLISECONDS);

            sClient = ok.build();
        }
    }

    @Override
    public void cancel(Object tag) {
        if (tag == null) {
            sClient.dispatcher().cancelAll();
        }
        else {
            List<Call> list = sClient.dispatcher().queuedCalls();
            if (!list.isEmpty()) {
                for (Call call: list) {
                    if (call.request().tag().equals(tag)) {
                        call.cancel();
                        break;
                    }
                }
            }

            list = sClient.dispatcher().runningCalls();
            if (!list.isEmpty()) {
                for (Call call: list) {
                    if (call.request().tag().equals(tag)) {
                        call.cancel();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the client without building it, so it is null until initOK has run.
     */
    public static OkHttpClient getSharedClient() {
        return sClient;
    }

    @Override
    public void prepare() {
        initOK();
    }
}
