/*
 * Sends HTTP requests through an abstract transport (State subclasses from AbsHttp), with a
 * persistent GET-only cache, callbacks to listeners held weakly or strongly, an optional blocking
 * loading dialog, and keyed de-duplication of requests in flight. Control runs from
 * HttpAPIShortcuts.request to HttpAPI.request, which checks the cache, calls State.createRequest
 * and then starts the request at once or after a Handler delay. Results reach a Listener, whose
 * state field is set only for the length of each callback. Files, extra headers and raw bodies
 * travel in the same String params map under the pseudo-keys below. Protocol adds a reusable URL
 * template with the last result kept in memory, and the upload helpers check and compress files
 * before passing them to QiniuUploader.
 */
package com.qualavan.android.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ErrorDto;
import com.qualavan.android.bean.RemoteActionDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.newhttp.HTTPSTrustManager;
import com.qualavan.android.newhttp.HttpUtils;
import com.qualavan.android.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import app.cache.CacheWriter;
import app.cache.DraftStore;
import app.share.AccountManager;
import app.share.ConfigUtils;
import app.share.GsonUtil;
import app.share.Logger;
import app.share.QiniuUploader;
import app.share.UpdateHelper;
import logging.AppLog;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;
import com.qualavan.base.http.HttpError;

public final class HttpAPI {
    private static final String TAG = "HttpAPI";
    /**
     * Cache-control values for request: -2 reads the cache only and fails with ERROR_CODE_NO_CACHE
     * when nothing is stored; -1 uses a cached value if one exists and otherwise goes to the
     * network; 0 never reads the cache; a positive value is a maximum age, compared against
     * CacheWriter.getAge in request.
     */
    public static final int CACHE_CONTROL_CACHE_ONLY = -2;
    public static final int CACHE_CONTROL_REQUEST_IF_NO_CACHE = -1;
    public static final int CACHE_CONTROL_NO_CACHE = 0;


    /**
     * Negative codes raised on the client side. listenerResultAndDone treats only 0 as success, so
     * any of these codes reaches Listener.onFail.
     */
    public static final int ERROR_CODE_HTTP_TIMEOUT = -996;
    public static final int ERROR_CODE_HTTP_ERROR = -999;
    public static final int ERROR_CODE_HTTP_NO_CONNECT = -997;
    public static final int ERROR_CODE_HTTP_SERVER_ERROR = -991;
    public static final int ERROR_CODE_HTTP_AUTH_FAIL_ERROR = -992;
    public static final int ERROR_CODE_NO_CACHE = -997;
    public static final int ERROR_CODE_PARAMETER = -993;
    public static final int ERROR_CODE_INVALID_RESULT = -994;
    public static final int ERROR_CODE_NULL_RESULT = -995;
    public static final int ERROR_CODE_PARSE_ERROR = -998;
    public static final int ERROR_CODE_OK_HTTP_ERROR_META = -990;
    /**
     * Codes reported by the upload helpers when they reject the input before any upload starts.
     */
    public static final int ERROR_CODE_UPLOAD_AUDIO_NOT_EXISTS = -850;
    public static final int ERROR_CODE_UPLOAD_QINIU_COMMON = -830;
    public static final int ERROR_CODE_UPLOAD_QINIU_ILLEGAL_LOCAL_TIME = -831;
    public static final int ERROR_CODE_UPLOAD_QINIU_CONFIG = -832;
    public static final int ERROR_CODE_UPLOAD_QINIU_FILE_NOT_EXISTS = -833;
    public static final int ERROR_CODE_UPLOAD_QINIU_DATA_EMPTY = -834;
    public static final int ERROR_CODE_UPLOAD_PHOTO_BITMAP_NULL = -896;
    public static final int ERROR_CODE_UPLOAD_PHOTO_COMPRESS_FAIL = -897;
    public static final int ERROR_CODE_UPLOAD_TMP_FILE_WRITE_FAIL = -898;
    public static final int ERROR_CODE_UPLOAD_TMP_FILE_NOT_CREATED = -899;
    public static final int ERROR_CODE_UPLOAD_PHOTO_NOT_EXISTS = -895;
    public static final int ERROR_CODE_UPLOAD_PHOTO_TOO_BIG_PROCESSOR_ERROR = -894;
    public static final String COMMON_NETWORK_ERROR = "网络错误";

    /**
     * Replaces each run of non-ASCII characters with a single "_" in header values (Machine,
     * Extrainfo), so that headers carry ASCII only; a run of three such characters becomes one
     * underscore.
     */
    static final Pattern REGEX_PATTERN_NON_ASCII = Pattern.compile("[^\\p{ASCII}]+");

    /**
     * STYLE_BLOCKED makes request show a loading dialog when a context is given, and also lets a
     * failed GET show the network-error toast in Listener.onFail.
     */
    public static final int STYLE_TRANSPARENT = 0;
    public static final int STYLE_BLOCKED = 1;
    /**
     * Pseudo-keys carried in the params map. A file field is encoded as "|FILE|<absolute
     * path>|<filename>|<mime>"; "|HEADER|name" marks an entry to send as a header; the exact keys
     * "|RAW|" and "|RAW_TYPE|" hold a raw body and its content type.
     */
    public static final String REQUEST_TIMEOUT_KEY = "|TIMEOUT|";
    static final String PREFIX_FILE_POST_FIELD = "|FILE|";
    static final String ADDITIONAL_HEADER_FIELD_KEY = "|HEADER|";
    static final String RAW_FIELD_KEY = "|RAW|";
    static final String RAW_TYPE_FIELD_KEY = "|RAW_TYPE|";


    /**
     * Shared Gson instance from GsonUtil; hasRemoteActions uses it.
     */
    static Gson gson = GsonUtil.getGson();
    /**
     * Computed by getMachineInfo on first use and then reused for the rest of the process.
     */
    static String machineInfo;

    public static boolean isFilePostField(String key) {
        return key != null && key.startsWith(PREFIX_FILE_POST_FIELD);
    }

    /**
     * Only GET responses are cached, so every cache accessor below returns early for any other
     * method.
     */
    public static boolean canCache(int method) {
        return method == AbsHttp.GET;
    }

    /**
     * Removes the entry for the bare URL with no params. The key still carries the current auth
     * token, so only the entry stored under the current login is cleared.
     */
    public static void clearGetCache(String url) {
        clearCache(AbsHttp.GET, url, null);
    }

    public static void clearCache(int method, String url, Map<String, String> params) {
        if (url == null || url.length() == 0) {
            return;
        }
        if (!canCache(method)) {
            return;
        }
        CacheWriter.remove(getUrlCacheKey(url, params));
    }

    /**
     * Prefers the current top activity over the given context, because a dialog needs an activity
     * window to attach to. The y offset of -200 lifts the dialog above the centre.
     */
    public static Dialog createLoadingDialog(Context context) {
        Activity activity = SameApplication.instance.getTopActivity();
        context = activity == null ? context : activity;
        Dialog dialog = new AlertDialog.Builder(context, R.style.Theme_same_dialog).create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;//设置x坐标
        params.y = -200;//设置y坐标
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);

