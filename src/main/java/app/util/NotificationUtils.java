/*
 * Builds and posts system notifications through one NotificationManager kept in a static field.
 * That field is filled on first use from AppContext.context, so the context must be set before
 * this class is loaded. On API 26+, loading the class registers three channels.
 * createDownloadBuilder ties a notification to channel 1; createGeneralBuilder, which both build
 * methods use, ties it to channel 3. The show, post and cancel methods hand the built Notification
 * objects to the manager by id and optional tag.
 */
package app.util;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import common.AppContext;
import app.drawable.AppResources;
import androidx.core.app.NotificationCompat;
import logging.AppLog;

public class NotificationUtils {
    /**
     * Null until a method needs it. Each method that needs it fills it lazily, so they all share
     * one instance.
     */
    public static NotificationManager manager;

    static {
        // Channels exist only from API 26. Once a channel is created, recreating it with the same
        // id cannot change its importance or sound, so edits here reach only fresh installs or new
        // ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = new ArrayList<>(3);
            // Channel 1 is fully quiet: low importance, with no badge, lights, vibration or sound.
            NotificationChannel channel = new NotificationChannel("1",  "下载通知", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null,null); channels.add(channel);

            // Channel 2 is the only high-importance channel, which lets its notifications appear
            // as heads-up banners.
            channel = new NotificationChannel("2", "聊天通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channels.add(channel);

            channel = new NotificationChannel("3", "通用通知", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channels.add(channel);

            NotificationManager manager = getNotificationManager();
            manager.createNotificationChannels(channels);
        }
    }

    public static void cancelAll(){
        if(manager == null) manager = ((NotificationManager)AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.cancelAll();
    }

    public static void cancelById(int id){
        cancelTagged(null, id);
    }

    public static void cancelTagged(final String tag, final int id){
        if(manager == null) manager = ((NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.cancel(tag, id);
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder;
        // Below API 26 the single-argument constructor is used, so channelId has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        return builder;
    }

    public static NotificationCompat.Builder createGeneralBuilder(Context context){
        return createBuilder(context,"3");
    }

    public static NotificationCompat.Builder createDownloadBuilder(Context context){
        return createBuilder(context,"1");
    }

    public static Notification buildNotification(
            Context context,
            String ringtone,
            final long time,
            final boolean cancelWhenClick,
            final String title,
            final String content,
            final PendingIntent pending){

        Context cxt = context;
        // A null context falls back to AppContext.context, which then also supplies the resources
        // for the large icon.
        if(cxt == null) cxt = AppContext.context;
        final NotificationCompat.Builder builder = createGeneralBuilder(cxt);

        final Resources resources = cxt.getResources();
        int iconId = AppResources.logo_monochrome;
        builder.setSmallIcon(iconId);
        // Only a non-empty ringtone sets a sound. On API 26 and above, the general channel's own
        // settings decide the sound instead.
        if(ringtone != null && !TextUtils.isEmpty(ringtone)){
            builder.setSound(Uri.parse(ringtone));
        }
        // The logo bitmap is decoded again on every call; nothing caches it.
        final Bitmap iconRes = BitmapFactory.decodeResource(resources, AppResources.logo);
        // With cancelWhenClick true, a tap removes the notification. A null pending intent, as
        // showDefaultNotification passes, leaves the notification with no tap action.
        builder.setLargeIcon(iconRes)
                .setWhen(time)
                .setAutoCancel(cancelWhenClick)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending);
        return builder.build();
    }



    public static Notification buildRemoteNotification(Context context,
                                                       String ringtone,
                                                       final long time,
                                                       final boolean cancelWhenClick,
                                                       final boolean vibrate,
                                                       final RemoteViews remoteViews,
                                                       final PendingIntent pending){
        Context cxt = context;
        if(cxt == null) cxt = AppContext.context;
        final NotificationCompat.Builder builder = createGeneralBuilder(cxt);

        final Resources resources = cxt.getResources();
        int iconId = AppResources.logo_monochrome;
        builder.setSmallIcon(iconId);
        if(ringtone != null && !TextUtils.isEmpty(ringtone)){
            builder.setSound(Uri.parse(ringtone));
        }
        final Bitmap iconRes = BitmapFactory.decodeResource(resources, AppResources.logo);
        builder.setLargeIcon(iconRes)
                .setWhen(time)
                .setAutoCancel(cancelWhenClick)
                .setContent(remoteViews)
                .setContentIntent(pending);

        // On API 26 and above, vibration follows the channel's settings instead of these defaults.
        if(vibrate){
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        Notification notification = builder.build();
        // The ongoing flag is added after build so the posted notification cannot be swiped away,
        // while auto-cancel still lets a tap dismiss it.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    public static NotificationManager getNotificationManager(){
        if(manager == null) manager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    public static boolean isNotificationEnabled(Context context) {
        boolean enabled = false;
        // The post-notification app op is read by reflection, because OP_POST_NOTIFICATION and the
        // int-based checkOpNoThrow are not in the public API. Any reflection or cast failure is
        // caught and reported as disabled.
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());

            // The field is static, so the object passed to get is ignored.
            int value = ((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class));
            Object opValue = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(mAppOps, value, uid, pkg);

            enabled = ((Integer)opValue).intValue() == AppOpsManager.MODE_ALLOWED;
        }catch(Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }

    public static void postNotification(final int id, final Notification notification) {
        if(manager == null) manager = ((NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.notify(id, notification);
    }

    public static void showDefaultNotification(Context context, final String title, final String content) {
        Notification notification = buildNotification(context,
                null,
                System.currentTimeMillis(),
                true,
                title,
                content,
                null);
        // A fixed id with no tag, so each default notification replaces the previous one instead
        // of stacking.
        NotificationUtils.showNotificationById(2333, notification);
    }

    public static void showNotificationById(final int id,final Notification notification){
        NotificationUtils.showTaggedNotification(null,id,notification);
    }

    public static void showTaggedNotification(final String tag, final int id, final Notification notification) {
        AppLog.logInfo("NotificationUtils", String.format("showNotification: tag = %s, id = %s", tag, id), null);

        if(manager == null) manager = ((NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE));
        // A null tag posts under the id alone. cancelTagged must match the same tag and id, so
        // cancelById, which passes a null tag, does not remove a tagged notification.
        if(tag == null) {
            manager.notify(id, notification);
        } else {
            manager.notify(tag, id, notification);
        }
    }



}
