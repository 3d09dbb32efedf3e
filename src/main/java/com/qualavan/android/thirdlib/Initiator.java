/*
 * Starts the app's third-party libraries behind a compliance switch. legalInit first passes the
 * flag to HeGuiChecker, then runs either init or preInit, whose body is empty. init sets up each
 * library in turn on the calling thread: image loading, push, config, analytics, the IM socket,
 * the two ad SDKs, Bugtags and HttpDNS.
 */
package com.qualavan.android.thirdlib;

import android.app.Application;

import com.blankj.utilcode.util.StringUtils;
import com.bugtags.library.Bugtags;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qualavan.android.R;
import com.qualavan.android.thirdlib.ad.AdUtils;
import app.share.ConfigUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.PushUtils;
import com.qualavan.android.utils.SameAnalyticHelper;
import com.qualavan.im.IMApi;
import com.tencent.msdk.dns.MSDKDnsResolver;

import me.simple.checker.HeGuiChecker;

/**
 * 第三方库 初始化
 */

public class Initiator {
    private static final String TAG = "Initiator";

    /**
     * 预初始化
     */
    private static void preInit(Application application) {
    }

    /**
     * 初始化
     */
    private static void init(Application application) {
        Fresco.initialize(application);

        PushUtils.initPush(application);

        ConfigUtils.init(application);
        SameAnalyticHelper.init();

        // Socket
        IMApi.getApi().init();

        AdUtils.init(application);
        // The init callback only logs; a failure here does not stop the steps that follow.
        TTAdSdk.init(application,
                new TTAdConfig.Builder()
                        .appId("YOUR_TTAD_APP_ID")
                        .useTextureView(true)
                        .appName(StringUtils.getString(R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(false)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        LogUtils.d(TAG, "initSdk TTAdSdk success");

                    }

                    @Override
                    public void fail(int code, String msg) {
                        LogUtils.e(TAG, "initSdk TTAdSdk error " + code + ", " + msg);
                    }
                });

        Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0);

        // 初始化腾讯HttpDns
        MSDKDnsResolver.getInstance().init(
                application,
                "YOUR_HTTPDNS_APP_ID", "YOUR_HTTPDNS_DNS_ID", "YOUR_HTTPDNS_DNS_KEY",
                "119.29.29.98", false,
                1000);
    }

    /**
     * 合规/提审检查
     */
    public static void legalInit(Application application, boolean allow) {
        // The checker gets the flag before any library starts.
        HeGuiChecker.allow(allow);

        // When allow is false, no third-party library is started at all.
        if (allow) {
            init(application);
        } else {
            preInit(application);
        }
    }
}
