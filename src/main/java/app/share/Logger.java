/*
 * Every method forwards its arguments unchanged to a LogUtils method, so filtering, formatting and
 * storage are decided there alone. Several names map to one target: logDebug, debug and d all
 * reach LogUtils.logDebug, and logError and error both reach LogUtils.logError, so they are
 * interchangeable.
 */
package app.share;

import com.android.volley.NetworkResponse;
import com.qualavan.android.http.HttpAPI;

/**
 * The app's logging front: short names over {@link LogUtils}, which decides what reaches logcat
 * (debug and info only while {@link LogUtils#debugEnabled}) and keeps the API error log.
 */
public class Logger {

    public static void logDebug(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, Throwable e) {
        LogUtils.logErrorWithThrowable(tag, e);
    }

    public static void reportError(String tag, String msg, Throwable t) {
        LogUtils.reportError(tag, msg, t);
    }

    /**
     * The request state, raw response, code, message and exception all pass through, so LogUtils
     * sees the full context of the failed call.
     */
    public static void logApiError(HttpAPI.State state, NetworkResponse response, int code, String message,
                                   Throwable exception) {
        LogUtils.logApiError(state, response, code, message, exception);
    }
}
