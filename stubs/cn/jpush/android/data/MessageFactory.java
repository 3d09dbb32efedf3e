// Stand-in for JPush (cn.jpush.android): builds and hands on received messages. Messages are passed to the app as
// a local broadcast (action ACTION_MESSAGE, extras "message" and "messageId").
package cn.jpush.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MessageFactory {

    public static final String ACTION_MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    /** An entity for the message text, or null without text; it is handed on at once (deferred). */
    public static MessageEntity create(Context context, String message, String appId, String messageId,
                                      String extra) {
        if (message == null || message.isEmpty()) {
            return null;
        }
        MessageEntity entity = new MessageEntity(message, messageId);
        entity.deferred = true;
        return entity;
    }

    public static void dispatch(Context context, MessageEntity entity) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", entity.content);
        intent.putExtra("messageId", entity.messageId);
        context.sendBroadcast(intent);
    }

    /** Hands an in-app message (JSON text) to the app the same way. */
    public static void process(Activity activity, String json) {
        if (activity == null || json == null) {
            return;
        }
        dispatch(activity, new MessageEntity(json, null));
    }

    /** True when packageName is installed at version versionCode or later. */
    public static boolean isInstalled(String packageName, int versionCode, Context context) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
