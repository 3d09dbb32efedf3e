/*
 * Builds two composite view animations from XML animation resources. The first slides a TextView
 * in, holds it, then slides it out, and starts at once. The second fades in and then fades out
 * after a delay, and is returned unstarted.
 */
package com.qualavan.android.utils.anim;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.qualavan.android.R;

/**
 * 动画工具类
 */
public class AnimUtils {

    /**进入与退出之间的停留时间*/
    private static final int DURATION_IN_OUT_WAITING = 3000;

    /**
     * Clearing first stops any slide still running on the view, so a repeated call restarts the
     * sequence from the top.
     */
    public static void startSlideInAndOutAnim(Context context, TextView tv, Animation.AnimationListener listener) {
        tv.clearAnimation();

        //初始化进入动画
        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
        slideInAnim.setDuration(500);
        slideInAnim.setInterpolator(new DecelerateInterpolator(0.7f));

        //初始化消失动画
        Animation slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
        slideOutAnim.setDuration(500);
        // The slide-out waits for the 500 ms slide-in plus the 3000 ms hold, so it runs from 3500
        // ms to 4000 ms after the start.
        slideOutAnim.setStartOffset(DURATION_IN_OUT_WAITING+500);
        slideOutAnim.setInterpolator(new AccelerateInterpolator(0.7f));

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideInAnim);
        animationSet.addAnimation(slideOutAnim);
        // The listener is on the set, not the children, so it reports the sequence as a whole.
        animationSet.setAnimationListener(listener);
        tv.startAnimation(animationSet);
    }


    /** 淡入后延时淡出的动画 **/
    public static Animation getVolumeViewAnim(Context context) {
        //渐显动画
        Animation alphaIn = AnimationUtils.loadAnimation(context, R.anim.anim_popup_window_fade_in);
        //渐隐动画
        Animation alphaDismiss = AnimationUtils.loadAnimation(context, R.anim.anim_popuo_window_fade_out);
        // The fade-out begins 2000 ms after the set starts, whatever duration the fade-in resource
        // declares.
        alphaDismiss.setStartOffset(2000);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaIn);
        animationSet.addAnimation(alphaDismiss);

        // The caller must start the returned set on a view.
        return animationSet;
    }
}
