// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the stored list of push server addresses.
package cn.jpush.android.util;

import android.content.Context;

public class q_2 {

    private static final String KEY = "server_addresses";

    /** The stored addresses (comma-separated when stored); empty when none. */
    public static String[] a(Context context) {
        String stored = ae_2.a(context, KEY, "");
        return stored.isEmpty() ? new String[0] : stored.split(",");
    }
}
