// Stand-in for JPush (cn.jpush.android): remembers which message installed which package, to report on it later.
package cn.jpush.android.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageIdResolver {

    private static final String PREFS = "jpush_message_ids";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void record(Context context, PushMessage message, String packageName, String tag) {
        if (packageName == null || packageName.isEmpty() || message == null) {
            return;
        }
        prefs(context).edit().putString(packageName, message.messageId).apply();
    }

    /** The id of the message recorded for packageName, or null. */
    public static String resolve(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        return prefs(context).getString(packageName, null);
    }
}
