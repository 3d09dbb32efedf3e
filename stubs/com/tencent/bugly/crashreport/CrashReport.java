// Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport): the served SDK
// uploads to Tencent's hosts, which no run may reach; reports are printed to the log only.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    /**
     * Does nothing, so no crash handler is installed, unlike Bugly, which starts capturing crashes
     * here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setAppChannel(Context context, String channel) {
    }

    public static void setUserId(Context context, String userId) {
    }

    /** Bugly's test crash: throws on the calling thread. */
    public static void testJavaCrash() {
        throw new RuntimeException("test crash");
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
