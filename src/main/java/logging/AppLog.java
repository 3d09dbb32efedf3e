/*
 * Gives several short names over three LogUtils calls. d, debug and log all go to the debug level,
 * info and logInfo go to info, and e and logError go to error.
 */
package logging;

import app.share.LogUtils;

/**
 * Short logging calls over {@link LogUtils}: debug and info reach logcat only while
 * LogUtils.debugEnabled is set, errors always.
 */
public class AppLog {

    public static void d(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    /** t may be null. */
    public static void logInfo(String tag, String msg, Throwable t) {
        // When t is set, its stack trace text follows the message on a new line, so both end up in
        // one info entry.
        LogUtils.logInfo(tag, t == null ? msg : msg + "\n" + LogUtils.stackTraceToString(t));
    }

    public static void e(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }
}
