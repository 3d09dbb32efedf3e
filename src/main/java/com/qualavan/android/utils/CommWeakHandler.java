/*
 * Handler always bound to the main looper, so posted work runs on the UI thread whichever thread
 * creates it.
 */
package com.qualavan.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class CommWeakHandler extends Handler {

    public CommWeakHandler() {
        super(Looper.getMainLooper());
    }
}
