// Stand-in for Sina Weibo SDK (old auth API, com.sina.weibo.sdk): debug log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * This stub always logs, while the SDK's LogUtil logs only when its debug switch is on.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
