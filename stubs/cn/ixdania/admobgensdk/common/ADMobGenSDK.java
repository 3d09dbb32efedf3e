// Stand-in for ADMobGen (cn.ixdania.admobgensdk): SDK setup; no ad platform is contacted.
package cn.ixdania.admobgensdk.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * initSdk only stores its arguments, turning null platforms into an empty array, and
 * getScreenHeight reads the context's display metrics.
 */
public class ADMobGenSDK {

    private static final ADMobGenSDK INSTANCE = new ADMobGenSDK();

    private String mAppId;
    private boolean mDebug;
    private String[] mPlatforms = new String[0];

    public static ADMobGenSDK instance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, boolean debug, String... platforms) {
        this.mAppId = appId;
        this.mDebug = debug;
        this.mPlatforms = platforms != null ? platforms : new String[0];
    }

    /** The display's height in pixels. */
    public int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
