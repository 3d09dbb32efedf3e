package com.qualavan.android.v2.module.wwj.web.jsbrige;

/**
 * Sends data to the web page, with or without a callback for the reply.
 */
public interface WebViewJavascriptBridge {
    public void send(String data);
    public void send(String data, CallBackFunction responseCallback);
}
