// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; facts about the device, the network and the packets.
package cn.jpush.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class a_2 {

    /** The platform, as sent in the device summary. */
    public static String a = "Android " + Build.VERSION.RELEASE;

    private static final String KEY_EXTRA = "device_extra";
    private static final String KEY_REDIRECT = "redirect_address";
    private static final String KEY_REGISTRATION = "registration_id";

    private static volatile String sRedirect;

    /** The device's Android id. */
    public static String i(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device's Android id, or def when it has none. */
    public static String i(Context context, String def) {
        String id = i(context);
        return id.isEmpty() ? def : id;
    }

    /** True when this app holds the permission. */
    public static boolean c(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The application meta-data value for key, or "". */
    public static String a(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Maker and model of the device. */
    public static String k(Context context) {
        return Build.MANUFACTURER + "," + Build.MODEL;
    }

    /** The brand of the device. */
    public static String d(Context context) {
        return Build.BRAND;
    }

    /** The extra device value stored with j(Context, String). */
    public static String j(Context context) {
        return ae_2.a(context, KEY_EXTRA, "");
    }

    public static void j(Context context, String extra) {
        ae_2.b(context, KEY_EXTRA, extra);
    }

    /** The stored value for key, or def. */
    public static String g(Context context, String def) {
        return ae_2.a(context, "device_secondary", def);
    }

    /** Stores value under key. */
    public static void c(Context context, String key, String value) {
        ae_2.b(context, key, value);
    }

    /** The stored registration id, or "". */
    public static String t(Context context) {
        return ae_2.a(context, KEY_REGISTRATION, "");
    }

    /** The server address a redirect packet names; kept for the next connection. */
    public static void c(String address) {
        sRedirect = address;
    }

    /** Command of a packet (byte 2). */
    public static int b(byte[] packet) {
        return packet[2] & 0xff;
    }

    /** Length of a packet (bytes 0-1). */
    public static int c(byte[] packet) {
        return ((packet[0] & 0xff) << 8) | (packet[1] & 0xff);
    }

    public static int a(byte value) {
        return value & 0xff;
    }

    /** Flushes the trace log; the log is not buffered. */
    public static void b() {
    }

    /** True when a network is connected. */
    public static boolean b(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected();
    }

    /** Type of the connected network (ConnectivityManager.TYPE_*), or -1. */
    public static int g(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** A name for the current network, to notice when it changes. */
    public static String v(Context context) {
        NetworkInfo info = network(context);
        return info == null ? "none" : info.getTypeName() + "/" + info.getSubtypeName();
    }

    private static NetworkInfo network(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when the app may show notifications. */
    public static boolean n(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && (Build.VERSION.SDK_INT < 24 || manager.areNotificationsEnabled());
    }

    /** True when the push service may run; it never may without the push network. */
    public static boolean p(Context context) {
        return cn.jpush.android.PushEnabler.isEnabled(context);
    }

    /** True when the device is a tablet-sized screen. */
    public static boolean w(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Forgets the stored registration id. */
    public static void q(Context context) {
        ae_2.b(context, KEY_REGISTRATION, "");
    }

    /** Shows the message as a notification (title and text). */
    public static void a(Context context, cn.jpush.android.data.a_2 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(cn.jpush.android.PushEnabler.notificationIcon)
                .setContentTitle(message.i)
                .setContentText(message.l)
                .setAutoCancel(true)
                .build();
        manager.notify(String.valueOf(message.c).hashCode(), notification);
    }
}
