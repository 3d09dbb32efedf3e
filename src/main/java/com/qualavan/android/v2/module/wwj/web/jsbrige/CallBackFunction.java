package com.qualavan.android.v2.module.wwj.web.jsbrige;

/**
 * Receives the response value that is sent back across the bridge.
 */
public interface CallBackFunction {
    void onCallBack(Object data);
}
