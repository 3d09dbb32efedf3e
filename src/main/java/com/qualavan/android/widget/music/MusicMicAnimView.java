/*
 * Image view that plays a frame animation while the chat audio message it is bound to is playing,
 * and shows a static image otherwise. resetId binds a message id and two drawable ids, then asks
 * ChatAudioPlayerManager whether that message is playing. Afterwards each PlaybackStateEvent
 * starts or stops the animation by matching the bound id against the event's previous and current
 * message ids.
 */
package com.qualavan.android.widget.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import app.chat.holder.ChatAudioPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicMicAnimView extends RegisterEventBusImageView {

    /**
     * -1 is the same value as ID_INVALID. It means no drawable was given, so startAnim or stopAnim
     * skips setting that image.
     */
    private int mResId = -1; // default res id
    private String mMsgId = null;
    private int mAnimId = -1;

    private static final int ID_INVALID = -1;
    public static final int TAG_MSG_ID = 1;

    public MusicMicAnimView(Context context) {
        super(context);
    }

    public MusicMicAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicMicAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mAnimId must name an animation-list drawable, because getDrawable() is cast to
     * AnimationDrawable right after it is set.
     */
    private void startAnim() {
        if (mAnimId != ID_INVALID) {
            setImageResource(mAnimId);
            ((AnimationDrawable) getDrawable()).start();
        }
    }

    /**
     * Stops the running animation only if the current drawable is an AnimationDrawable, then swaps
     * in the static image when one was given.
     */
    private void stopAnim() {
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }
        if (mResId != ID_INVALID) {
            setImageResource(mResId);
        }
    }

    private void update() {
        if (mMsgId != null
                && ChatAudioPlayerManager.getInstance(getContext())
                        .isPlaying(mMsgId)) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(
            ChatAudioPlayerManager.PlaybackStateEvent event) {
        if (event != null && mMsgId != null) {
            // previousMid is checked first, so if the bound id equals both ids the animation is
            // stopped.
            if (mMsgId.equals(event.previousMid)) {
                stopAnim();
            } else if (mMsgId.equals(event.currentMid)) {
                startAnim();
            }
        }
    }

    public void resetId(String msgId, int resId, int animId) {
        mMsgId = msgId;
        mResId = resId;
        mAnimId = animId;
        update();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
