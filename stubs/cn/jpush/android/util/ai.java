// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; string check.
package cn.jpush.android.util;

public class ai {

    /** True for null or blank text. */
    public static boolean a(String s) {
        return s == null || s.trim().isEmpty();
    }
}
