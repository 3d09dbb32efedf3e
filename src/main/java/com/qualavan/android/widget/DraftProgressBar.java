/*
 * Shows a draft's progress by polling a shared static map of key to percent every 50 ms through a
 * Handler, and rebuilds its progress drawable from the colors passed to decorate(). start() picks
 * the key and category, and categories without draft-progress support jump straight to 100. Each
 * updateProgress() pass reads the map and applies the value. It then stops at 99 or above,
 * removing the entry, or posts a message whose handler calls refreshProgress, which runs
 * updateProgress again. Hiding the window or the view, or an empty key, ends the loop through
 * release().
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.qualavan.android.widget.channel.SkinDecorator;

import java.util.HashMap;

import app.share.Logger;
import app.channel.ChannelCategories;

public class DraftProgressBar extends ProgressBar implements SkinDecorator.SkinView {

    private static final String TAG = "DraftProgressBar";

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so each
     * registration is paired with its removal.
     */
    private final SkinDecorator mSkinDecorator;

    /**
     * -1 means no category; start() sets it and release() puts it back to -1.
     */
    private int mChannelCate = -1;

    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * Shared by every bar: a percent is stored per draft key and updateProgress() reads it; a
     * missing key reads as 0, a negative value stops polling, and 99 or more removes the entry.
     */
    public static final HashMap<String, Integer> AllDraftProgress = new HashMap<>();

    private String mKey;

    public DraftProgressBar(Context context) {
        this(context, null, 0);
    }

    public DraftProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraftProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSkinDecorator = new SkinDecorator(context, attrs, this);
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSkinDecorator.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSkinDecorator.unregister();
    }

    @Override
    public void decorate(int sense_bg_color, int sense_main_color, int btn_enable_color2) {
        // Both layers are ClipDrawables so ProgressBar can clip them by level; the ids set below
        // tell ProgressBar which layer is the background and which shows progress.
        ClipDrawable backProgress = new ClipDrawable(new ColorDrawable(sense_bg_color), 0, 0);
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(sense_main_color), 0, 0);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {backProgress, drawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Logger.logDebug(TAG, "onWindowVisibility:" + visibility);
        // Going GONE or INVISIBLE stops the polling; becoming visible again does not restart it,
        // so a new start() or refreshProgress() call is needed.
        if (View.GONE == visibility || View.INVISIBLE == visibility) {
            release();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void start(String key, int category) {
        Logger.logDebug(TAG, "start " + key + ", cate = " + category);
        mChannelCate = category;
        // Example: for a category without support the bar shows 100 and no key is stored, so no
        // polling starts; an empty key with a supported category changes nothing but the category.
        if (!ChannelCategories.supportsDraftProgress(category)) {
            setProgress(100);
        } else if (!TextUtils.isEmpty(key)) {
            mKey = key;
            updateProgress();
        }
    }

    private Handler mHandler;

    public static void refreshProgress(DraftProgressBar progressBar) {
        progressBar.updateProgress();
    }

    private void updateProgress() {
        // A hidden view or a missing key ends the loop here, before the map is read.
        if (getVisibility() != View.VISIBLE || TextUtils.isEmpty(mKey)) {
            release();
            return;
        }
        int progress = AllDraftProgress.containsKey(mKey) ? AllDraftProgress.get(mKey) : 0;
        // A negative value returns without posting another message or calling release, so polling
        // stops until something calls refreshProgress again.
        if (progress < 0) {
            return;
        }
        int currentProgress = getProgress();
        for (int i = currentProgress; i <= progress; i++) {
            setProgress(progress);
        }
        // Example: a stored 99 sets the bar to 99, deletes the entry and posts nothing more,
        // ending the loop.
        if (progress >= 99) {
            AllDraftProgress.remove(mKey);
            return;
        }
        // The handler is made lazily and dropped in release(), so a pass after a release builds a
        // new one.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    refreshProgress(DraftProgressBar.this);
                }
            };
        }
        // Example: progress 40 shows 40 and posts a message that calls refreshProgress after 50 ms
        // to read the map again.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_PROGRESS), 50);
    }

    private void release() {
        // Removing pending messages first means no further tick reaches updateProgress after a
        // release.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            mHandler = null;
        }
        if (TextUtils.isEmpty(mKey)) {
            AllDraftProgress.remove(mKey);
            mKey = null;
        }
        mChannelCate = -1;
    }
}
