/*
 * Static view helpers: most delegate straight to FrescoHelper, while margin setting and the
 * double-click guard are done here. Dp values are converted with DisplayUtils.dip2px against the
 * view's own context. The double-click guard keeps one timestamp for the whole process, so it
 * spans all views and screens. The private constructor leaves INSTANCE as the only instance.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator;
import com.qualavan.android.widget.DecoratedAvatar;

import app.display.DisplayUtils;
import app.share.FrescoHelper;

/**
 * View helpers: sizes and margins, drawee controllers, avatars, colours and a double-click guard.
 * All members are static; INSTANCE is for callers that reach them through an instance.
 */
public class ViewUtils {

    public static final ViewUtils INSTANCE = new ViewUtils();

    /**
     * Time of the last isFastDoubleClick call in milliseconds, shared by every caller; it is 0
     * until the first call, so the first call never counts as fast.
     */
    private static long lastClickTime;

    private ViewUtils() {
    }

    public static void setViewSize(View view, int width, int height) {
        FrescoHelper.setViewSize(view, width, height);
    }

    public static void setViewSizeWithDp(View view, int widthDp, int heightDp) {
        Context context = view.getContext();
        // Both sizes are converted with the view's context before being handed to setViewSize.
        setViewSize(view, DisplayUtils.dip2px(context, widthDp), DisplayUtils.dip2px(context, heightDp));
    }

    /** Sets the margins, in dp when isDp is true, else in px. The view must have margin params. */
    public static void setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views whose params carry no margins are left unchanged, with no error.
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Context context = view.getContext();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        if (isDp) {
            // The parameters come as left, right, top, bottom, but setMargins takes left, top,
            // right, bottom, so they are reordered here.
            mlp.setMargins(DisplayUtils.dip2px(context, left), DisplayUtils.dip2px(context, top),
                    DisplayUtils.dip2px(context, right), DisplayUtils.dip2px(context, bottom));
        } else {
            mlp.setMargins(left, top, right, bottom);
        }
        // Setting the params back makes the view request a new layout; changing the margin object
        // alone would not.
        view.setLayoutParams(mlp);
    }

    public static DraweeController createDraweeController(Context context, Uri uri, ControllerListener<? super ImageInfo> listener) {
        return FrescoHelper.buildController(context, uri, listener);
    }

    public static DraweeController createDraweeController(Context context, int resId, ControllerListener<? super ImageInfo> listener) {
        return FrescoHelper.buildController(context, resId, listener);
    }

    public static DraweeController createDraweeController(Context context, Uri uri, ControllerListener<? super ImageInfo> listener, DraweeView<?> view) {
        return FrescoHelper.createController(context, uri, listener, view);
    }

    public static void configUserAvatar(String avatarUrl, String decorationUrl, DecoratedAvatar view, int sizeDp, boolean small) {
        FrescoHelper.loadAvatar(avatarUrl, decorationUrl, view, sizeDp, small);
    }

    /** See FrescoHelper.setReasonText. */
    public static void configUserIdentityTv(String text, int highlightColor, int textColor, String highlight, TextView view) {
        FrescoHelper.setReasonText(text, highlightColor, textColor, highlight, view);
    }

    public static int parseColor(String color) {
        return FrescoHelper.parseColor(color);
    }

    public static void setThemeTabPagerIndicator(TabPageIndicator indicator, TabPageIndicator.IndicatorMode mode) {
        FrescoHelper.setIndicatorMode(indicator, mode);
    }

    /** True when called again within intervalMs of the last call. */
    public static boolean isFastDoubleClick(long intervalMs) {
        long now = System.currentTimeMillis();
        // The timestamp is updated even when a click counts as fast, so with a 500 ms interval,
        // taps every 300 ms keep returning true after the first.
        boolean fast = now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        // Uses a default interval of 500 ms.
        return isFastDoubleClick(500);
    }
}
