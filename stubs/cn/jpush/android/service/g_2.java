// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the collector of device statistics; nothing is collected or sent.
package cn.jpush.android.service;

import android.content.Context;

public class g_2 {

    private static final g_2 INSTANCE = new g_2();

    public static g_2 a(Context context) {
        return INSTANCE;
    }

    public void d(Context context) {
    }
}
