/*
 * Callbacks for one JSON request's start, raw-byte success or error, tagged by a string action.
 */
package com.qualavan.android.newhttp;

public interface JsonLoadListener {
    void onStart();
    void onSuccess(byte[] body, String url, String action);
    void onError(String content, int code, String url, String action);

}
