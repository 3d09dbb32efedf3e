/*
 * Tells whether a package is installed: asking PackageManager for its info succeeds for an
 * installed package and throws NameNotFoundException otherwise, which maps to false.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用的信息
 */
public class AppInfoUtils {

    /**
     * 该包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details, because only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
