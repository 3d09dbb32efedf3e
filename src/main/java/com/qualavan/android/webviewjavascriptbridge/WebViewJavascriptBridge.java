/*
 * Connects a WebView's JavaScript to Java handlers by passing JSON messages in both directions.
 * The constructor configures the WebView, exposes this object to script, and installs a
 * WebViewClient. After each accepted page finishes loading, that client injects the bridge script
 * and the page configuration. Script calls _handleMessageFromJs, which either completes a pending
 * Java callback by its responseId or routes the payload to a named or default handler. Java sends
 * through send or callHandler, which file callbacks under generated ids in a map that script
 * replies later clear. The client also updates the step counter and error state as pages load.
 */
package com.qualavan.android.webviewjavascriptbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.VersionUtils;
import com.qualavan.android.utils.WebViewUtil;
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class WebViewJavascriptBridge {
    static final String TAG = "WebViewJavascriptBridge";

    WebView mWebView;
    WebViewCommonHandlers.WebViewPage mContext;
    WVJBHandler _messageHandler;
    /**
     * Handlers looked up by the handlerName that script supplies; filled only through
     * registerHandler.
     */
    Map<String, WVJBHandler> _messageHandlers;
    /**
     * Callbacks waiting for a script reply, keyed by "java_cb_<n>" ids; an entry is removed once
     * script answers with that id.
     */
    Map<String, WVJBResponseCallback> _responseCallbacks;
    /**
     * Incremented before use, so the first generated callback id is "java_cb_1".
     */
    long _uniqueId;
    /**
     * errorCode and error are set by onReceivedError and reset at the start of every loadUrl, so
     * isError reflects only the latest load.
     */
    int errorCode;
    boolean error;

    /**
     * Counts finished page loads: onPageFinished adds one whenever an activity is present, and
     * callers can adjust it through increaseSteps and desreaseSteps.
     */
    int mSteps = 0;

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Static, so all bridges share one instance; _dispatchMessage fetches it again if it is null.
     */
    static Gson mGson = GsonHelper.getGson();

    WebChromeClient mChromeClient;

    /**
     * Serialized to JSON and assigned to window.sameInitialConfigs after an accepted page
     * finishes; a null map becomes the literal null.
     */
    public HashMap<String, Object> webViewJavascriptConfig;// 需要传给静态页面的配置参数

    public WebViewJavascriptBridge(WebViewCommonHandlers.WebViewPage context, WebView webView, WebChromeClient chromeClient) {
        mContext = context;
        mWebView = webView;
        _messageHandler = new UserServerHandler();
        _messageHandlers = new HashMap<String, WVJBHandler>();
        _responseCallbacks = new HashMap<String, WVJBResponseCallback>();
        _uniqueId = 0;

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (mContext.getActivity() != null) {
            mWebView.getSettings().setGeolocationDatabasePath(mContext.getActivity().getFilesDir().getPath());
        }
        // Appends the app and server version codes to the default agent, e.g. codes 120 and 5 give
        // "<default> SameApp/120 SameAPI/5".
        mWebView.getSettings().setUserAgentString(
                String.format("%s SameApp/%d SameAPI/%d", mWebView.getSettings().getUserAgentString(), VersionUtils.getVersionCode(), VersionUtils.getServerVersionCode()));
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Script reaches this object under this name, but only through members annotated with
        // @JavascriptInterface, which here means _handleMessageFromJs.
        mWebView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
        mWebView.setWebViewClient(new MyWebViewClient());
        mChromeClient = chromeClient;
        mWebView.setWebChromeClient(chromeClient);
        // Downloads are handed to an external ACTION_VIEW intent; with no activity nothing
        // happens, and if no app can open it the exception is only printed.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (mContext.getActivity() == null)
                    return;
                try {
                    mContext.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearUrl() {
        WebViewCommonHandlers.webViewBeginLoad(mContext, null);

    }

    public boolean isError() {
        return error;
    }

    public void loadUrl(String url) {
        WebViewCommonHandlers.webViewBeginLoad(mContext, url);
        error = false;
        errorCode = 0;
        // A cached copy is loaded with the original url as base and history url, so relative links
        // in the cached HTML still resolve against that address.
        File file = SDCacheUtils.getWebCacheFile(url);
        if (file != null) {
            LogUtils.d(TAG, "init load cache file " + file);
            try {
                mWebView.loadDataWithBaseURL(url, FileUtils.readTextFile(file), "text/html", "utf-8", url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without a cached file, the page is queued for caching and fetched live; both
            // branches below send the same request with headers and differ only in their log line.
            SDCacheUtils.cacheWebHtml(url);
            if (WebViewCommonHandlers.isSameUrl(url)) {
                LogUtils.i(TAG, "init loadUrlWithHeaders: " + url);
                try {
                    mWebView.loadUrl(url, HttpAPI.getHeaders(url));
                } catch (NullPointerException ignored) {
                }
            } else {
                LogUtils.i(TAG, "init evaluateJS: " + url);
                try {
                    mWebView.loadUrl(url, HttpAPI.getHeaders(url));
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    /**
     * Reads the raw resource again on every call and evaluates it with no result callback.
     */
    private void loadWebViewJavascriptBridgeJs(WebView webView) {
        InputStream inputStream = SameApplication.sameApp.getResources().openRawResource(R.raw.webviewjavascriptbridge);
        String sJavaScript1 = convertStreamToString(inputStream);
        webView.evaluateJavascript(sJavaScript1, null);
    }

    public int getSteps() {
        return mSteps;
    }

    public void increaseSteps() {
        mSteps += 1;
    }

    public void desreaseSteps() {
        mSteps -= 1;
    }

    /**
     * The \A delimiter makes the whole stream a single token; an empty stream yields "".
     */
    public static String convertStreamToString(InputStream is) {
        String res = "";
        try {
            // 以输入开头 \A 作分隔符，一次读出整个流
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            res = s.hasNext() ? s.next() : "";
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Registering an existing name replaces its earlier handler.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        _messageHandlers.put(handlerName, handler);
    }

    public interface WVJBHandler {
        void handle(String data, WVJBResponseCallback jsCallback);
    }

    public interface WVJBResponseCallback {
        void callback(Object responseData);
    }

    /**
     * Sends a reply to a script-side callback as {"responseId": id, "responseData": data}.
     */
    private void _callbackJs(String callbackId, Object data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("responseId", callbackId);
        hashMap.put("responseData", data);
        String hashMapJson = GsonHelper.getGson().toJson(hashMap);
        LogUtils.d(TAG, "_callbackJs:" + hashMapJson);
        _dispatchMessage(hashMapJson);
    }

    @JavascriptInterface
    public void _handleMessageFromJs(final String data, String responseId, String responseData, String callbackId, String handlerName, String jsonMsg) {
        LogUtils.d(TAG, String.format("handleMessageFromJs:data:%s,responseId:%s,handlerName:%s,jsonMsg:%s", data, responseId, handlerName, jsonMsg));
        // A responseId means this is script's answer to an earlier Java send; the stored callback
        // receives the raw responseData string and is then dropped, so each id completes once.
        if (responseId != null) {
            WVJBResponseCallback responseCallback = _responseCallbacks.get(responseId);
            responseCallback.callback(responseData);
            _responseCallbacks.remove(responseId);
        } else {
            // A reply channel exists only when script supplied a callbackId; otherwise the handler
            // gets null and must not reply.
            CallbackJs callbackJs = null;
            if (callbackId != null) {
                callbackJs = new CallbackJs(callbackId);
            }
            WVJBHandler handler = null;
            if (handlerName != null) {
                handler = _messageHandlers.get(handlerName);
                // An unknown handler name drops the message silently, with no reply sent to
                // script.
                if (handler == null) {
                    return;
                }
            } else {
                // Messages without a handlerName fall back to the default UserServerHandler.
                handler = _messageHandler;
            }
            try {
                // Handlers receive jsonMsg, not data; their exceptions are logged so they never
                // reach the script caller.
                handler.handle(jsonMsg, callbackJs);
            } catch (Exception exception) {
                LogUtils.e(TAG, "error handling js bridge call", exception);
            }
        }
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, WVJBResponseCallback responseCallback) {
        _sendData(data, responseCallback, null);
    }

    /**
     * Builds the outgoing envelope, e.g. the first send of "Hi" with a callback gives
     * {"data":"Hi","callbackId":"java_cb_1"}, and adds handlerName only when one is given.
     */
    private void _sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        Map<String, Object> message = new HashMap<>();
        message.put("data", data);
        if (responseCallback != null) {
            String callbackId = "java_cb_" + (++_uniqueId);
            _responseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            message.put("handlerName", handlerName);
        }
        String json = GsonHelper.getGson().toJson(message);
        _dispatchMessage(json);
    }

    /**
     * The message is already JSON, and encoding it again turns it into a JS string literal, so
     * script receives WebViewJavascriptBridge._handleMessageFromJava("{\"data\":\"Hi\"}"); an
     * empty message or missing WebView sends nothing.
     */
    private void _dispatchMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (mWebView != null) {
                if (mGson == null) {
                    mGson = GsonHelper.getGson();
                }
                String messageQueueString = String.format("WebViewJavascriptBridge._handleMessageFromJava(%s);", mGson.toJson(message));
                try {
                    mWebView.evaluateJavascript(messageQueueString, null);
                } catch (NullPointerException e) {

                }
            }
        }
    }

    /**
     * Overload that serializes a string map before the same dispatch.
     */
    private void _dispatchMessage(Map<String, String> message) {
        String messageJSON = GsonHelper.getGson().toJson(message);
        _dispatchMessage(messageJSON);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /**
     * Same envelope as send, plus the handlerName that script uses to pick its handler.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        _sendData(data, responseCallback, handlerName);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            if (mContext != null && mContext.getActivity() != null) {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(TAG, "shouldOverrideUrlLoading :" + url);
            if (mContext == null || mContext.getActivity() == null) {
                return true;
            } else {
                return WebViewUtil.shouldOverrideUrlLoading(mContext, view, url);
            }
        }

        /**
         * evaluateJavascript returns the title JSON-encoded, e.g. "\"Home\"", so it is decoded to
         * Home before it is passed to the chrome client.
         */
        void loadDocumentTitle() {
            if (mChromeClient != null) {
                mWebView.evaluateJavascript("document.title", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            mChromeClient.onReceivedTitle(mWebView, mGson.fromJson(value, String.class));
                        }
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            if (mContext != null && mContext.getActivity() != null) {
                if (WebViewCommonHandlers.isSameUrl(url)) {
                    if (view != null) {
                        loadWebViewJavascriptBridgeJs(view);
                        // 把配置数据传给页面
                        String message = String.format("window.sameInitialConfigs=%s;window.sameCanAutoPlayMedia=%s;",
                                (webViewJavascriptConfig == null) ? "null" : mGson.toJson(webViewJavascriptConfig),
                                "true");
                        mWebView.evaluateJavascript(message, null);
                        WebViewCommonHandlers.putSameSettingsToWebView(view, mContext);
                    }
                }

                mSteps += 1;
                loadDocumentTitle();
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mContext != null && mContext.getActivity() != null) {
                super.onReceivedError(view, WebViewJavascriptBridge.this.errorCode, description, failingUrl);
                // URL 中含 fail-is-ok 的错误不记为错误
                if (failingUrl != null && failingUrl.toLowerCase().indexOf("fail-is-ok") > -1) {
                    return;
                }
                LogUtils.e(TAG, "webview error: " + errorCode + " " + description + " " + failingUrl);
                WebViewJavascriptBridge.this.error = true;
                WebViewJavascriptBridge.this.errorCode = errorCode;
            }
        }
    }

    /**
     * Default handler: answers a supplied callback with fixed text, then pushes two messages to
     * script, the first registering a no-op callback under a new java_cb id.
     */
    class UserServerHandler implements WVJBHandler {
        @Override
        public void handle(String data, final WVJBResponseCallback jsCallback) {
            if (jsCallback != null) {
                jsCallback.callback("Java said:Right back atcha");
            }

            send("I expect a response!", new WVJBResponseCallback() {
                @Override
                public void callback(Object responseData) {
                }
            });

            send("Hi");
        }
    }

    /**
     * Wraps script's callbackId so that a handler's reply comes back to script as a responseId
     * message.
     */
    private class CallbackJs implements WVJBResponseCallback {
        private final String callbackIdJs;

        public CallbackJs(String callbackId) {
            callbackIdJs = callbackId;
        }

        @Override
        public void callback(Object data) {
            _callbackJs(callbackIdJs, data);
        }
    }
}
