// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the time (seconds) of the last device report.
package cn.jpush.android.util;

import android.content.Context;

public class ag {

    private static final String KEY = "last_report_seconds";

    public static long b(Context context) {
        return ae_2.a(context, KEY, 0L);
    }

    public static void a(Context context, long seconds) {
        ae_2.b(context, KEY, seconds);
    }

    public static void a(Context context) {
        ae_2.b(context, KEY, 0L);
    }
}
