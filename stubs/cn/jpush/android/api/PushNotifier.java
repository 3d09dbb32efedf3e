// Stand-in for JPush (cn.jpush.android): shows the SDK's notifications.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;

import cn.jpush.android.PushEnabler;
import cn.jpush.android.data.PushMessage;

public class PushNotifier {

    /** Notification defaults for a style number: 1 sound, 2 vibration, 4 lights, combinable. */
    public static int getNotificationStyle(int style) {
        return style & Notification.DEFAULT_ALL;
    }

    /** One id per message and kind (0 the message itself, 1 its download). */
    public static int getNotificationId(PushMessage message, int kind) {
        String id = message != null && message.messageId != null ? message.messageId : "";
        return id.hashCode() * 31 + kind;
    }

    public static Notification buildNotification(Context context, int notificationId, Intent intent,
                                                 PushMessage message, boolean silent, boolean viaReceiver) {
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pending = intent == null ? null
                : PendingIntent.getActivity(context, notificationId, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(PushEnabler.notificationIcon)
                .setContentTitle(message != null ? message.title : null)
                .setContentText(message != null ? message.promptText : null)
                .setAutoCancel(true);
        if (pending != null) {
            builder.setContentIntent(pending);
        }
        if (!silent) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        return builder.build();
    }

    /** kind 0 removes the message's notification, 1 its download notification. */
    public static void updateNotification(Context context, PushMessage message, int kind) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(getNotificationId(message, kind));
        }
    }

    /** Shows a message whose notification waited for the network. */
    public static void showPending(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || message == null) {
            return;
        }
        int id = getNotificationId(message, 0);
        manager.notify(id, buildNotification(context, id,
                cn.jpush.android.util.AppUtils.buildIntent(context, message, true), message, message.isSilent(), false));
    }

    /** Shows the message kept under resourceId; none are kept without the push service. */
    public static void handleMessage(Context context, String resourceId) {
    }

    /**
     * Resource ids by name; without a context none can be looked up here, so the map is empty and
     * callers keep their defaults.
     */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        return new HashMap<>();
    }
}
