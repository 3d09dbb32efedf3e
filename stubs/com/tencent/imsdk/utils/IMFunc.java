// Stand-in for Tencent IM SDK (com.tencent.imsdk): tells the phone maker from android.os.Build.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {

    private static boolean brandIs(String... names) {
        String brand = String.valueOf(Build.BRAND).toLowerCase();
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        for (String name : names) {
            if (brand.contains(name) || maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBrandXiaoMi() {
        return brandIs("xiaomi", "redmi");
    }

    public static boolean isBrandHuawei() {
        return brandIs("huawei", "honor");
    }

    public static boolean isBrandVivo() {
        return brandIs("vivo");
    }

    public static boolean isBrandOppo() {
        return brandIs("oppo", "realme", "oneplus");
    }

    public static boolean isBrandMeizu() {
        return brandIs("meizu");
    }
}
