// Stand-in for PrivacySentry (com.yl.lib): privacy-sensitive system calls, passed straight
// through to the platform.
package com.yl.lib.privacy_proxy;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

public class PrivacyProxyCall {

    /**
     * Each method here only forwards to the platform call, while PrivacySentry's own proxies also
     * record every call they see for their privacy report.
     */
    public static class Proxy {

        public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
            return manager.getRunningAppProcesses();
        }

        public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
                throws PackageManager.NameNotFoundException {
            return manager.getPackageInfo(packageName, flags);
        }

        public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
            return manager.queryIntentActivities(intent, flags);
        }

        public static Location getLastKnownLocation(LocationManager manager, String provider) {
            return manager.getLastKnownLocation(provider);
        }

        public static void requestLocationUpdates(LocationManager manager, String provider, long minTime,
                                                  float minDistance, LocationListener listener) {
            manager.requestLocationUpdates(provider, minTime, minDistance, listener);
        }

        public static void setText(ClipboardManager manager, CharSequence text) {
            manager.setText(text);
        }

        public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
            manager.setPrimaryClip(clip);
        }

        public static String getHostAddress(InetAddress address) {
            return address.getHostAddress();
        }

        public static File getExternalStorageDirectory() {
            return Environment.getExternalStorageDirectory();
        }
    }
}
