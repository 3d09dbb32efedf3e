/*
 * Hosts pages that call native code by name. init enables JavaScript, exposes a JsReceiver object
 * to the page and injects the bridge script after every page load. A page call reaches
 * JsReceiver.call on a JavaScript thread and is posted to the main thread. There it looks up a
 * handler from the shared map, or falls back to the default handler. The handler's
 * CallBackFunction sends the answer back by evaluating _handleResponse with the page's callback
 * id. registerHandler, setDefaultHandler and clear change the same handler state that later calls
 * read.
 */
package com.qualavan.android.v2.module.wwj.web.jsbrige;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * X5 WebView with a JS bridge: pages call native handlers by name through
 * window.WebViewJavascriptBridge.callHandler(name, data, callback), and each handler answers
 * through its CallBackFunction. Names with no handler go to the default handler.
 */
public class BridgeWebView extends WebView {

    /**
     * The page reaches JsReceiver as window._nativeBridge. The injected callHandler sends the
     * handler name, the data (objects turned into JSON text) and a callback id. The id is empty
     * when the page passes no callback, and is otherwise made of a counter and a timestamp, for
     * example cb_0_ followed by the time.
     */
    private static final String JS_OBJECT = "_nativeBridge";
    /**
     * Defines window.WebViewJavascriptBridge on the page: callHandler sends name, data and a
     * callback id to native; native answers through _handleResponse with the same id.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var cbs={},uid=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(uid++)+'_'+new Date().getTime();cbs[id]=cb;}"
            + "window." + JS_OBJECT + ".call(n,typeof d==='string'?d:JSON.stringify(d),id);},"
            + "send:function(d,cb){this.callHandler('',d,cb);},"
            + "init:function(){},registerHandler:function(){},"
            + "_handleResponse:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    /**
     * Handlers by name. registerHandler ignores null, and registering a name twice replaces the
     * earlier handler. Lookups happen on the main thread, inside the posted runnable.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Used for any name not in the map, including the empty name that send uses. It is null after
     * clear, or after setDefaultHandler(null), and then unmatched calls are dropped.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Bound to the main looper, so every handler runs on the UI thread no matter which thread the
     * page call arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The interface is added before any page loads, so the injected script finds
        // window._nativeBridge when it runs.
        addJavascriptInterface(new JsReceiver(), JS_OBJECT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each new page starts without window.WebViewJavascriptBridge, so the script is
                // injected again on every finished load. Its own guard returns early if the object
                // already exists, which keeps pending callbacks from being reset.
                view.loadUrl(BRIDGE_JS);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Drops every registered handler so no page call reaches native code any more.
     */
    public void clear() {
        handlers.clear();
        defaultHandler = null;
    }

    /**
     * Receives page calls on the JS thread and runs the handler on the main thread.
     */
    private class JsReceiver {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            // Methods marked @JavascriptInterface run on a background thread. Posting moves the
            // handler lookup and the handler itself onto the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    // After clear(), the map is empty and the default is null, so the call ends
                    // here.
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(Object response) {
                            // An empty id means the page passed no callback, so no answer is sent.
                            if (callbackId == null || callbackId.length() == 0) {
                                return;
                            }
                            // quote turns the response text into a JavaScript string literal, so
                            // quotes in the text cannot break the script. For example, a"b becomes
                            // "a\"b", and a null response arrives as an empty string.
                            String value = JSONObject.quote(response == null ? "" : response.toString());
                            evaluateJavascript("window.WebViewJavascriptBridge._handleResponse("
                                    + JSONObject.quote(callbackId) + "," + value + ");", null);
                        }
                    });
                }
            });
        }
    }
}
