/*
 * Image view that shows a play, pause or forbidden icon for one song, identified by a sense id and
 * a music id. setPlayItemInfo builds a PlayItemBean that holds only those two ids and refreshes
 * the icon. updatePlayStatusView runs again on window attach and on each PlayItemChangedEvent and
 * PlayStateChangedEvent. It compares the bean with PlaybackManager's current item and playing
 * state.
 */
package com.qualavan.android.widget.music;

import android.content.Context;
import android.util.AttributeSet;

import com.qualavan.android.R;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;

import app.share.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicCoverPlayImgView extends RegisterEventBusImageView {

    private static final String TAG = MusicCoverPlayImgView.class
            .getSimpleName();
    private PlayItemBean mPlayItem;
    private long mMusicId;
    private long mSenseId;
    /** 有版权限制时不可播放 */
    private boolean mHasCopyrightRestrict = false;

    public MusicCoverPlayImgView(Context context) {
        super(context);
    }

    public MusicCoverPlayImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MusicCoverPlayImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayItemInfo(long senseId, long musicId, boolean hasCopyrightRestrict) {
        mHasCopyrightRestrict = hasCopyrightRestrict;
        mSenseId = senseId;
        mMusicId = musicId;
        // Only senseId and id are set on this bean, and this bean is what isCurrentItem receives
        // later.
        mPlayItem = new PlayItemBean();
        mPlayItem.senseId = senseId;
        mPlayItem.id = musicId;
        updatePlayStatusView();
        LogUtils.logInfo(TAG, MusicCoverPlayImgView.this + " did set to " + mPlayItem.id + " " + mPlayItem.senseId);
    }
    public void setPlayItemInfo(long senseId, long musicId) {
        setPlayItemInfo(senseId,musicId,false);
    }
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public void updatePlayStatusView() {
        // Does nothing until setPlayItemInfo has run, so an attach or an event before binding
        // leaves the image unchanged.
        if (mPlayItem == null) {
            return;
        }
        if(mHasCopyrightRestrict)
        {
            setImageResource(R.drawable.song_play_forbid);
            return;
        }
        // ic_music_item_play is shown only when this item is current and playing. Any other case
        // shows ic_music_item_pause.
        if (PlaybackManager.getInstance().isCurrentItem(mPlayItem)
                && PlaybackManager.getInstance().isPlaying()) {
            setImageResource(R.drawable.ic_music_item_play);
        } else {
            setImageResource(R.drawable.ic_music_item_pause);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent e) {
        updatePlayStatusView();
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePlayStatusView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent e) {
        updatePlayStatusView();
    }

    public long getMusicId() {
        return mMusicId;
    }

    public long getSenseId() {
        return mSenseId;
    }
}
