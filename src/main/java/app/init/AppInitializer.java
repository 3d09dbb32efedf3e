/*
 * Splits the app's startup setup of third-party SDKs into steps. initDelayed does nothing until
 * the user has agreed to the privacy terms. It then sets up the PrivacySentry hook, crash
 * reporting and the DNS resolver at once. The image pipeline, channel setup and device-id page
 * wait for the first idle moment of the calling thread's message queue. initCore, guarded by a
 * flag, starts push and IM setup.
 */
package app.init;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qualavan.im.IMApi;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.yl.lib.sentry.hook.PrivacySentry;
import com.yl.lib.sentry.hook.PrivacySentryBuilder;

import app.share.AnalyticsHelper;
import app.share.ConfigUtils;
import app.share.PushManager;

public class AppInitializer {
    /**
     * Set before any setup call runs, so any later initCore call returns at once, even if the
     * first one threw part way through.
     */
    public static volatile boolean initialized = false;

    public static void initCore(Application application) {
        if (initialized) return;
        initialized = true;

        PushManager.init(application);
        IMApi.getApi().init();
    }

    public static void initImagePipeline(Application application){
        Fresco.initialize(application);
        ConfigUtils.initChannel(application);
        AnalyticsHelper.loadDeviceIdPage();
    }

    public static void initCrashReporting(Application application){
        PrivacySentryBuilder builder = new PrivacySentryBuilder()
                .configResultFileName("buyer_privacy")
                .syncDebug(true);
        PrivacySentry.Privacy.INSTANCE.init(application, builder);
        CrashReport.initCrashReport(application,"YOUR_BUGLY_APP_ID",false);
        CrashReport.setAppChannel(application,"vivo");
        MSDKDnsResolver.getInstance().init(
                application,
                "YOUR_DNS_APP_ID",
                "YOUR_DNS_ID",
                "YOUR_DNS_KEY",
                "119.29.29.98",
                false,
                1000
        );
    }
    public static void initDelayed(Application application,boolean isPrivacyAgreed){
        if (!isPrivacyAgreed) return;
        initCrashReporting(application);
        // Looper.myQueue() is the calling thread's own queue, so initDelayed must run on a thread
        // that has a Looper.
        Looper.myQueue().addIdleHandler(() -> initDeferred(application));
    }

    // Runs once on idle; returning false removes the idle handler
    public static boolean initDeferred(Application application){
        initImagePipeline(application);
        return false;
    }
}
