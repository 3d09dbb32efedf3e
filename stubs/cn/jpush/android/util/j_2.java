// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the periodic device report; nothing is sent (no network), only the time is kept.
package cn.jpush.android.util;

import android.content.Context;

public class j_2 {

    public static void a(Context context) {
        ag.a(context, System.currentTimeMillis() / 1000L);
    }
}
