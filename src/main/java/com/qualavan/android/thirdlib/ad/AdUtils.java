/*
 * Helpers for the ad SDK: starting it, reading ad switches from the server config, and requesting
 * the permissions ads need. isFirstScreenAdOn reads the config on every call. getHomeFeedAdShowPos
 * caches its first answer in a static field for the rest of the process.
 */
package com.qualavan.android.thirdlib.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;

import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.ServerConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class AdUtils {
    private static final String TAG = "AdUtils";

    public static final double WH = 0.75;

    public static final String APPID = "YOUR_ADMOB_APP_ID";
    public static final int CODE_PERMIDSSIONS = 1;
    private static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * A null value means not computed yet; -1 means the home feed ad is off.
     */
    private static Integer sFeedAdShowPos = null;

    public static void init(Context context) {
        LogUtils.d(TAG, "ad init");
        ADMobGenSDK.instance().initSdk(
                context, APPID, false, "AdMob", "gdt", "baidu", "toutiao");
    }

    /**
     * A missing config at any level counts as off; only show == 1 turns it on.
     */
    public static boolean isFirstScreenAdOn() {
        ServerConfigDto.AndroidConfigDto config = ServerConfigUtils.getAndroidConfig();
        if (config == null || config.getAd() == null || config.getAd().getFirst_screen() == null)
            return false;

        return config.getAd().getFirst_screen().getShow() == 1;
    }

    /**
     * The first call decides the result. For example, show 1 with index 3 returns 3 on every later
     * call, even if the config changes. If the config is not loaded yet, -1 is cached and stays.
     */
    public static int getHomeFeedAdShowPos() {
        if (sFeedAdShowPos == null) {
            ServerConfigDto.AndroidConfigDto config = ServerConfigUtils.getAndroidConfig();
            if (config != null && config.getAd() != null) {
                ServerConfigDto.HomeFeedBean homeFeedBean = config.getAd().getHome_feed();
                if (homeFeedBean != null && homeFeedBean.getShow() == 1) {
                    sFeedAdShowPos = homeFeedBean.getIndex();
                    return sFeedAdShowPos;
                }
            }
            sFeedAdShowPos = -1;
        }

        return sFeedAdShowPos;
    }

    /**
     * Requests only the permissions not yet granted, with CODE_PERMIDSSIONS, and returns false;
     * the caller must then wait for the permission result. It returns true only when all five are
     * already granted.
     */
    public static boolean requestAdNeedPermissions(Activity activity) {
        List<String> mMissPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if ((ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)) {
                mMissPermissions.add(permission);
            }
        }
        if (!mMissPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    mMissPermissions.toArray(new String[mMissPermissions.size()]),
                    CODE_PERMIDSSIONS);
            return false;
        }
        return true;
    }
}
