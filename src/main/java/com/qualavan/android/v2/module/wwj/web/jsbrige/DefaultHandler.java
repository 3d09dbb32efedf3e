/*
 * Fallback bridge handler that answers every message with a fixed text and ignores the data it
 * receives.
 */
package com.qualavan.android.v2.module.wwj.web.jsbrige;

/**
 * default handler ,handle the message from js
 */
public class DefaultHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        // A sender that expects no reply passes no callback, so nothing is sent back.
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
