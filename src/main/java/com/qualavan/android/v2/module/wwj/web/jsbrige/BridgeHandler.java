package com.qualavan.android.v2.module.wwj.web.jsbrige;

/**
 * A handler receives a message from JavaScript and may answer through the callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
