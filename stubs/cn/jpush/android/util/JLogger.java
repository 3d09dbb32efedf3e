// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; reports of the SDK's own state; none are sent (no network).
package cn.jpush.android.util;

import android.content.Context;

public class JLogger {

    public static void reportByHeartbeats() {
    }

    /** Keeps the settings of a pushed JSON command among the stored settings. */
    public static void parseModalJson(String json, Context context) {
        try {
            ae_2.a(context, new org.json.JSONObject(json));
        } catch (org.json.JSONException ignored) {
            // not a settings command
        }
    }
}
