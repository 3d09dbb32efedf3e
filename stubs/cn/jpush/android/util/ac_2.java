// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the set of values already reported, kept in memory and stored.
package cn.jpush.android.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ac_2 {

    private static final String KEY = "reported_values";
    private static final Set<String> VALUES = new HashSet<>();

    public static synchronized Set<String> a() {
        return new HashSet<>(VALUES);
    }

    public static synchronized void a(String value) {
        VALUES.add(value);
    }

    /** Loads the stored values and stores the ones added since. */
    public static synchronized void b(Context context) {
        String stored = ae_2.a(context, KEY, "");
        for (String v : stored.split(",")) {
            if (!v.isEmpty()) {
                VALUES.add(v);
            }
        }
        ae_2.b(context, KEY, String.join(",", VALUES));
    }
}
