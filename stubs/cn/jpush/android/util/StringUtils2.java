// Stand-in for JPush (cn.jpush.android): string checks.
package cn.jpush.android.util;

public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
