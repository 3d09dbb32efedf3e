// Stand-in for JPush (cn.jpush.android): how pushed notifications are shown.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    /** android.app.Notification flags of the notifications built. */
    public int notificationFlags;

    /** android.app.Notification defaults (sound, vibrate, lights) of the notifications built. */
    public int notificationDefaults;

    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