        // show() runs before setContentView because AlertDialog installs its own content on first
        // show; setting the view afterwards replaces it. If showing fails, for example because the
        // activity is finishing, the error is reported and the dialog is still returned, possibly
        // not visible.
        try {
            dialog.show();
            dialog.setContentView(R.layout.dialog_loading);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.reportError(TAG, "createLoadingDialog", e);
        }
        return dialog;
    }

    /**
     * Record for a single request, shared between HttpAPI.request, the transport subclass and
     * HttpAPIShortcuts. The done and canceled flags drive keyed de-duplication and delayed start,
     * and key holds the keyed-request name or null.
     */
    public abstract static class State<T> {
        public Class<?> dtoClass;
        public String customValue;
        /**
         * Weak reference used when holdStrongly is false, so a pending request does not keep its
         * listener (often an activity or fragment) alive; a collected listener just receives
         * nothing.
         */
        public WeakReference<Listener<T>> listener;
        public String originURL;
        public boolean done;
        public boolean canceled;
        public int method;
        public Object key;
        /**
         * Weak reference to the loading dialog, present only for STYLE_BLOCKED requests that were
         * given a context.
         */
        public WeakReference<Dialog> httpProcess;
        public int style;
        public boolean writeCache;
        public boolean isLegacyProtocol;

        /**
         * Takes precedence over the weak listener in getListener.
         */
        public Listener<T> listenerStrong;
        public Map<String, String> originParams;
        /**
         * Not assigned anywhere in this file.
         */
        public String responseBody;
        public HttpError httpError;

        /**
         * 是否需要对通用 Action 进行处理
         */
        public boolean mHandleActions = false;
        /**
         * 是否已处理 Action. 需要确保只处理一次
         */
        public boolean mHasHandledActions = false;

        /**
         * Stamped by start() in epoch milliseconds.
         */
        public long startTime;

        public static <T> State<T> newInstance() {
            // The concrete transport subclass is chosen by AbsHttp.StateFactory.
            return AbsHttp.StateFactory.createInstance();
        }

        /**
         * Sets done and canceled first, so a delayed start Runnable sees canceled and does
         * nothing, and keyed lookups treat the state as finished. Both listener references are
         * cleared so no callback reaches the caller, the dialog is dismissed, and only then is the
         * transport asked to cancel.
         */
        public void cancel() {
            done = true;
            canceled = true;
            if (listener != null) {
                listener.clear();
            }
            listenerStrong = null;
            if (httpProcess != null) {
                collapseProcess();
                httpProcess.clear();
            }
            requestCancel();
        }


        /**
         * Dismiss can throw once the dialog's window is gone; the error is reported and not
         * rethrown.
         */
        public void collapseProcess() {

            if (httpProcess == null)
                return;
            Dialog dialog = httpProcess.get();
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Throwable throwable) {
                    Logger.reportError(TAG, "collapseProcess", throwable);
                }
            }
        }

        public Listener<T> getListener() {
            // A strong listener wins; otherwise the weak one is returned, which is null once
            // collected or after cancel().
            if (listenerStrong != null) {
                return listenerStrong;
            }
            return listener == null ? null : listener.get();
        }

        public String getUrl() {
            // The transport's URL, after host resolution, once a request exists; otherwise the URL
            // the caller passed in.
            String url = getRequestUrl();
            if (TextUtils.isEmpty(url))
                return originURL;
            return url;
        }

        /**
         * createRequest must have run first. Both flags are reset, so a state that was cancelled
         * earlier can start again. Debug info is logged only when requestStart reports success.
         */
        public void start() {
            startTime = System.currentTimeMillis();
            if (getUrl().startsWith("https")) {
                HTTPSTrustManager.allowAllSSL();
            }
            canceled = false;
            done = false;
            if (requestStart()) {
                Logger.logInfo(TAG, getRequestDebugInfo(SameApplication.logEnabled));
            }
        }

        public Map<String, String> getOriginParams() {
            return originParams;
        }

        /**
         * Builds the transport request. request() calls it before start() and passes a params map
         * that is never null.
         */
        public abstract void createRequest(int method, String url, Map<String, String> params, Object tag);

        public abstract boolean requestStart();

        public abstract String getRequestDebugInfo(boolean includeData);

        public abstract String getRequestUrl();

        public abstract boolean requestCancel();
    }

    /**
     * Base callback with default toast behaviour and no-op hooks. The state field is set only
     * during a callback, by listenerResultAndDone or WrapperListener, and reset to null
     * afterwards, so reading it outside a callback gives null.
     */
    public static class Listener<T> {
        public State<T> state;

        public State<T> getState() {
            return state;
        }

        public void onProgress(int progress) {

        }

        public void onFail(HttpError e) {
            // Shows an error only when the state is known and the method is not GET. For example,
            // a failed POST shows a toast, while a failed GET, or a failure reported with a null
            // state by the upload helpers, stays silent.
            boolean showError = false;
            if (state != null) {
                if (state.method != AbsHttp.GET) {
                    showError = true;
                }
            }
            onFail(e, showError);
        }

        /**
         * Final, so subclasses change behaviour through onFail(HttpError) and not through this
         * method. When showError is false nothing is shown at all.
         */
        public final void onFail(HttpError e, boolean showError) {
            String msg = e.getServerErrorMsg();
            int code = e.code;

            if (!showError) {
                return;
            }

            // A server-provided message wins and ends the method.
            if (StringUtils.isNotEmpty(msg)) {
                Toast.makeText(SameApplication.instance, msg, Toast.LENGTH_LONG).show();
                return;
            }
            // Otherwise the response body is decoded as UTF-8 JSON into ErrorDto and its detail is
            // shown if present. Parse errors are only printed, and the method returns even when no
            // toast appears, so a response with a body never falls through to the network-error
            // toast below.
            if (e.responseData != null) {
                try {
                    ErrorDto errorDto = GsonUtil.getGson().fromJson(new String(e.responseData, StandardCharsets.UTF_8), ErrorDto.class);
                    if (errorDto != null && !TextUtils.isEmpty(errorDto.getDetail())) {
                        Toast.makeText(SameApplication.instance, errorDto.getDetail(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }

            try {
                if (msg != null && msg.length() != 0) {
                    Toast.makeText(SameApplication.instance, msg, Toast.LENGTH_LONG).show();
                } else if (code != ERROR_CODE_HTTP_NO_CONNECT) {
                    if (code == ERROR_CODE_HTTP_ERROR || code == ERROR_CODE_HTTP_TIMEOUT) {
                        if (state == null || state.method != AbsHttp.GET || state.style == STYLE_BLOCKED) {
                            Toast.makeText(SameApplication.instance, String.format("网络错误", code), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Hook for the raw status and body; a no-op here and forwarded by WrapperListener.
         */
        public void onOriginalResponse(int statusCode, String body, JsonElement rootElem) {

        }

        public void onSuccess(T dto, String msg) {
            // By default a non-empty success message is shown as a short toast.
            onSuccess(dto, msg, true);
        }

        public final void onSuccess(T dto, String msg, boolean showError) {
            if (showError && StringUtils.isNotEmpty(msg)) {
                Toast.makeText(SameApplication.instance, msg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * listenerResultAndDone calls this before onSuccess, and only when a raw JSON body exists;
         * cache hits pass no body.
         */
        public void onSuccessRaw(JsonElement result, String msg) {

        }

        public void onDone() {

        }
    }


    /**
     * Treats the key as a GET URL with no params, so the stored key still gets the "&Auth=" suffix
     * from getUrlCacheKey.
     */
    public static void setCache(String key, Object data) {
        setCache(AbsHttp.GET, key, null, false, data);
    }

    /**
     * Builds the cache key from the URL, every param in the map's iteration order and the current
     * auth token, so cached data is kept per account. For example: url "u" with params {a=1} and
     * token "t" gives "u&a=1&Auth=t"; no params with token "t" gives "u&Auth=t"; params {a=1} with
     * no token gives "u&a=1&", keeping the trailing '&'.
     */
    public static String getUrlCacheKey(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        if (params == null || params.size() == 0) {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
                return String.format("%s&Auth=%s", url, AccountManager.getInstance().getToken());
            }
            return url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append('&');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append('&');
        }
        if (!TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            sb.append("Auth=");
            sb.append(AccountManager.getInstance().getToken());
        }
        return sb.toString();
    }

    public static <T> T getCache(String url, Class<?> cls, boolean isLegacyProtocol) {
        return getCache(AbsHttp.GET, url, null, cls, isLegacyProtocol);
    }

    public static <T> T getCache(int method, String url, Map<String, String> params, Class<?> cls, boolean isLegacyProtocol) {
        // Returns null for an empty URL or a method that cannot be cached, so callers treat both
        // like a miss.
        if (url == null || url.length() == 0) return null;
        if (!canCache(method)) {
            return null;
        }
        return CacheWriter.get(getUrlCacheKey(url, params), cls);
    }

    public static long getCacheAge(int method, String url, Map<String, String> params) {
        // Returns -1 when nothing can be cached; request treats an age of 0 or less as stale.
        if (url == null || url.length() == 0) return -1;
        if (!canCache(method)) {
            return -1;
        }
        return CacheWriter.getAge(getUrlCacheKey(url, params));
    }

    public static long getCacheTime(int method, String url, Map<String, String> params) {
        // Epoch time of the write as kept by CacheWriter, or -1 when nothing can be cached.
        if (url == null || url.length() == 0) return -1;
        if (!canCache(method)) {
            return -1;
        }
        return CacheWriter.getTime(getUrlCacheKey(url, params));
    }

    public static void setCache(int method, String url, Map<String, String> params, boolean isLegacyProtocol, Object data) {
        // Silently ignored for non-GET methods or an empty URL.
        if (url == null || url.length() == 0) return;
        if (!canCache(method)) {
            return;
        }
        String k = getUrlCacheKey(url, params);
        CacheWriter.put(k, data, null);
    }

    public static String getFilePostField(File file) {
        return getFilePostField(file, null, null);
    }

    /**
     * Empty strings keep the field positions stable. For a file at "/d/a.jpg" with no name or
     * mime, the result is "|FILE|/d/a.jpg||"; when parsed, String.split drops the trailing empty
     * fields, so the parser falls back to the file's own name and application/octet-stream. The
     * path and filename must not contain "|".
     */
    public static String getFilePostField(File file, String filename, String mimeType) {
        if (StringUtils.isEmpty(filename)) {
            filename = "";
        }

        if (StringUtils.isEmpty(mimeType)) {
            mimeType = "";
        }

        return PREFIX_FILE_POST_FIELD + file.getAbsolutePath() + "|" + filename + "|" + mimeType;
    }

    /**
     * For example, additionalHeader("Host") gives "|HEADER|Host", and getAdditionalHeaderKey turns
     * it back into "Host".
     */
    public static String additionalHeader(String key) {
        return ADDITIONAL_HEADER_FIELD_KEY + key;
    }

    /**
     * Requires a non-null key.
     */
    public static boolean isAdditionalHeaderParamKey(String key) {
        return key.startsWith(ADDITIONAL_HEADER_FIELD_KEY);
    }

    public static String getAdditionalHeaderKey(String postFieldKey) {
        return postFieldKey.substring(ADDITIONAL_HEADER_FIELD_KEY.length());
    }

    public static boolean isRawParamKey(String key) {
        return RAW_FIELD_KEY.equals(key);
    }

    public static boolean isRawTypeParamKey(String key) {
        return RAW_TYPE_FIELD_KEY.equals(key);
    }

    /**
     * Returns null unless the value is a file field whose file exists on disk. The first field is
     * the path; optional later fields override the filename, the mime type and a charset (default
     * "binary"). getFilePostField never writes the charset field.
     */
    public static FileBody getFileFileNameAndMimeTypeFromFilePostField(String postFileFiledKey) {
        if (!isFilePostField(postFileFiledKey)) {
            return null;
        }
        postFileFiledKey = postFileFiledKey.substring(PREFIX_FILE_POST_FIELD.length());
        String[] fields = postFileFiledKey.split("\\|");
        if (fields == null || fields.length == 0) {
            return null;
        }

        File file = new File(fields[0]);
        if (!file.exists()) {
            return null;
        }
        String filename = file.getName();
        if (fields.length > 1 && StringUtils.isNotEmpty(fields[1])) {
            filename = fields[1];
        }

        String mime = "application/octet-stream";
        if (fields.length > 2 && StringUtils.isNotEmpty(fields[2])) {
            mime = fields[2];
        }

        // Filename checks override any given mime type. The ".mp4" check runs last, so a name
        // containing both ".mp3" and ".mp4" ends up as video/mp4.
        if (filename.contains(".mp3")) {
            mime = "audio/basic";
        }

        if (filename.contains(".mp4")) {
            mime = "video/mp4";
        }

        String charset = "binary";
        if (fields.length > 3 && StringUtils.isNotEmpty(fields[3])) {
            charset = fields[3];
        }

        return new FileBody(file, filename, mime, charset);
    }

    /**
     * Code 0 means success: onSuccessRaw runs first when a body exists, then onSuccess. Any other
     * code becomes onFail with HttpError(1, code, message). onDone always runs last. Each call is
     * wrapped by setting listener.state and clearing it afterwards, and listener must be non-null.
     */
    public static <T> void listenerResultAndDone(int code, T ret, JsonElement body, String message, Listener<T> listener, State<T> state) {
        if (code == 0) {
            listener.state = state;
            if (body != null) {
                listener.onSuccessRaw(body, message);
            }
            listener.onSuccess(ret, message);
            listener.state = null;
        } else {
            listener.state = state;
            listener.onFail(new HttpError(1, code, message));
            listener.state = null;
        }
        listener.state = state;
        listener.onDone();
        listener.state = null;
    }

    /**
     * Duration in seconds, for example 2500 ms gives 2.5f. Returns -1 for a missing file or any
     * MediaPlayer failure.
     */
    public static float getAudioDurationForUpload(File file) {
        float ret = -1;
        if (file == null || !file.exists()) {
            return -1;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            ret = mediaPlayer.getDuration() * 1f / 1000f;
        } catch (Exception ex) {
            ret = -1;
        } finally {
            try {
                mediaPlayer.reset();
            } catch (Exception exception) {
            }
            try {
                mediaPlayer.stop();
            } catch (Exception exception) {
            }

            try {
                mediaPlayer.release();
            } catch (Exception exception) {
            }

        }
        return ret;
    }

    /**
     * True only when the root is a JSON object with an "actions" object that deserializes to a
     * non-null RemoteActionDto. A missing key or an element of the wrong type throws, and the
     * result stays false.
     */
    public static boolean hasRemoteActions(String json) {
        boolean result = false;
        try {
            JsonParser parser = new JsonParser();
            JsonElement rootEle = parser.parse(json);
            RemoteActionDto base = gson.fromJson(rootEle.getAsJsonObject().get("actions").getAsJsonObject(), RemoteActionDto.class);
            if (base != null) {
                result = true;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes alternating key and value strings, and a lone trailing key is dropped:
     * map("a","1","b") gives {a=1}. A repeated key keeps its last value.
     */
    public static Map<String, String> map(String... params) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length - 1; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return map;
    }

    /**
     * Unlike map, an odd count throws. Values are stored as JSON strings. A JSONException is only
     * printed and ends the loop, so the remaining pairs are left out of the body.
     */
    public static Map<String, String> jsonBodyMap(String... params) {
        if (params.length % 2 > 0) throw new IllegalArgumentException("jsonBodyMap parameters should be in pairs");
        JSONObject paramJson = new JSONObject();
        try {
            for (int i = 0; i < params.length - 1; i += 2) {
                paramJson.put(params[i], params[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody(paramJson.toString());
    }

    public static Map<String, String> jsonBody(String jsonBody) {
        return rawBody(jsonBody, "application/json");
    }

    /**
     * The RAW keys are put after the extra params, so they override any params with the same
     * names.
     */
    public static Map<String, String> rawBody(String body, String contentType, String... params) {
        Map<String, String> map = HttpAPI.map(params);
        map.put(RAW_FIELD_KEY, body);
        map.put(RAW_TYPE_FIELD_KEY, contentType);
        return map;
    }

    /**
     * Cancels every request the transport holds under this tag.
     */
    public static void cancel(Object tag) {
        AbsHttp.getInstance().cancel(tag);
    }

    /**
     * Main entry point. It fills a new State, may answer synchronously from the cache, and
     * otherwise creates the transport request and starts it now or after a delay. It returns null
     * for an empty URL or a cache-only miss.
     */
    public static <T> State<?> request(final Context context, final Object tag, int cacheControlInSeconds,
                                       int delayTimeInMilliSeconds, int style, int method, String originURL,
                                       Map<String, String> originParams, Class<?> dtoClass,
                                       boolean isLegacyProtocol, Listener<T> listenerStrong, boolean holdStrongly, boolean mHandleActions) {
        // An empty URL returns without any listener callback.
        if (originURL == null || originURL.length() == 0) {
            AppLog.log(TAG, "request url is null or empty");
            return null;
        }
        final State state = State.newInstance();
        state.originParams = originParams;
        state.originURL = originURL;
        state.style = style;
        state.method = method;
        state.dtoClass = dtoClass;
        state.mHandleActions = mHandleActions;
        if (style == STYLE_BLOCKED && context != null) {
            state.httpProcess = new WeakReference<>(createLoadingDialog(context));
        }
        // When holdStrongly is false, only a weak reference keeps the listener, so a listener with
        // no other owner can be collected and the response dropped.
        if (holdStrongly) {
            state.listenerStrong = listenerStrong;
        } else {
            state.listener = new WeakReference<>(listenerStrong);
        }
        state.writeCache = canCache(method);
        state.isLegacyProtocol = isLegacyProtocol;
        // ":chat:" URLs get an extra encode_type=json header. A null map is replaced first;
        // otherwise the caller's own map is changed.
        if (originURL.startsWith(":chat:")) {
            if (originParams == null) {
                originParams = new HashMap<>();
            }
            originParams.put(additionalHeader("encode_type"), "json");
        }
        // The resolved URL is used for the network, while cache reads stay keyed on originURL and
        // originParams.
        String url = originURL;
        url = Urls.getRealUrl(url);
        // For example, cache control 60 with a cached age of 30 serves the cache; an age of 60 or
        // more, or an age of 0 or less, discards it and goes to the network. Values -1 and -2
        // accept a cached value of any age.
        boolean readFromCache = canCache(method) && (cacheControlInSeconds == CACHE_CONTROL_REQUEST_IF_NO_CACHE || cacheControlInSeconds == CACHE_CONTROL_CACHE_ONLY || cacheControlInSeconds > CACHE_CONTROL_NO_CACHE);
        if (readFromCache) {
            T data = HttpAPI.getCache(method, originURL, originParams, dtoClass, isLegacyProtocol);
            if (data != null && cacheControlInSeconds > 0) {
                long cacheAge = getCacheAge(method, originURL, originParams);
                if (cacheAge <= 0 || cacheAge >= cacheControlInSeconds) {
                    data = null;
                }
            }
            // A cache hit calls the listener synchronously, before request returns, using the
            // listenerStrong argument whatever holdStrongly says. The state comes back done with
            // no key, and no network request is made.
            if (data != null) {
                if (listenerStrong != null) {
                    listenerResultAndDone(0, data, null, null, listenerStrong, state);
                }
                state.done = true;
                state.key = null;
                return state;
            } else if (cacheControlInSeconds == CACHE_CONTROL_CACHE_ONLY) {
                if (listenerStrong != null) {
                    listenerResultAndDone(ERROR_CODE_NO_CACHE, null, null, null, listenerStrong, state);
                }
                state.done = true;
                state.key = null;
                return null;
            }
        }
        // Ensures a map exists for the header entries added below.
        if (originParams == null) {
            originParams = new HashMap<>();
        }
        final Map<String, String> params = originParams;


        // The Host header is taken from the URL before resolveSameApiHostWithURL rewrites the
        // host, so the original host name is still sent.
        if (Urls.isSameApiURL(url)) {
            String host = Uri.parse(url).getHost();
            if (StringUtils.isNotEmpty(host)) {
                params.put(additionalHeader("Host"), host);
            }

            url = Urls.getInstance().resolveSameApiHostWithURL(url);
        }

        // Must come before start(), which only launches what createRequest built.
        state.createRequest(method, url, params, tag);
        if (delayTimeInMilliSeconds <= 0) {
            state.start();
        } else {
            // new Handler() binds to the calling thread's Looper, so a delayed request must be
            // made on a thread that has one. The Runnable checks canceled, so cancel() during the
            // delay stops the start.
            state.canceled = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!state.canceled) {
                        state.start();
                    }
                }
            }, delayTimeInMilliSeconds);
        }
        return state;
    }

    /**
     * Absolute http(s) URLs need the token only for official hosts. Anything else non-null, such
     * as a relative or ":chat:" URL, always needs it; null never does.
     */
    public static boolean needAuthToken(String url) {
        if (url != null) {
            url = url.toLowerCase();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                boolean needToken = isOfficalHTTPUrl(url);
                Logger.logDebug(TAG, "needAuthToken " + url + " = " + needToken);
                return needToken;
            }
            return true;
        }
        return false;
    }

    public static boolean isOfficalHTTPUrl(String url) {
        if (url == null) {
            return false;
        }
        url = url.toLowerCase();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Uri uri = Uri.parse(url);
            return isOfficalHost(uri.getHost());
        }
        return false;
    }

    /**
     * The port is removed first, so "api.h:8080" becomes "api.h". A host then matches an entry "h"
     * exactly or as a subdomain (".h" suffix), or an entry ending in "*" by prefix; for example,
     * entry "pre*" matches host "pre-test". IP hosts of the API are checked last.
     */
    public static boolean isOfficalHost(String host) {
        if (host == null) {
            return false;
        }
        host = host.replaceAll("\\:\\d+", "");
        for (String offical_host : HttpUtils.OFFICAL_HOSTS) {
            if (offical_host.equals(host) || host.endsWith("." + offical_host)) {
                return true;
            }
            if (offical_host.endsWith("*") && host.startsWith(offical_host.substring(0, offical_host.length() - 1))) {
                return true;
            }
        }

        if (Urls.getInstance().isSameApiHostWithIPAddress(host)) {
            return true;
        }
        return false;
    }

    /**
     * The Authorization and keep-alive headers are added only for URLs that need the token, and
     * Authorization is skipped when there is no token or the URL contains "findpassword". The
     * device, channel, package, timezone and version headers are always sent; X-same-Device-UUID
     * is put even when empty, while Advertising-UUID is put only when non-empty.
     */
    public static Map<String, String> getHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        if (needAuthToken(url)) {
            headers.put("Connection", "keep-alive");
            if (AccountManager.getInstance() == null || TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
                Logger.logDebug(TAG, "url with no token " + AccountManager.getInstance());
            } else if (!url.contains("findpassword")) {
                headers.put("Authorization", "Token " + AccountManager.getInstance().getToken());
            }
        }

        headers.put("Machine", getMachineInfo());
        headers.put("Extrainfo", REGEX_PATTERN_NON_ASCII.matcher(ConfigUtils.getChannelName()).replaceAll("_"));
        headers.put("X-same-Device-UUID", SameApplication.getDeviceUuid());
        if (StringUtils.isNotEmpty(SameApplication.getDeviceUuid())) {
            headers.put("Advertising-UUID", SameApplication.getDeviceUuid());
        }
        headers.put("PACKAGE-NAME", "com.qualavan.android");
        headers.put("timezone", StringUtils.getTimeZone());
        headers.put("X-same-Client-Version", UpdateHelper.getVersionCode() + "");
        return headers;
    }

    /**
     * Produces "android|<server version>|android<release>|<model>|<uuid>|<width>|<height>",
     * leaving out the server version when it is null and dropping the final "|". Non-ASCII runs
     * become "_". The result is kept in machineInfo, so later changes such as screen rotation are
     * not reflected.
     */
    public static String getMachineInfo() {
        if (machineInfo != null) {
            return machineInfo;
        }
        Context context = SameApplication.instance;
        String androidVersion = "android" + android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String widthPixel = context.getResources().getDisplayMetrics().widthPixels + "";
        String heightPixel = context.getResources().getDisplayMetrics().heightPixels + "";
        Integer apkversion = UpdateHelper.getServerVersionCode();


        StringBuilder builder = new StringBuilder();
        builder.append("android" + "|");
        if (apkversion != null) {
            builder.append(apkversion + "" + "|");
        }
        if (androidVersion != null) {
            builder.append(androidVersion + "" + "|");
        }
        if (model != null) {
            builder.append(model + "" + "|");
        }

        builder.append(SameApplication.getDeviceUuid() + "" + "|");
        if (widthPixel != null) {
            builder.append(widthPixel + "" + "|");
        }
        if (heightPixel != null) {
            builder.append(heightPixel + "" + "|");
        }
        String info = builder.toString();
        if (!"".equals(info)) {
            info = info.substring(0, info.length() - 1);
        }

        info = REGEX_PATTERN_NON_ASCII.matcher(info).replaceAll("_");
        Logger.logInfo(TAG, "machine: " + info);
        machineInfo = info;
        return info;
    }

    /**
     * Decorator listener: each callback runs its own onListener* hook first, then forwards to the
     * inner listener with state set for that call. The wrapper's onFail does not call super, so
     * only the inner listener decides whether a toast appears.
     */
    public static class WrapperListener<T> extends Listener<T> {
        Listener<T> mListener;

        /**
         * A null listener is replaced by a base Listener. Subclasses such as Protocol override
         * getListener, which may then return null, so every forward checks for null.
         */
        public WrapperListener(Listener<T> listener) {
            mListener = listener;
            if (mListener == null) {
                mListener = new Listener<>();
            }

        }

        public Listener<T> getListener() {
            return mListener;
        }

        @Override
        public void onDone() {
            onListenerDone();
            Listener<T> listener = getListener();
            if (listener != null) {
                listener.state = getState();
                listener.onDone();
                listener.state = null;
            }
        }

        public void onListenerDone() {

        }

        @Override
        public void onFail(HttpError e) {
            onListenerFail(e);
            Listener<T> listener = getListener();
            if (listener != null) {
                listener.state = getState();
                listener.onFail(e);
                listener.state = null;
            }
        }

        public void onListenerFail(HttpError e) {
        }

        @Override
        public void onOriginalResponse(int statusCode, String body, JsonElement rootEle) {
            Listener<T> listener = getListener();
            if (listener != null) {
                listener.onOriginalResponse(statusCode, body, rootEle);
            }
        }

        @Override
        public void onSuccess(T dto, String msg) {
            onListenerSuccess(dto, msg);
            Listener<T> listener = getListener();
            if (listener != null) {
                listener.state = getState();
                listener.onSuccess(dto, msg);
                listener.state = null;
            }
        }

        @Override
        public void onSuccessRaw(JsonElement result, String msg) {
            Listener<T> listener = getListener();
            if (listener != null) {
                listener.state = getState();
                listener.onSuccessRaw(result, msg);
                listener.state = null;
            }
        }


        public void onListenerSuccess(T dto, String msg) {

        }

    }

    /**
     * Reusable request template. The URL is formatted from urlTemplate and urlArgs on every
     * request. The last result is kept in data with its time for freshness checks. Requests go
     * through httpShortcuts with this object as the strongly held listener and caching turned off,
     * and results then reach the public listener field through WrapperListener. Instances come
     * only from createProtocol.
     */
    public static class Protocol<T> extends WrapperListener<T> {
        /**
         * The in-flight state. It is cleared on success or failure, so isRequesting then reports
         * false.
         */
        State<?> request;
        public WeakReference<Context> context;
        public int style;
        public int method;
        public String urlTemplate;
        public Object[] urlArgs;
        public Object tag;
        public Map<String, String> params;
        public Class<?> dtoClass;
        public HttpAPIShortcuts httpShortcuts;
        /**
         * The formatted URL of the last request or cache read; lastUrlNotChanged compares it with
         * the current args.
         */
        String lastRequestUrl;
        T data;
        /**
         * Epoch milliseconds of the cache write or of the last success; -1 after clearCache.
         */
        long dataTime;
        long lastRequestTime;
        public boolean isLegacyProtocol;
        public Listener<T> listener;
        RemoteActionDto mActionsDto;

        private Protocol() {
            super(null);
        }

        /**
         * Reuses data in memory while the formatted URL is unchanged; otherwise reads the
         * persistent cache for the current URL and params and takes dataTime from the cache's
         * write time. Non-GET protocols always return false.
         */
        public boolean loadCacheIfExists() {
            if (!canCache(method)) {
                return false;
            }
            if (data != null && lastUrlNotChanged()) {
                return true;
            }
            lastRequestUrl = getUrl();
            data = (T) HttpAPI.getCache(method, lastRequestUrl, params, dtoClass, isLegacyProtocol);
            if (data != null) {
                dataTime = CacheWriter.getTime(HttpAPI.getUrlCacheKey(getUrl(), params));
                return true;
            }
            return false;
        }

        /**
         * Clears by lastRequestUrl, which can differ from the URL the current args would produce.
         */
        public void clearCache() {
            HttpAPI.clearCache(method, lastRequestUrl, params);
            data = null;
            dataTime = -1;
        }

        public T getCache() {
            if (!canCache(method)) {
                return null;
            }
            if (data != null && lastUrlNotChanged()) {
                return data;
            }
            lastRequestUrl = getUrl();
            data = (T) HttpAPI.getCache(method, lastRequestUrl, params, dtoClass, isLegacyProtocol);
            if (data != null) {
                dataTime = CacheWriter.getTime(HttpAPI.getUrlCacheKey(getUrl(), params));
            }
            return data;
        }

        /**
         * Data younger than 100 ms always counts as fresh; older data is judged by
         * DraftStore.isFresh. A negative age, for example after the clock moved back, counts as
         * stale, as does data whose URL args have changed.
         */
        public boolean isDataFreshEnough() {
            if (data != null && dataTime >= 0 && lastUrlNotChanged()) {
                long dur = System.currentTimeMillis() - dataTime;
                if (dur >= 0) {
                    if (dur <= 100) {
                        Logger.logDebug(TAG, "is_fresh: true " + getUrl());
                        return true;
                    } else {
                        boolean result = DraftStore.isFresh(dur);
                        Logger.logDebug(TAG, "is_fresh: " + result + " " + getUrl());
                        return result;
                    }
                }
            }
            Logger.logDebug(TAG, "is_fresh: false " + getUrl());
            return false;
        }


        public long getLastRequestTime() {
            return lastRequestTime;
        }

        public void cancel() {
            if (request != null) {
                request.cancel();
            }
        }

        public boolean isRequesting() {
            return request == null ? false : !request.done;
        }

        /**
         * Converts the args in place to Strings (null becomes ""), then URL-encodes a copy as
         * UTF-8 for String.format. For example, template "/u/%s" with arg 42 gives "/u/42", and an
         * arg "a b" gives "a+b". UTF-8 is always supported, so the catch never runs.
         */
        public String getUrl() {
            if (urlTemplate == null) {
                return null;
            }
            if (urlArgs == null) {
                return urlTemplate;
            }
            for (int i = 0; i < urlArgs.length; i++) {
                Object o = urlArgs[i];
                if (o == null) {
                    urlArgs[i] = "";
                } else if (!(o instanceof String)) {
                    urlArgs[i] = o.toString();
                }
            }
            Object[] encodedArgs = urlArgs.clone();
            for (int i = 0; i < urlArgs.length; i++) {
                try {
                    encodedArgs[i] = URLEncoder.encode((String) urlArgs[i], "utf-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            return String.format(urlTemplate, encodedArgs);
        }

        public boolean lastUrlNotChanged() {
            if (lastRequestUrl == null) {
                return false;
            }
            return lastRequestUrl.equals(getUrl());
        }

        public T getData() {
            return data;
        }


        @Override
        public void onListenerSuccess(T dto, String msg) {
            super.onListenerDone();
            data = dto;
            dataTime = System.currentTimeMillis();
            request = null;
        }

        @Override
        public void onListenerFail(HttpError e) {
            super.onListenerFail(e);
            request = null;
        }

        /**
         * Returns null without a request when the context is a finishing Activity. It can also
         * return null when the shortcuts' key already has a request in flight. A null context
         * means a blocked style shows no dialog.
         */
        public State<?> request() {
            Object activity = context == null ? null : context.get();
            if (activity != null && activity instanceof Activity && ((Activity) activity).isFinishing()) {
                return null;
            }
            lastRequestUrl = getUrl();
            lastRequestTime = System.currentTimeMillis();
            this.request = httpShortcuts.request((Context) activity, tag, CACHE_CONTROL_NO_CACHE,
                    style, method, lastRequestUrl, params, dtoClass, isLegacyProtocol, this, true);
            return this.request;
        }

        @Override
        public Listener<T> getListener() {
            return listener;
        }

        @Deprecated
        public Protocol<T> setAsLegacy() {
            isLegacyProtocol = true;
            return this;
        }

        public RemoteActionDto getRemoteAction() {
            return mActionsDto;
        }

        public void saveRemoteAction(RemoteActionDto dto) {
            this.mActionsDto = dto;
        }
    }


    /**
     * Facade owned by a screen or component. Children made by the with* methods keep a parent
     * link, so the keyed-request map, the API tag and the context always resolve to the root,
     * while each child carries its own key, cache-control, delay and action setting. A child
     * starts from defaults except for the values its with* call sets.
     */
    public static class HttpAPIShortcuts {
        HttpAPIShortcuts parent;
        /**
         * Identity object used as the tag for every request from this root and its children, which
         * is what cancelAll cancels.
         */
        Object apiag = new Object();
        /**
         * 2 MiB (2097152 bytes); smaller files are uploaded unchanged.
         */
        private static final int MAX_UPLOAD_FILE_SIZE = 1024 * 1024 * 2;
        /**
         * Pixel count above which uploadPhoto lowers the JPEG quality.
         */
        private static final int MAX_PERFECT_UPLOAD_IMAGE_SIZE = 1036800;
        /**
         * Used only on the root. Being a WeakHashMap, it keeps an entry only while its key string
         * is strongly reachable elsewhere.
         */
        WeakHashMap<String, State<?>> keyedRequests;
        String myRequestKey;
        /**
         * Passed to request as the cache-control value (see CACHE_CONTROL_*); the default 0 never
         * reads the cache.
         */
        int myCacheTimeInMilliSeconds = 0;
        /**
         * Passed to HttpAPI.request as the delay in milliseconds before start.
         */
        int myDelayTimeInMilliSeconds = 0;
        WeakReference<Context> context;
        boolean mHandleActions = false;


        public HttpAPIShortcuts(Context context) {
            setContext(context);
        }

        public HttpAPIShortcuts() {
        }

        /**
         * 创建一个强制处理 Actions 的子实例
         */
        public HttpAPIShortcuts withForceHandleActions(boolean enable) {
            // The child keeps the parent's key map, tag and context, but not this instance's key,
            // cache-control or delay.
            HttpAPIShortcuts keyedShortcuts = new HttpAPIShortcuts();
            keyedShortcuts.parent = this;
            keyedShortcuts.mHandleActions = enable;
            return keyedShortcuts;
        }

        public HttpAPIShortcuts withKeyedRequest(String keyName) {
            return withKeyedRequest(keyName, myCacheTimeInMilliSeconds, myDelayTimeInMilliSeconds);
        }

        public HttpAPIShortcuts withKeyedRequest(String keyName, int cacheControlInSeconds) {
            return withKeyedRequest(keyName, cacheControlInSeconds, myDelayTimeInMilliSeconds);
        }

        public HttpAPIShortcuts withCacheControl(int cacheControlInSeconds) {
            // Keeps this instance's key and delay and changes only the cache control.
            return withKeyedRequest(myRequestKey, cacheControlInSeconds, myDelayTimeInMilliSeconds);
        }

        public HttpAPIShortcuts withDelayTime(int delayTimeInMilliSeconds) {
            return withKeyedRequest(myRequestKey, myCacheTimeInMilliSeconds, delayTimeInMilliSeconds);
        }

        /**
         * The value given as delayTimeInSeconds is stored in the millisecond field and later used
         * as a Handler delay in milliseconds.
         */
        public HttpAPIShortcuts withKeyedRequest(String keyName, int cacheControlInSeconds, int delayTimeInSeconds) {
            HttpAPIShortcuts keyedShortcuts = new HttpAPIShortcuts();
            keyedShortcuts.parent = this;
            keyedShortcuts.myRequestKey = keyName;
            keyedShortcuts.myCacheTimeInMilliSeconds = cacheControlInSeconds;
            keyedShortcuts.myDelayTimeInMilliSeconds = delayTimeInSeconds;
            return keyedShortcuts;
        }

        /**
         * True only while a keyed request is in flight, meaning it is neither done nor canceled.
         */
        public boolean hasKeyedResult(Object key) {
            if (key == null) {
                return false;
            }
            WeakHashMap<String, State<?>> hashmap = getKeyedRequests();
            if (!hashmap.containsKey(key)) {
                return false;
            }
            State<?> s = hashmap.get(key);
            if (s == null) {
                return false;
            }
            if (s.done || s.canceled) {
                return false;
            }
            return true;
        }

        /**
         * Cancels the keyed request, so its listener gets no callbacks, and frees the key for a
         * new request.
         */
        public void stopKeyedResult(Object key) {
            if (key == null) {
                return;
            }
            WeakHashMap<String, State<?>> hashmap = getKeyedRequests();
            if (!hashmap.containsKey(key)) {
                return;
            }
            State<?> s = hashmap.get(key);
            if (s == null) {
                return;
            }
            s.cancel();
            hashmap.remove(key);
        }

        public void cancelAll() {
            // Covers requests made through children too, since they resolve the tag through the
            // parent.
            AbsHttp.getInstance().cancel(getAPITag());
        }

        public WeakHashMap<String, State<?>> getKeyedRequests() {
            if (parent == null) {
                if (keyedRequests == null) {
                    keyedRequests = new WeakHashMap<>();
                }
                return keyedRequests;
            }
            return parent.getKeyedRequests();
        }

        public Object getAPITag() {
            return parent == null ? apiag : parent.getAPITag();
        }

        public Map<String, String> map(String... params) {
            return HttpAPI.map(params);
        }

        public void setContext(Context context) {
            if (parent != null) {
                parent.setContext(context);
            } else {
                this.context = new WeakReference<>(context);
            }
        }

        public Context getContext() {
            if (parent == null) {
                return context == null ? null : context.get();
            } else {
                return parent.getContext();
            }
        }

        /**
         * With a key set, a request still in flight under that key makes this return null without
         * calling the listener; a finished entry is removed first. For example, a second call for
         * key "feed" while the first runs gets null, and after the first one's onDone removes the
         * key, a third call proceeds.
         */
        public <T> State<?> request(final Context context, final Object tag, int cacheInMilliSeconds, int style, int method, String url, Map<String, String> params, Class<?> cls, boolean isLegacyProtocol, Listener<T> listener, boolean holdStrongly) {
            final String myRequestKey = this.myRequestKey;
            // A null listener becomes EmptyListener so callbacks always have a target.
            final Listener<T> _listener = listener == null ? new EmptyListener<T>() : listener;
            State<?> state = null;
            WeakHashMap<String, State<?>> hashMap = null;
            if (myRequestKey != null) {
                hashMap = getKeyedRequests();
                if (hashMap.containsKey(myRequestKey)) {
                    state = hashMap.get(myRequestKey);
                    if (state != null && !state.done) {
                        return null;
                    } else {
                        hashMap.remove(myRequestKey);
                    }
                }
            }

            if (myRequestKey == null || hashMap == null) {
                state = HttpAPI.request(context, tag, cacheInMilliSeconds, myDelayTimeInMilliSeconds, style, method, url, params, cls, isLegacyProtocol, _listener, holdStrongly, mHandleActions);
            } else {
                // The wrapper is new and has no other owner, so it is held strongly; a weak
                // reference would let it be collected. This also keeps the caller's listener
                // strongly held whatever holdStrongly says.
                state = HttpAPI.request(context, tag, cacheInMilliSeconds, myDelayTimeInMilliSeconds, style, method, url, params, cls, isLegacyProtocol, new OnDoneRemoveKeydRequestListenerWrapper<T>(_listener, hashMap, myRequestKey), true, mHandleActions);
            }
            if (state == null) {
                return null;
            }
            state.key = myRequestKey;
            // A cache hit comes back already done, so it is never stored under the key.
            if (myRequestKey == null || state.done) {
                return state;
            }
            hashMap.put(myRequestKey, state);
            return state;
        }

        /**
         * The protocol uses the root tag, so cancelAll reaches it, and it captures the current
         * context weakly at creation.
         */
        public <T> Protocol<T> createProtocol(int style, int method, String urlTemplate, Map<String, String> params, Class<?> dtoClass, Listener<T> listener) {

            Protocol<T> p = new Protocol<>();
            p.style = style;
            p.method = method;
            Context context = getContext();
            p.context = context == null ? null : new WeakReference<>(context);
            p.tag = getAPITag();
            p.urlTemplate = urlTemplate;
            p.params = params;
            p.dtoClass = dtoClass;
            p.listener = (Listener<T>) listener;
            p.httpShortcuts = this;
            return p;
        }


        public <T> void requestDTO(int method, String url, Map<String, String> params, Class<T> cls, int style, Listener<T> listener) {
            // Non-GET and explicit shortcuts pass CACHE_CONTROL_NO_CACHE; the GET shortcuts below
            // use this instance's cache-control value.
            request(getContext(), getAPITag(), CACHE_CONTROL_NO_CACHE, style, method, url, params, cls, false, listener, true);
        }

        @Deprecated
        public <T> void requestLegacy(int method, String url, Map<String, String> params, Class<T> cls, Listener<T> listener) {
            request(getContext(), getAPITag(), CACHE_CONTROL_NO_CACHE, STYLE_TRANSPARENT, method, url, params, cls, true, listener, true);
        }

        public <T> void getDTOListTransparent(String url, Class<T> cls, Listener<List<T>> listener) {
            request(getContext(), getAPITag(), myCacheTimeInMilliSeconds, STYLE_TRANSPARENT, AbsHttp.GET, url, null, cls, false, listener, true);
        }

        public <T> void getDTOListBlocking(String url, Class<T> cls, Listener<List<T>> listener) {
            request(getContext(), getAPITag(), myCacheTimeInMilliSeconds, STYLE_BLOCKED, AbsHttp.GET, url, null, cls, false, listener, true);
        }

        public <T> void getDTO(String url, Class<T> cls, Listener<T> listener) {
            request(getContext(), getAPITag(), myCacheTimeInMilliSeconds, STYLE_TRANSPARENT, AbsHttp.GET, url, null, cls, false, listener, true);
        }


        public void getEmptyDto(String url, Listener<BaseDto> listener) {
            getDTO(url, BaseDto.class, listener);
        }

        public <T> void getDTOBlocking(String url, Class<T> cls, Listener<T> listener) {
            request(getContext(), getAPITag(), myCacheTimeInMilliSeconds, STYLE_BLOCKED, AbsHttp.GET, url, null, cls, false, listener, true);
        }

        public <T> void postDTOListBlocking(String url, Map<String, String> params, Class<T> cls, Listener<List<T>> listener) {
            request(getContext(), getAPITag(), CACHE_CONTROL_NO_CACHE, STYLE_BLOCKED, AbsHttp.POST, url, params, cls, false, listener, true);
        }

        public <T> void postDTOTransparent(String url, Map<String, String> params, Class<T> cls, Listener<T> listener) {
            request(getContext(), getAPITag(), CACHE_CONTROL_NO_CACHE, STYLE_TRANSPARENT, AbsHttp.POST, url, params, cls, false, listener, true);
        }

        public <T> void postDTOBlocking(String url, Map<String, String> params, Class<T> cls, Listener<T> listener) {
            request(getContext(), getAPITag(), CACHE_CONTROL_NO_CACHE, STYLE_BLOCKED, AbsHttp.POST, url, params, cls, false, listener, true);
        }

        public void postEmptyDTOBlocking(String url, Map<String, String> params, Listener<BaseDto> listener) {

            postDTOBlocking(url, params, BaseDto.class, listener);
        }

        public <T> void postEmptyDTOTransparent(String url, Map<String, String> params, Listener<BaseDto> listener) {

            postDTOTransparent(url, params, BaseDto.class, listener);
        }

        public <T> Protocol<T> createGetDTOProtocol(String url, Class<T> dtoClass, Listener<T> listener) {
            return createProtocol(STYLE_TRANSPARENT, AbsHttp.GET, url, null, dtoClass, listener);
        }

        public <T> Protocol<T> createPostDTOProtocol(String url, Map<String, String> params, Class<T> dtoClass, Listener<T> listener) {
            return createProtocol(STYLE_TRANSPARENT, AbsHttp.POST, url, params, dtoClass, listener);
        }

        public <T> Protocol<List<T>> createGetDTOListProtocol(String url, Class<T> dtoClass, Listener<List<T>> listener) {
            return createProtocol(STYLE_TRANSPARENT, AbsHttp.GET, url, null, dtoClass, listener);
        }

        public <T> Protocol<List<T>> createPostDTOListBlockingProtocol(String url, Map<String, String> params, Class<T> dtoClass, Listener<List<T>> listener) {
            return createProtocol(STYLE_BLOCKED, AbsHttp.POST, url, params, dtoClass, listener);
        }


        public void stopKeyedRequest(String keyName) {
            stopKeyedResult(keyName);
        }

        /**
         * A missing file fails synchronously with -850 and a null state, so Listener.onFail shows
         * no toast. The duration is truncated to whole seconds for the key (2.9 s gives 2, a
         * failure gives -1).
         */
        public void uploadAudio(File uploadFile, Listener<UploadResultDto> listener) {
            if (uploadFile == null || !uploadFile.exists()) {
                if (listener != null) {
                    listenerResultAndDone(ERROR_CODE_UPLOAD_AUDIO_NOT_EXISTS,
                            null, null,
                            "上传错误 (" + ERROR_CODE_UPLOAD_AUDIO_NOT_EXISTS + ")", listener, null);
                }
                return;
            }
            String bucket_key = QiniuUploader.audioKey((int) getAudioDurationForUpload(uploadFile), "amr");
            QiniuUploader.uploadFile(uploadFile, bucket_key, listener);
        }

        public void uploadPhoto(File uploadFile, Listener<UploadResultDto> listener) {
            uploadPhoto(uploadFile, listener, false);
        }

        /**
         * GIFs are never recompressed. Below 2 MiB they are uploaded, with a dialog when blocking
         * and a context exists; otherwise the upload fails with -894 and a message from the string
         * resources.
         */
        public void updateGif(File gif, Listener<UploadResultDto> listener, boolean blocking) {
            if (gif == null || !gif.exists()) {
                if (listener != null) {
                    listenerResultAndDone(ERROR_CODE_UPLOAD_PHOTO_NOT_EXISTS,
                            null, null,
                            "上传错误 (" + ERROR_CODE_UPLOAD_PHOTO_NOT_EXISTS + ")", listener, null);
                }
                return;
            }

            if (gif.length() < MAX_UPLOAD_FILE_SIZE) {
                if (blocking && getContext() != null) {
                    Dialog dialog = createLoadingDialog(getContext());
                    WrapperListener<UploadResultDto> wrangler = createBlockWrapperListener(listener, dialog);
                    QiniuUploader.uploadImageFile(gif, wrangler);
                } else {
                    QiniuUploader.uploadImageFile(gif, listener);
                }
            } else {
                Logger.logDebug("HttpAPI", "gif file size:" + gif.length());
                if (listener != null) {
                    listenerResultAndDone(ERROR_CODE_UPLOAD_PHOTO_TOO_BIG_PROCESSOR_ERROR,
                            null, null,
                            SameApplication.getAppContext().getString(R.string.compress_gif_file_err),
                            listener, null);
                }
            }
        }

        /**
         * Returns null when there is no dialog. Otherwise the wrapper dismisses the dialog on
         * success or failure before forwarding, ignoring dismiss errors.
         */
        private WrapperListener<UploadResultDto> createBlockWrapperListener(Listener<UploadResultDto> listener, final Dialog dialog) {
            if (dialog == null) {
                return null;
            }
            WrapperListener<UploadResultDto> wrangler = new WrapperListener<UploadResultDto>(listener) {
                @Override
                public void onListenerSuccess(UploadResultDto uploadResultDto, String msg) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onListenerFail(HttpError e) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception exception) {
                    }
                }
            };
            return wrangler;
        }

        /**
         * Files below 2 MiB are uploaded as they are. Larger files are decoded with inSampleSize
         * 2, halving each dimension so a quarter of the pixels remain, and then go through the
         * Bitmap path for JPEG compression. The stream is closed before that upload starts.
         */
        public void uploadPhoto(File uploadFile, Listener<UploadResultDto> listener, boolean blocking) {
            //compress the image.
            if (uploadFile == null || !uploadFile.exists()) {
                if (listener != null) {
                    listenerResultAndDone(ERROR_CODE_UPLOAD_PHOTO_NOT_EXISTS,
                            null, null,
                            "上传错误 (" + ERROR_CODE_UPLOAD_PHOTO_NOT_EXISTS + ")", listener, null);
                }
                return;
            }
            if (uploadFile.length() < MAX_UPLOAD_FILE_SIZE) {
                if (blocking && getContext() != null) {
                    Dialog dialog = createLoadingDialog(getContext());
                    QiniuUploader.uploadImageFile(uploadFile, createBlockWrapperListener(listener, dialog));
                } else {
                    QiniuUploader.uploadImageFile(uploadFile, listener);
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(uploadFile);
                    // A decode that returns null is reported by the Bitmap overload with -896,
                    // while a missing file is reported here with -894.
                    bitmap = BitmapFactory.decodeStream(fis, null, options);
                } catch (FileNotFoundException e) {
                    Logger.reportError(TAG, "error reading bit image", e);
                    if (listener != null) {
                        listenerResultAndDone(ERROR_CODE_UPLOAD_PHOTO_TOO_BIG_PROCESSOR_ERROR,
                                null, null,
                                "上传错误 (" + ERROR_CODE_UPLOAD_PHOTO_TOO_BIG_PROCESSOR_ERROR + ")", listener, null);
                    }
                    return;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                }

                uploadPhoto(bitmap, listener, blocking);
            }
        }

        public void uploadPhoto(Bitmap bitmap, Listener<UploadResultDto> listener) {
            uploadPhoto(bitmap, listener, false);
        }

        /**
         * Compresses to JPEG and uploads the bytes under a key built from the bitmap's dimensions.
         * A null bitmap fails with -896 and empty output fails with -897, both synchronously with
         * a null state.
         */
        public void uploadPhoto(Bitmap bitmap, Listener<UploadResultDto> listener, boolean blocking) {
            if (bitmap == null) {
                if (listener != null) {
                    listenerResultAndDone(ERROR_CODE_UPLOAD_PHOTO_BITMAP_NULL,
                            null, null,
                            "上传错误 (" + ERROR_CODE_UPLOAD_PHOTO_BITMAP_NULL + ")", listener, null);
                }
                return;
            }
            int quality = 100;//default best quality
            int pixelNumber = bitmap.getWidth() * bitmap.getHeight();
            if (pixelNumber > MAX_PERFECT_UPLOAD_IMAGE_SIZE) {// scale quality down in proportion to the pixel count
                // Quality falls in proportion to the pixel count and is truncated. For example,
                // 1920×1080 = 2073600 pixels gives 100 / 2073600 × 1036800 = 50, and 4000×3000
                // gives 8.64, stored as 8.
                float decimal = 100f / (pixelNumber) * MAX_PERFECT_UPLOAD_IMAGE_SIZE;
                quality = (int) decimal;
            }
            byte[] sendPhoto = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                sendPhoto = baos.toByteArray();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sendPhoto == null || sendPhoto.length == 0) {
                if (listener != null) {
                    listenerResultAndDone(ERROR_CODE_UPLOAD_PHOTO_COMPRESS_FAIL,
                            null, null,
                            "上传错误 (" + ERROR_CODE_UPLOAD_PHOTO_COMPRESS_FAIL + ")", listener, null);
                }
                return;
            }
            String bucket_key = QiniuUploader.imageKey(null, bitmap.getWidth(), bitmap.getHeight(), "jpg");
            if (blocking && getContext() != null) {
                QiniuUploader.uploadBytes(sendPhoto, bucket_key,
                        createBlockWrapperListener(listener, createLoadingDialog(getContext())));
            } else {
                QiniuUploader.uploadBytes(sendPhoto, bucket_key, listener);
            }
        }

        /**
         * Frees the key in the shared map once a keyed request finishes, so the next request with
         * that key is allowed.
         */
        public static class OnDoneRemoveKeydRequestListenerWrapper<T> extends WrapperListener<T> {
            String key;
            WeakHashMap<String, State<?>> hashMap;

            public OnDoneRemoveKeydRequestListenerWrapper(Listener<T> listener, WeakHashMap<String, State<?>> map, String key) {
                super(listener);
                hashMap = map;
                this.key = key;
            }

            @Override
            public void onListenerDone() {
                super.onListenerDone();
                hashMap.remove(key);
            }
        }

    }


    /**
     * Concrete listener with the base defaults; request uses it in place of a null listener.
     */
    public static class EmptyListener<T> extends Listener<T> {


    }
}
