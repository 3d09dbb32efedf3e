/*
 * Builds and posts the app's notifications through one NotificationManager, which is fetched
 * lazily and kept in a shared static field. On API 26 and later, the class registers three
 * channels (download, chat, common) once, when it is first loaded. The builder factories choose a
 * channel, and the create methods fill a builder with the logo icons, a timestamp, text or a
 * custom view, and an optional sound. The show, notify and cancel methods then pass the result to
 * the manager, keyed by an optional tag and an id. The static initializer calls getManager, which
 * reads BaseApp.application, so that field must be set before any member of this class is first
 * touched.
 */
package com.qualavan.base.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.qualavan.base.BaseApp;
import com.qualavan.android.R;
import com.qualavan.base.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    public static final int CHAT_NOTIFICATION_REQUEST_CODE = 9526;
    public static final int MUSIC_NOTIFICATION_REQUEST_CODE = 9527;
    /**
     * Shared id used by showCommonNotification and showImportantNotification, so each of their
     * calls replaces whatever notification is still showing under this id.
     */
    public static final int NOTIFY_ID_MESSAGE = 2333;
    public static final int NOTIFY_ID_DOWNLOAD_SAME_APK = 3000;

    /**
     * Channel ids registered in the static block below; builders created on API 26 and later must
     * use one of these values to reach a registered channel.
     */
    public static final String CHANNEL_DOWNLOAD = "1";
    public static final String CHANNEL_CHAT = "2";
    public static final String CHANNEL_COMMON = "3";
    public static final String CHANNEL_DOWNLOAD_NAME = "下载通知";
    public static final String CHANNEL_CHAT_NAME = "聊天通知";
    public static final String CHANNEL_COMMON_NAME = "通用通知";
    /**
     * Cached system service; getManager and the show and cancel methods fill it on first use, and
     * because it is public and static every caller shares the same instance.
     */
    public static NotificationManager mNotificationMgr;

    public static NotificationManager getManager() {
        // The service is looked up from the application context only once and reused afterwards.
        if (mNotificationMgr == null) {
            mNotificationMgr = (NotificationManager) BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationMgr;
    }

    static {
        // Channels exist only from API 26, and older releases ignore channel ids, so nothing is
        // registered below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = new ArrayList<>(3);

            // Download channel: low importance, with lights, badge, vibration and sound all
            // switched off, so repeated progress updates stay silent.
            NotificationChannel channelDown = new NotificationChannel(CHANNEL_DOWNLOAD, CHANNEL_DOWNLOAD_NAME, NotificationManager.IMPORTANCE_LOW);
            channelDown.enableLights(false);
            channelDown.setShowBadge(false);
            channelDown.setVibrationPattern(new long[]{0});
            channelDown.enableVibration(false);
            channelDown.enableLights(false);
            channelDown.setSound(null, null);
            channels.add(channelDown);

            // Chat channel: high importance, with lights and badge on and vibration off; its sound
            // is left at the channel default.
            NotificationChannel channelChat = new NotificationChannel(CHANNEL_CHAT, CHANNEL_CHAT_NAME, NotificationManager.IMPORTANCE_HIGH);
            channelChat.enableLights(true);
            channelChat.setShowBadge(true);
            channelChat.enableVibration(false);
            channels.add(channelChat);

            // Common channel uses the same quiet settings as the download channel, except that its
            // sound stays at the default.
            NotificationChannel channelCommon = new NotificationChannel(CHANNEL_COMMON, CHANNEL_COMMON_NAME, NotificationManager.IMPORTANCE_LOW);
            channelCommon.enableLights(false);
            channelCommon.setShowBadge(false);
            channelCommon.enableVibration(false);
            channels.add(channelCommon);
            // Re-registering an existing id only updates its name and description, so later
            // changes here to importance, lights or sound do not reach devices that have already
            // created the channel.
            getManager().createNotificationChannels(channels);
        }
    }

    /**
     * The two-argument constructor attaches the channel id, while below API 26 the one-argument
     * form is used because channels are not available.
     */
    private static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new NotificationCompat.Builder(context, channelId)
                : new NotificationCompat.Builder(context);
    }

    public static NotificationCompat.Builder createDownloadBuilder(Context context) {
        return createBuilder(context, CHANNEL_DOWNLOAD);
    }

    /**
     * 默认配置无声音、无振动、仅通知栏显示
     */
    public static NotificationCompat.Builder createCommonBuilder(Context context) {
        return createBuilder(context, CHANNEL_COMMON);
    }

    public static NotificationCompat.Builder createChatBuilder(Context context) {
        return createBuilder(context, CHANNEL_CHAT);
    }

    @Deprecated
    public static void showNotification(Notification notification) {
        // Posts with id 0 and no tag, so each call through this overload replaces the notification
        // from the previous one.
        showNotification(0, notification);
    }

    /**
     * A null tag uses the id-only notify; otherwise the pair (tag, id) identifies the
     * notification, so one id under different tags yields separate entries, and a cancel must pass
     * the same tag to remove one.
     */
    public static void showNotification(String tag, int id, Notification notification) {
        LogUtil.d(TAG, "showNotification: tag = " + tag + ", id = " + id, null);
        if (mNotificationMgr == null)
            mNotificationMgr = (NotificationManager) BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (tag == null) {
            mNotificationMgr.notify(id, notification);
        } else {
            mNotificationMgr.notify(tag, id, notification);
        }
    }

    public static void showNotification(int id, Notification notification) {
        showNotification(null, id, notification);
    }

    /**
     * Posts by id alone, like showNotification(id, notification) but without the log line.
     */
    public static void notifyNotification(int id, Notification notification) {
        if (mNotificationMgr == null)
            mNotificationMgr = (NotificationManager)BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationMgr.notify(id,notification);
    }

    /**
     * Removes the notification posted under this exact tag and id; the int overload passes a null
     * tag, which matches notifications posted without one.
     */
    public static void cancelNotification(String tag, int id) {
        if (mNotificationMgr == null){
            mNotificationMgr = (NotificationManager)BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationMgr.cancel(tag, id);
    }

    public static void cancelNotification(int id){
        cancelNotification(null, id);
    }

    /**
     * Clears every notification this app has posted, across all channels.
     */
    public static void cancelAllNotification() {
        if (mNotificationMgr == null){
            mNotificationMgr = (NotificationManager)BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationMgr.cancelAll();
    }

    /**
     * Posts an auto-cancelling notification on the low-importance common channel with no click
     * action, under NOTIFY_ID_MESSAGE.
     */
    public static void showCommonNotification(Context context, String title, String content){
        Notification notification = NotificationUtils.createNotification(context,null,
                System.currentTimeMillis(),true,title, content, null);
        showNotification(NOTIFY_ID_MESSAGE,notification);
    }

    /**
     * Same as showCommonNotification but on the high-importance chat channel, with public
     * lock-screen visibility through createImportantNotification.
     */
    public static void showImportantNotification(Context context, String title, String content){
        Notification notification = NotificationUtils.createImportantNotification(context,null,
                System.currentTimeMillis(),true,title, content, null);
        showNotification(NOTIFY_ID_MESSAGE,notification);
    }

    public static Notification createOnGoingNotification(Context context,
                                                         @Nullable String soundUri,
                                                         long when,
                                                         boolean autoCancel,
                                                         boolean useVibrate,
                                                         RemoteViews contentView,
                                                         PendingIntent contentIntent) {
        // A null context falls back to the application. On API 26 and later the channel decides
        // sound and vibration, so soundUri and useVibrate take effect only on older releases.
        // useVibrate switches on only the default vibration, leaving the default sound and lights
        // off.
        if (context == null) context = BaseApp.application;
        NotificationCompat.Builder builder = createCommonBuilder(context);
        builder.setSmallIcon(R.drawable.logo_monochrome);
        // A null or empty soundUri leaves the sound unset; anything else is parsed as a Uri.
        if (soundUri != null && !TextUtils.isEmpty(soundUri)) {
            builder.setSound(Uri.parse(soundUri));
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setWhen(when)
                .setAutoCancel(autoCancel)
                .setContent(contentView)
                .setContentIntent(contentIntent);

        if (useVibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        Notification notification = builder.getNotification();
        // OR keeps the flags the builder already set, such as auto-cancel, and adds the ongoing
        // flag so the user cannot swipe this notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    public static Notification createNotification(Context context,
                                                  @Nullable String soundUri,
                                                  long when,
                                                  boolean autoCancel,
                                                  String title,
                                                  String content,
                                                  PendingIntent contentIntent) {
        // Title-and-text notification on the common channel; the large icon is decoded from the
        // logo resource again on every call.
        if (context == null) context = BaseApp.application;
        NotificationCompat.Builder builder = createCommonBuilder(context);
        builder.setSmallIcon(R.drawable.logo_monochrome);
        if (soundUri != null && !TextUtils.isEmpty(soundUri)) {
            builder.setSound(Uri.parse(soundUri));
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setWhen(when)
                .setAutoCancel(autoCancel)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent);

        return builder.build();
    }

    public static Notification createImportantNotification(Context context,
                                                  @Nullable String soundUri,
                                                  long when,
                                                  boolean autoCancel,
                                                  String title,
                                                  String content,
                                                  PendingIntent contentIntent) {
        // Same steps as createNotification, except that it uses the chat channel and sets
        // VISIBILITY_PUBLIC, so the full content shows on a secure lock screen.
        if (context == null) context = BaseApp.application;
        NotificationCompat.Builder builder = createChatBuilder(context);
        builder.setSmallIcon(R.drawable.logo_monochrome);
        if (soundUri != null && !TextUtils.isEmpty(soundUri)) {
            builder.setSound(Uri.parse(soundUri));
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setWhen(when)
                .setAutoCancel(autoCancel)
                .setContentTitle(title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentText(content)
                .setContentIntent(contentIntent);

        return builder.build();
    }

    /**
     * Member names looked up reflectively in isNotificationEnabled; they must match the platform's
     * AppOpsManager field and method.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * 通过反射调用 AppOpsManager.checkOpNoThrow 检查通知权限
     */
    public static boolean isNotificationEnabled(Context context) {
        // Reads the OP_POST_NOTIFICATION code and passes it to checkOpNoThrow with this app's uid
        // and package; only MODE_ALLOWED counts as enabled. Any exception is printed and reported
        // as false, so a lookup failure and a disabled setting look the same to callers.
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
