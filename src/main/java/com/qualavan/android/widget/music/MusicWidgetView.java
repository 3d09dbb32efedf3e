/*
 * Mini player bar that shows the title, artist, a playing icon and a progress bar. It tracks one
 * bound PlayItemBean, one reference path, or, with the path "global", any playback. It is
 * registered on the default EventBus from construction until detach, and re-registers on attach.
 * Each PlaybackService event refreshes views by querying PlaybackManager. isConnected decides
 * whether the current playback belongs to this widget. A tap opens MusicPlayerActivity. With
 * global_style 0, the menu icon becomes a close button that offers open, close (which stops
 * playback) or cancel.
 */
package com.qualavan.android.widget.music;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.MusicPlayerActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;

import app.share.DialogUtils;
import app.share.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 迷你播放器
 * 
 */
public class MusicWidgetView extends LinearLayout {

    private static final String TAG = MusicWidgetView.class.getSimpleName();
    /**
     * Can be replaced through updateContext. The dialog and the player launches use this field,
     * not getContext().
     */
    protected Context mContext;
    protected TextView mTvTitle, mTvSubTitle;
    protected ImageView mIvSounding;
    protected ProgressBar mProgressMusic;

    /**
     * When set, this item overrides the reference path. isConnected compares against it, and
     * updateMusicInfoByCurrentItem returns early so its labels are kept.
     */
    protected PlayItemBean mPlayItem;
    public boolean isNeedAutoDismiss = true;

    public void setAutoDismiss(boolean isAuto) {
        isNeedAutoDismiss = isAuto;
    }

    public void updateContext(Context context) {
        this.mContext = context;
    }

    /**
     * "global" matches any playback. Any other value is checked with
     * PlaybackManager.isCurrentSource.
     */
    protected String mRefrencePath;
    /** 播放器的全局类型 */
    public static final String REFERENCE_PATH_GLOBAL = "global";

    public MusicWidgetView(Context context) {
        super(context);
        this.mContext = context;
        initView(null);
    }

