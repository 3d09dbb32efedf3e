/*
 * Connects a WebView to a two-way message bridge with the page script. The constructor configures
 * the settings and user agent, exposes this object to the page as _WebViewJavascriptBridge, and
 * installs BridgeWebViewClient and the given chrome client. The page calls _handleMessageFromJs,
 * which either completes a pending Java callback (when a responseId is present) or routes the
 * message to a registered or default MessageHandler, passing a CallbackResponder so the handler
 * can answer. Java-to-page traffic goes from dispatchMessage or callbackJs into sendToJs, which
 * calls WebViewJavascriptBridge._handleMessageFromJava. initConfigs is read only in
 * onPageFinished, so settings such as onPullToRefreshEnabled must be made before a page finishes
 * loading.
 */
package app.webbridge;

import android.annotation.SuppressLint;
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
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import app.share.FileCache;
import app.share.FileUtils;
import app.share.GsonUtil;
import app.share.LogUtils;
import app.share.UpdateHelper;
import com.qualavan.android.utils.WebViewUtil;

public class WebJsBridge {

    /**
     * Shared by every bridge; sendToJs fetches it again if it has been set to null.
     */
    public static Gson gson = GsonUtil.getGson();


    public WebViewCommonHandlers.WebViewPage page;
    public WebView webView;
    public WebChromeClient chromeClient;


    public MessageHandler defaultHandler;
    /**
     * Keyed by the handler name the page sends; a name with no entry causes that message to be
     * dropped.
     */
    public Map<String, MessageHandler> handlers;
    /**
     * Pending Java-to-page requests keyed by their java_cb_ id; an entry is removed when the page
     * replies with that id.
     */
    public Map<String, ResponseCallback> responseCallbacks;
    /**
     * Incremented before use, so the first id issued is java_cb_1.
     */
    public long callbackIdCounter;
    /**
     * Serialized into window.sameInitialConfigs after each matching page load; when null, the
     * literal null is injected.
     */
    public HashMap<String, Object> initConfigs;

