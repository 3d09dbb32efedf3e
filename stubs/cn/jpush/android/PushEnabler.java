// Stand-in for JPush (cn.jpush.android): whether the push service may run. Push is not carried over (no network),
// so it never is.
package cn.jpush.android;

import android.content.Context;

public class PushEnabler {

    /** Icon of the SDK's notifications. */
    public static int notificationIcon = android.R.drawable.stat_notify_chat;

    public static boolean isEnabled(Context context) {
        return false;
    }
}