    public MusicWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(attrs);
    }

    public MusicWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(attrs);
    }

    /**
     * Called from every constructor. With null attrs, obtainStyledAttributes returns defaults, so
     * isLarge is true and global_style is 0.
     */
    public void initView(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View mContainerList = inflater.inflate(R.layout.layout_music_widget_button, this,
                true);

        mTvTitle = (TextView) mContainerList.findViewById(R.id.tv_song_name);
        mTvSubTitle = (TextView) mContainerList.findViewById(R.id.tv_artist_name);
        mIvSounding = (ImageView) mContainerList.findViewById(R.id.ic_play_status);
        mProgressMusic = (ProgressBar) mContainerList.findViewById(R.id.progress_music);

        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.MusicWidgetView);
        boolean isLarge = ta.getBoolean(R.styleable.MusicWidgetView_isLarge, true);

        int global_style = ta.getInt(R.styleable.MusicWidgetView_global_style, 0);
        ta.recycle();

        // Pins the progress bar to the bottom. This relies on the inflated layout putting it
        // inside a RelativeLayout, because of the cast of its layout params.
        if (isLarge) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressMusic
                    .getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        // Registration starts at construction. The isRegistered check here and in
        // onAttachedToWindow keeps the widget from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (global_style == 0) {
            ImageView ivClose = (ImageView) this.findViewById(R.id.ic_menu);
            ivClose.setImageResource(R.drawable.ic_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils
                            .showDialogWithMessage(
                                    mContext,
                                    true,
                                    true,
                                    null,
                                    null,
                                    new DialogUtils.DialogButton[] {
                                            new DialogUtils.DialogButton() {

                                                @Override
                                                public String getTitle() {
                                                    return SameApplication
                                                            .getApplicationInstance()
                                                            .getString(R.string.song_open);
                                                }

                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    MusicPlayerActivity.start(mContext);
                                                }
                                            },
                                            new DialogUtils.DialogButton() {

                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    // Stops playback, then hides the bar.
                                                    // updatePlayStateView makes it visible again once
                                                    // connected playback is playing.
                                                    PlaybackManager.getInstance()
                                                            .stopPlayback();
                                                    MusicWidgetView.this
                                                            .setVisibility(View.GONE);
                                                }

                                                @Override
                                                public String getTitle() {
                                                    return SameApplication
                                                            .getApplicationInstance()
                                                            .getString(R.string.close);
                                                }
                                            }, new DialogUtils.DialogButton() {
                                                @Override
                                                public String getTitle() {
                                                    return SameApplication
                                                            .getApplicationInstance()
                                                            .getString(R.string.cancel);
                                                }

                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    return;
                                                }
                                            } });
                }
            });
        }

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayerActivity.start(mContext);
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Refreshes on attach, because events that arrive while detached are not received after
        // onDetachedFromWindow unregisters.
        updatePlayStateView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent e) {
        // Refreshes labels for a global widget, or for an unbound widget whose path is the current
        // source. updateMusicInfoByCurrentItem itself does nothing when an item is bound.
        if (isGlobal() || (mPlayItem == null && isConnected())) {
            updateMusicInfoByCurrentItem();
        }
    }

    /**
     * itemBean must not be null, since its title is read at once. The path is taken from the
     * item's refrence_url first, which refreshes the play state and progress. The labels then come
     * from the bound item.
     */
    public void setPlayItem(PlayItemBean itemBean) {
        mPlayItem = itemBean;
        LogUtils.logInfo(TAG, "播放器绑定到 " + itemBean.title);
        setRefrencePath(mPlayItem.refrence_url);
        updateMusicInfoViews(mPlayItem);
    }

    /**
     * Runs all three refreshes. The info refresh returns early when an item is bound.
     */
    public void setRefrencePath(String path) {
        this.mRefrencePath = path;
        updatePlayStateView();
        updateMusicInfoByCurrentItem();
        updateSeekProgressBarView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent e) {
        if (mPlayItem != null) {
            LogUtils.logInfo(
                    TAG,
                    "现在播放是否就在播放 " + mPlayItem.title + " : "
                            + PlaybackManager.getInstance().isCurrentItem(mPlayItem));
        }
        updatePlayStateView();
    }

    /**
     * 更新歌曲信息如歌名、歌者
     */
    private void updateMusicInfoByCurrentItem() {
        if (mPlayItem != null) {
            return;
        }
        LogUtils.logInfo(TAG, "will updateMusicInfoByCurrentItem");
        if (isConnected()) {
            if (PlaybackManager.getInstance().getCurrentItem() != null) {
                updateMusicInfoViews(PlaybackManager.getInstance().getCurrentItem());
            }
        }
    }

    private void updateMusicInfoViews(PlayItemBean item) {
        mTvTitle.setText(item.title);
        mTvSubTitle.setText(item.artist_name);

        // Progress restarts at 0. The max becomes the service's duration when that is positive, or
        // 100 when there is no service or no duration yet.
        mProgressMusic.setProgress(0);

        if (PlaybackManager.getInstance().getPlaybackService() != null
                && PlaybackManager.getInstance().getPlaybackService().getDuration() > 0) {
            mProgressMusic.setMax((int) (PlaybackManager.getInstance()
                    .getPlaybackService().getDuration()));
        } else {
            mProgressMusic.setMax(100);
        }
    }

    private boolean isGlobal() {
        // Case-insensitive match against "global".
        return REFERENCE_PATH_GLOBAL.equalsIgnoreCase(mRefrencePath);
    }

    /**
     * A bound item is connected only if it equals the current item. Otherwise the widget is
     * connected when its path is exactly "global" or PlaybackManager reports it as the current
     * source.
     */
    private boolean isConnected() {
        if (mPlayItem != null) {
            return mPlayItem.equals(PlaybackManager.getInstance().getCurrentItem());
        }
        return REFERENCE_PATH_GLOBAL.equals(mRefrencePath) || PlaybackManager.getInstance().isCurrentSource(mRefrencePath);
    }

    private void updatePlayStateView() {
        // Does nothing when not connected, so the icon and visibility keep their last state.
        if (isConnected()) {
            boolean isPlaying = PlaybackManager.getInstance().getPlaybackService() != null
                    && PlaybackManager.getInstance().getPlaybackService().isPlaying();
            if (isPlaying) {
                mIvSounding.setImageResource(R.drawable.music_voice_paying);
                // Playing makes a hidden bar visible again, including one hidden by the close
                // button.
                if (getVisibility() != View.VISIBLE) {
                    // 如果已经被隐藏
                    setVisibility(View.VISIBLE);
                }
            } else {
                //pause
                mIvSounding.setImageResource(R.drawable.ic_music_voice_back1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.ProgressEvent e) {
        updateSeekProgressBarView();

    }

    /**
     * When connected with a service, the max follows the duration and the progress follows the
     * position. For example, a duration of 240000 and a position of 60000 fill a quarter of the
     * bar. In any other case the progress is reset to 0.
     */
    private void updateSeekProgressBarView() {
        if (isConnected() && PlaybackManager.getInstance().getPlaybackService() != null) {
            int duration = (int) PlaybackManager.getInstance().getPlaybackService()
                    .getDuration();
            // setMax is called only when the duration differs from the current max.
            if (mProgressMusic.getMax() != duration) {
                mProgressMusic.setMax(duration);
            }
            mProgressMusic.setProgress((int) (PlaybackManager.getInstance()
                    .getPlaybackService().getCurrentPosition()));
        } else {
            mProgressMusic.setProgress(0);
        }
    }
}
