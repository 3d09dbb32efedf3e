/*
 * Static helpers that pass screen navigation to NavUtils, plus two that act directly on intents or
 * windows.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import app.share.NavUtils;

/**
 * Starting screens and small window settings, mostly over {@link NavUtils}.
 */
public class ActivityUtils {

    public static void startLoginActivity(Context context) {
        NavUtils.startLogin(context);
    }

    /** The screen shown to users who are not logged in: the login screen. */
    public static void startNoLoginActivity(Context context) {
        // Currently identical to startLoginActivity.
        NavUtils.startLogin(context);
    }

    public static boolean isCurrentChannelActivity(Activity activity) {
        return NavUtils.isChannelInfoActivity(activity);
    }

    public static Intent prepareIntent(Context context, Class<? extends Activity> cls) {
        return NavUtils.createIntent(context, cls);
    }

    /** Starts intent; outside an Activity it is started as a new task. */
    public static void start(Context context, Intent intent) {
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's intent object itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Lets the content draw under a translucent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        // The flag only adds to the window's flags; nothing here clears it later.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
