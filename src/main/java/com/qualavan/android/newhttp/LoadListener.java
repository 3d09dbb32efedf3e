/*
 * Stage callbacks for a byte request whose action tag is an int.
 */
package com.qualavan.android.newhttp;

/**
 * 接口，用于对请求中各个阶段的回调
 */
public interface LoadListener {
    void onStart();
    void onSuccess(byte[] body, String url, int action);
    void onError(String content, int code, String url, int action);

}
