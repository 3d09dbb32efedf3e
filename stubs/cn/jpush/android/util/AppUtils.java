// Stand-in for JPush (cn.jpush.android): app-side helpers of the SDK (intents, notifications, package checks).
package cn.jpush.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import cn.jpush.android.data.CustomMessage;
import cn.jpush.android.data.PushMessage;

public class AppUtils {

    private static final String TAG = "JPush";

    public static void broadcast(Context context, String action, String messageId) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("messageId", messageId);
        context.sendBroadcast(intent);
    }

    public static void postNotification(Context context, String title, String content, int defaults) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(cn.jpush.android.PushEnabler.notificationIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .build();
        manager.notify((String.valueOf(title) + content).hashCode(), notification);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromFile(new File(path)));
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** The intent that opens the message: its launch target when it names one, else the app. */
    public static Intent buildIntent(Context context, PushMessage message, boolean fromNotification) {
        Intent intent = null;
        if (message instanceof CustomMessage && ((CustomMessage) message).launchTarget != null) {
            intent = new Intent();
            intent.setClassName(context, ((CustomMessage) message).launchTarget);
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("messageId", message != null ? message.messageId : null);
        return intent;
    }

    /** True when the given package name is this app's or the one named for the message. */
    public static boolean matchesPackage(Context context, String expected, String packageName) {
        return packageName != null && (packageName.equals(context.getPackageName()) || packageName.equals(expected));
    }

    /** True when the push service component is declared and enabled in this app. */
    public static boolean isServiceEnabled(Context context) {
        ComponentName service = new ComponentName(context, "cn.jpush.android.service.PushService");
        try {
            context.getPackageManager().getServiceInfo(service, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        int state = context.getPackageManager().getComponentEnabledSetting(service);
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /** True when a receiver of this app answers action. */
    public static boolean hasReceiver(Context context, String action, boolean sameAppOnly) {
        Intent intent = new Intent(action);
        if (sameAppOnly) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static void reportMissingReceiver(Context context) {
        Log.w(TAG, "no receiver for push messages is declared in " + context.getPackageName());
    }

    /** Hands a message whose download finished to the app. */
    public static void processMessage(Context context, PushMessage message) {
        broadcast(context, "cn.jpush.android.intent.MESSAGE_RECEIVED", message != null ? message.messageId : null);
    }
}
