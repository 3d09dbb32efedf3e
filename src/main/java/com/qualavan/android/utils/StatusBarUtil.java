/*
 * Window helpers: one reads the platform's status bar height, and the other hides the system bars.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 状态栏与导航栏工具
 */
public class StatusBarUtil {

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's "status_bar_height" dimension; an id of 0 means the resource
        // was not found, and the result is then 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 隐藏底部虚拟按键，并全屏
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // These flags replace any visibility flags set earlier; IMMERSIVE_STICKY lets a swipe show
        // the bars briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
