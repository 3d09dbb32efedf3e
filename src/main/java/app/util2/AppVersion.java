/*
 * Keeps three public static flags, which the static initializer sets to enabled, active and not
 * verbose. Also reads the installed package's version code, routing the package lookup through the
 * privacy proxy call helper.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

/**
 * 应用版本
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AppVersion {
    public static boolean active;

    public static boolean enabled;

    public static boolean verbose;

    static {
        enabled = true;
        active = true;
        verbose = false;
    }

    /**
     * 获取版本代码，取不到时返回 0
     */
    public static int getVersionCode(Context c) {
        try {
            // Flags 0 asks for no optional package details, and only the versionCode field is
            // read.
            return PrivacyProxyCall.Proxy.getPackageInfo(c.getPackageManager(), c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

}
