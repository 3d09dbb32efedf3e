// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the SDK's process-wide settings.
package cn.jpush.android;

import android.content.Context;

public class a_2 {

    /** The app's package name. */
    public static String b;
    /** The app key (application meta-data "JPUSH_APPKEY"). */
    public static String f;
    /** The application context. */
    public static Context d;
    public static boolean j;
    public static boolean k;
    public static boolean l;

    /** Takes the settings from the app; false when it declares no app key. */
    public static boolean a(Context context) {
        d = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        b = context.getPackageName();
        f = cn.jpush.android.util.a_2.a(context, "JPUSH_APPKEY");
        return f != null && !f.isEmpty();
    }
}
