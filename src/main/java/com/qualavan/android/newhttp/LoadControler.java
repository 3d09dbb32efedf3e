/*
 * Handle returned for each queued request, so the caller can cancel it.
 */
package com.qualavan.android.newhttp;

/**
 * 请求任务接口，提供取消功能
 */
public interface LoadControler {
    public void cancel();
}