    /**
     * Cleared by loadPage and set by onReceivedError; pageLoadCount counts onPageFinished calls
     * that had an activity.
     */
    public boolean failed;
    public int errorCode;
    public int pageLoadCount = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public WebJsBridge(WebViewCommonHandlers.WebViewPage page,
                       WebView webView, WebChromeClient chromeClient) {
        this.page = page;
        this.webView = webView;
        this.defaultHandler = new DefaultHandler();
        this.handlers = new HashMap<String, MessageHandler>();
        this.responseCallbacks = new HashMap<String, ResponseCallback>();
        this.callbackIdCounter = 0;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Allows the page to start media without a tap, which matches the
        // sameCanAutoPlayMedia=true flag injected on load.
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (page.getActivity() != null) {
            webView.getSettings().setGeolocationDatabasePath(page.getActivity().getFilesDir().getPath());
        }
        // Appends two tokens to the default agent carrying UpdateHelper's app version code and
        // server version code.
        String ua = String.format("%s SameApp/%d SameAPI/%d", webView.getSettings().getUserAgentString(), UpdateHelper.getVersionCode(), UpdateHelper.getServerVersionCode());
        webView.getSettings().setUserAgentString(ua);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page reaches this object under this name; only methods annotated
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
        webView.setWebViewClient(new BridgeWebViewClient());
        this.chromeClient = chromeClient;
        webView.setWebChromeClient(chromeClient);
        // 网页有下载请求时，交给系统打开下载链接
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri download = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, download);
                // With no activity, the download request is dropped; if no app can handle the
                // link, the exception is only printed.
                if (WebJsBridge.this.page.getActivity() == null)
                    return;
                try {
                    WebJsBridge.this.page.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The \A delimiter makes Scanner return the whole stream as one token; an empty stream yields
     * "".
     */
    public static String readStream(InputStream is) {
        String result = "";
        try {
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                result = s.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * WebView runs this on its JavaScript bridge thread rather than the main thread, so registered
     * handlers are invoked off the main thread.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void _handleMessageFromJs(String _mData, String _responseId, String _responseData,
                                     String _callbackId, String _handlerName, String _messageJSON) {
        LogUtils.logDebug("WebViewJavascriptBridge", String.format(
                "handleMessageFromJs:data:%s,responseId:%s,handlerName:%s,jsonMsg:%s",
                _mData, _responseId, _handlerName, _messageJSON));

        if (_responseId != null) { //如果有"responseId"标签，说明是Java调用了js方法之后，
            // Looks up the callback that dispatchMessage stored under this id and removes it after
            // delivery, so each id is answered once.
            ResponseCallback responseCallback = responseCallbacks.get(_responseId);
            responseCallback.onResponse(_responseData);
            responseCallbacks.remove(_responseId);
        } else {
            CallbackResponder callbackResponder = null;
            // Stays null when the page expects no reply, so a handler must check for null before
            // responding.
            if (_callbackId != null) {
                callbackResponder = new CallbackResponder(_callbackId);
            }

            MessageHandler handler = null;
            // Without a handler name, the message goes to defaultHandler; with an unregistered
            // name, it is dropped with no reply.
            if (_handlerName != null) {
                handler = handlers.get(_handlerName);
                if (handler == null)
                    return;
            } else {
                handler = defaultHandler;
            }

            try {
                // The full message JSON is passed, not _mData. Exceptions are reported and
                // swallowed so the call returns normally to the page.
                handler.handle(_messageJSON, callbackResponder);
            } catch (Exception exception) {
                LogUtils.reportError("WebViewJavascriptBridge", "error handling js bridge call", exception);
            }
        }
    }

    /**
     * Answers a page request: the page's own callback id is sent back as responseId together with
     * the result.
     */
    public final void callbackJs(final String callbackId, Object responseData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("responseId", callbackId);
        map.put("responseData", responseData);

        final Gson gson = GsonUtil.getGson();
        final String message = gson.toJson(map);
        LogUtils.logDebug("WebViewJavascriptBridge", "_callbackJs:" + message);


        sendToJs(message);
    }


    public final void sendToJs(final String message) {
        // if some element unavailable
        if (TextUtils.isEmpty(message) || webView == null)
            return;

        // construct the message and dispatch it to the webview
        if (gson == null)
            gson = GsonUtil.getGson();
        // The message is already JSON, so toJson encodes it again as a JS string literal. For
        // example, {"a":1} becomes "{\"a\":1}", which the page script receives as a string.
        String scriptCmd = String.format("WebViewJavascriptBridge._handleMessageFromJava(%s);", gson.toJson(message));
        try {
            webView.evaluateJavascript(scriptCmd, null);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Builds {data, callbackId, handlerName}, leaving out callbackId and handlerName when they are
     * null.
     */
    public final void dispatchMessage(Object data, ResponseCallback callback, String handlerName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", data);
        if (callback != null) { //当java调用完js之后，想要js返回东西给java
            callbackIdCounter += 1;
            // For example, the third callback registered gets the id java_cb_3; the id travels
            // with the message so the page can answer with it as responseId.
            String callbackId = "java_cb_" + callbackIdCounter;
            responseCallbacks.put(callbackId, callback);
            map.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            map.put("handlerName", handlerName);
        }
        final Gson gson = GsonUtil.getGson();
        final String message = gson.toJson(map);
        sendToJs(message);
    }

    public void loadPage(final String url) {
        WebViewCommonHandlers.webViewBeginLoad(page, url);
        failed = false;
        errorCode = 0;
        // A cached copy is shown with the URL as base and history URL, so relative links resolve
        // against the real page. Otherwise caching starts and the page is fetched with HttpAPI
        // headers.
        File file = FileCache.getWebCacheFile(url);
        if (file != null) {
            LogUtils.logDebug("WebViewJavascriptBridge", "init load cache file " + file);
            try {
                webView.loadDataWithBaseURL(url, FileUtils.readText(file), "text/html", "utf-8", url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            FileCache.cacheWebPage(url);
            // Both branches issue the same loadUrl with headers; only the logged label differs.
            if (WebViewCommonHandlers.isSameUrl(url)) {
                LogUtils.logInfo("WebViewJavascriptBridge", "init loadUrlWithHeaders: " + url);
                try {
                    webView.loadUrl(url, HttpAPI.getHeaders(url));
                } catch (NullPointerException e) {
                }
            } else {
                LogUtils.logInfo("WebViewJavascriptBridge", "init evaluateJS: " + url);
                try {
                    webView.loadUrl(url, HttpAPI.getHeaders(url));
                } catch (NullPointerException e) {
                }
            }
        }
    }

    public final void injectNativeScript(WebView view) {
        // Reads the raw native_script_v1 resource in full and runs it in the given view.
        InputStream is = SameApplication.instance.getResources().openRawResource(R.raw.native_script_v1);
        view.evaluateJavascript(readStream(is), null);
    }

    public void reload() {
        // Passes a null URL to webViewBeginLoad and does not reload the WebView itself.
        WebViewCommonHandlers.webViewBeginLoad(page, null);
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isFailed() {
        return failed;
    }


    /* JS API methods */
    public void registerHandler(String handlerName, MessageHandler handler) {
        // A second registration under the same name replaces the first.
        handlers.put(handlerName, handler);
    }

    public void sendMessage(String mData) {
        sendMessageWithCallback(mData, null);
    }


    /**
     * No handler name is sent, so the page's default handler receives it; a non-null callback
     * registers a java_cb_ id.
     */
    public void sendMessageWithCallback(String data, ResponseCallback callback) {
        dispatchMessage(data, callback, null);

    }

    public interface ResponseCallback {
        void onResponse(Object data);
    }

    /**
     * The data argument is the page's raw message JSON; the callback is null when no reply is
     * expected.
     */
    public interface MessageHandler {
        void handle(String data, ResponseCallback callback);
    }


    /**
     * Bound to one page callback id and turns a handler's answer into callbackJs for that id.
     */
    public class CallbackResponder implements ResponseCallback {
        public final String callbackId;

        public CallbackResponder(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onResponse(Object data) {
            callbackJs(callbackId, data);
        }
    }

    public class DefaultHandler implements MessageHandler {
        @Override
        public void handle(String data, ResponseCallback callback) {
            if (callback != null)
                callback.onResponse("Java said:Right back atcha");
            sendMessageWithCallback("I expect a response!", new ResponseCallback() {
                @Override
                public void onResponse(Object responseData) {
                }
            });
            sendMessage("Hi");
        }
    }

    public class BridgeWebViewClient extends WebViewClient {
        public BridgeWebViewClient() {
        }

        /**
         * evaluateJavascript returns document.title JSON-encoded, so Gson decodes it; for example
         * "\"Home\"" becomes Home.
         */
        public void notifyTitle() {
            if (chromeClient != null) {
                webView.evaluateJavascript("document.title", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            chromeClient.onReceivedTitle(webView, gson.fromJson(value, String.class));
                        }
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (page == null || page.getActivity() == null)
                return;

            // Only URLs that pass isSameUrl receive the native script, then the configs, then the
            // settings, in that order.
            if (WebViewCommonHandlers.isSameUrl(url) && view != null) {
                injectNativeScript(view);
                // For example, after onPullToRefreshEnabled this becomes
                // window.sameInitialConfigs={"pullToRefresh":true};window.sameCanAutoPlayMedia=true;
                String js = String.format(
                        "window.sameInitialConfigs=%s;window.sameCanAutoPlayMedia=%s;",
                        initConfigs == null ? "null" : gson.toJson(initConfigs),
                        "true");
                webView.evaluateJavascript(js, null);
                WebViewCommonHandlers.putSameSettingsToWebView(view, page);

            }

            pageLoadCount++;
            notifyTitle();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (page == null || page.getActivity() == null)
                return;

            super.onReceivedError(view, WebJsBridge.this.errorCode, description, failingUrl);
            // Failing URLs that contain fail-is-ok, in any case, leave failed unset.
            if (failingUrl != null && failingUrl.toLowerCase().indexOf("fail-is-ok") > -1) {
                return;
            }
            LogUtils.logError("WebViewJavascriptBridge", "webview error: " + errorCode + " " + description + " " + failingUrl);
            // Stays true until the next loadPage resets it.
            failed = true;
            WebJsBridge.this.errorCode = errorCode;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (page == null || page.getActivity() == null)
                return;

            // Do not load pages whose certificate failed validation
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.logDebug("WebViewJavascriptBridge", "shouldOverrideUrlLoading :" + url);

            // Returning true with no activity stops the WebView from loading the URL.
            if (page == null || page.getActivity() == null)
                return true;

            return WebViewUtil.shouldOverrideUrlLoading(page, view, url);
        }
    }

    // ---- the names other callers use ----

    public void loadUrl(String url) {
        loadPage(url);
    }

    public boolean hasLoadError() {
        return isFailed();
    }

    /** Tells the page (window.sameInitialConfigs.pullToRefresh) that pull-to-refresh is on. */
    public void onPullToRefreshEnabled() {
        // Created on first use; the flag reaches the page only at the next onPageFinished.
        if (initConfigs == null) {
            initConfigs = new HashMap<String, Object>();
        }
        initConfigs.put("pullToRefresh", true);
    }
}
