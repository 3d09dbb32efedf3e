/*
 * The same stage callbacks as LoadListener, except that the action tag is a string.
 */
package com.qualavan.android.newhttp;

/**
 * 接口，用于对请求中各个阶段的回调
 */
public interface LoadListenerNew {
    void onStart();
    void onSuccess(byte[] body, String url, String action);
    void onError(String content, int code, String url, String action);

}
