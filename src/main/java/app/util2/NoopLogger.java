package app.util2;

/**
 * 空操作 - 无任何功能
 */

public class NoopLogger {
    /**
     * Every argument, including null, is ignored, and the call never throws.
     */
    public static void log(String TAG, String msg) {
        /*empty method*/
    }
}
