// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the service's stored settings (shared preferences "jpush_settings").
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

public class ae_2 {

    private static final String PREFS = "jpush_settings";
    private static final String KEY_SEQUENCE = "request_sequence";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String a(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static int a(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long a(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void b(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void b(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void b(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }


    /** Stores every entry of the object as text. */
    public static void a(Context context, JSONObject object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putString(key, object.optString(key));
        }
        editor.apply();
    }

    /** Forgets all stored settings. */
    public static void a(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** The next request sequence number (1, 2, ...). */
    public static synchronized int b(Context context) {
        int next = prefs(context).getInt(KEY_SEQUENCE, 0) + 1;
        prefs(context).edit().putInt(KEY_SEQUENCE, next).apply();
        return next;
    }
}
