/*
 * A text bar that slides up from the bottom of a given parent layout, can hide itself after a set
 * time, and can be looked up by a string key in a static registry. make() builds it, adds it to
 * the parent and records the parent's current height as the slide distance. setMessage,
 * setDuration and withKey configure it, and show() runs the slide-in. When the slide-in ends, a
 * positive duration schedules slideOut, whose animation ends by removing the view from its parent
 * and from the registry. cancel() and cancelWithKey() skip the animation and remove it at once.
 */
package com.qualavan.android.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

import app.share.FrescoHelper;
import app.channel.ChannelTracker;

public class FloatBar extends AppCompatTextView {

    /**
     * withKey adds entries, and cancelWithKey, removeFromParent and onDetachedFromWindow drop
     * them. Reusing a key replaces the older bar in the map without removing that bar from its
     * parent.
     */
    private static final Map<String, FloatBar> mCreatedFbs = new HashMap<String, FloatBar>();
    /**
     * Sentinel meaning the bar stays until cancelled; it is the default, so without setDuration no
     * automatic slide-out is scheduled.
     */
    public static final int DURATION_MAX = -1;
    private final ViewPropertyAnimator mAnimator;

    private int mDuration = DURATION_MAX;
    private String mMessage;
    /**
     * Slide distance in pixels, taken from the parent's height at attach time; if the parent has
     * not been laid out yet this is 0 and the slides move nothing.
     */
    private int mTranslationY = 0;
    private ViewGroup mParentVg;

    private FloatBar(Context context, ViewGroup v) {
        super(context);

        ChannelTracker.ThemeColors palette = ChannelTracker.getCurrentTheme();
        // Skin colors are used only when a theme exists and skins are enabled; the color array is
        // indexed by each role's ordinal.
        if (palette != null && ChannelTracker.isSkinEnabled()) {
            setBackgroundColor(palette.colors[ChannelTracker.ThemeColorRole.sense_bg_color.ordinal()]);
            setTextColor(palette.colors[ChannelTracker.ThemeColorRole.sense_sub_color.ordinal()]);
        } else {
            setBackgroundColor(FrescoHelper.imageTools.parseColor("#FFFFFF"));
            setTextColor(Color.argb(255, 135, 135, 135));
        }

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);

        // One animator is reused for both slides, so reset() can clear its listener and cancel
        // whichever slide is running.
        mAnimator = animate();
        mParentVg = v;
        attachToParent();
    }

    private void attachToParent() {
        if (mParentVg != null) {
            // LinearLayout children are inserted at index 0 so the bar comes first, while
            // RelativeLayout and FrameLayout get it appended on top. Other parent types do not
            // receive the view, but the height is still read.
            if (mParentVg instanceof LinearLayout) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mParentVg.addView(this, 0, lp);
            } else if (mParentVg instanceof RelativeLayout || mParentVg instanceof FrameLayout) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                mParentVg.addView(this, lp);
            }
            mTranslationY = mParentVg.getHeight();
        }
    }

    private void bottomIn() {
        // Starts one parent height below its place and moves up by that same amount, ending at
        // translation 0. Example: a parent height of 600 gives a translation of 600, then a move
        // of -600 over 300 ms.
        setTranslationY(mTranslationY);
        mAnimator.translationYBy(-mTranslationY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Example: setDuration(3000) slides it out 3 s after it arrives;
                        // DURATION_MAX, zero or any other non-positive value keeps it shown.
                        if (getDuration(FloatBar.this) != DURATION_MAX) {
                            if (getDuration(FloatBar.this) > 0) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideOut(FloatBar.this);
                                    }
                                }, getDuration(FloatBar.this));
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled slide-in removes the bar; reset() clears this listener
                        // before cancelling, so cancel() does not pass through here.
                        detachFromParent(FloatBar.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
                                                                                                        ).start();
    }

    private void bottomOut() {
        // Moves down by the stored height from wherever it stands, then removes itself whether the
        // slide ends or is cancelled; once the bar is detached, mParentVg is null and nothing
        // happens.
        if (mParentVg != null) {
            mAnimator.translationYBy(mTranslationY).setDuration(300).setInterpolator(new AccelerateInterpolator()).setListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            detachFromParent(FloatBar.this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            detachFromParent(FloatBar.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }
                                                                                                      ).start();
        }
    }

    public static void cancelWithKey(String key) {
        // The entry leaves the map before cancel runs, so removeFromParent finds nothing more to
        // drop for this key.
        FloatBar fb = mCreatedFbs.remove(key);
        if (fb != null) {
            fb.cancel();
        }
    }

    private void removeFromParent() {
        if (mParentVg != null) {
            // Removing through values() drops one entry whose value is this bar, under whatever
            // key it was registered with.
            mCreatedFbs.values().remove(this);
            mParentVg.removeView(this);
            mParentVg = null;
        }
    }

    private void reset() {
        setTranslationY(0);
        // Clearing the listener before cancelling keeps this cancel from firing onAnimationCancel
        // and its detach.
        mAnimator.setListener(null).cancel();
    }

    public void cancel() {
        reset();
        removeFromParent();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the parent cleared, later show, bottomOut or removeFromParent calls do nothing,
        // since each checks mParentVg.
        mParentVg = null;
        mCreatedFbs.values().remove(this);
        reset();
    }

    public FloatBar setMessage(String msg) {
        mMessage = msg;
        setText(msg);
        return this;
    }

    public FloatBar setMessage(int resId) {
        mMessage = getResources().getString(resId);
        setText(mMessage);
        return this;
    }

    public static int getDuration(FloatBar fb) {
        return fb.mDuration;
    }

    /**
     * slideOut and detachFromParent are what the delayed runnables and animator listeners call on
     * the outer bar.
     */
    public static void slideOut(FloatBar fb) {
        fb.bottomOut();
    }

    public static void detachFromParent(FloatBar fb) {
        fb.removeFromParent();
    }

    public static FloatBar get(String key) {
        return mCreatedFbs.get(key);
    }

    /**
     * The bar is added to the parent here, before any message or show() call, so until show() runs
     * it sits at its final position.
     */
    public static FloatBar make(Context context, ViewGroup parent) {
        return new FloatBar(context, parent);
    }

    public void show() {
        // Does nothing for a bar whose parent is gone, for example after cancel or detach.
        if (mParentVg != null) {
            bottomIn();
        }
    }

    public void cancelWithAnimation() {
        bottomOut();
    }

    public void cancelWithAnimationDelayed(long delayMillis) {
        // Example: cancelWithAnimationDelayed(500) starts the slide-out 500 ms later, regardless
        // of any duration set.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut(FloatBar.this);
            }
        }, delayMillis);
    }

    public FloatBar setDuration(int duration) {
        mDuration = duration;
        return this;
    }


    public FloatBar withKey(String key) {
        // Registering is optional; bars without a key behave the same but cannot be found by get()
        // or cancelWithKey().
        mCreatedFbs.put(key, this);
        return this;
    }
}
