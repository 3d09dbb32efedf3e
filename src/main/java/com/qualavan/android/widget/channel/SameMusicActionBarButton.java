/*
 * An action-bar image button that plays or stops music from one or more registered play sources.
 * When tapped while any registered source is the current playback source, it stops playback.
 * Otherwise a single source plays directly, and with several a dialog lists them by title, each
 * button calling that source's doPlay. Between attach and detach it listens for playback events on
 * the default EventBus and shows ic_quan_gif while a source is current, or the icon chosen by
 * mPlayType when none is. The listener classes wrap a MusicPlayList and match the current URL
 * against the playlist URL and any extra reference paths.
 */
package com.qualavan.android.widget.channel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.qualavan.android.R;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackService;

import java.util.ArrayList;

import app.share.DialogUtils;
import app.share.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专辑/歌曲的actionbar，需要一个年轮和播放按钮，根据播放源和播放状态来替换
 */
public class SameMusicActionBarButton extends SkinActionBarButton {

    /**
     * Log tag used when a single action starts playing directly.
     */
    private static final String TAG = "SameMusicActionBarButton";

    /**
     * Play sources in the order they were added; null entries and duplicates are kept. Both
     * isPlaying and the click handler read it, so a change takes effect on the next tap or status
     * refresh.
     */
    private final ArrayList<SameMusicActionBarButtonListener> mActions = new ArrayList<>();

    /**
     * Icon selector: 3 shows ic_bofang and any other value shows ic_zanting. It is restored
     * whenever no registered source is playing.
     */
    private int mPlayType = 3;

    public SameMusicActionBarButton(Context context) {
        this(context, null);
    }

    /**
     * Applies playType after the delegated constructor has run initStyle, so it replaces the
     * default 3 set there.
     */
    public SameMusicActionBarButton(Context context, int playType) {
        this(context, null);
        setPlayType(playType);
    }

    public SameMusicActionBarButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initStyle then assigns the view id and the first icon.
     */
    public SameMusicActionBarButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initStyle();
    }

    /**
     * Registering with EventBus is paired with unregistering in onDetachedFromWindow. The icon is
     * refreshed at the end because no playback events arrive while the view is detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // isPlaying checks every registered source, so a tap stops playback when any of
                // them is current, not only the first.
                if (isPlaying()) {
                    // 如果正在播放，就停止它
                    PlaybackManager.getInstance().stopPlayback();
                } else {
                    // 如果不在播放，弹出菜单，选择一个播放
                    int btnCounts = mActions.size();
                    // Exactly one action plays at once. Zero actions fall to the dialog branch
                    // with an empty button array.
                    if (btnCounts == 1) {
                        // 只有一个，直接播放
                        Logger.logInfo(TAG, "只有一个播放action，直接开始播放 "
                                + mActions.get(0).getReferencePath());
                        if (mActions.get(0) != null) {
                            mActions.get(0).doPlay();
                        }
                    } else {
                        int count = mActions.size();
                        // 多个就弹出框，让用户选择
                        DialogUtils.DialogButton[] btns = new DialogUtils.DialogButton[count];
                        // Each button captures its own action in a final local, so tapping a
                        // button plays that action's source.
                        for (int i = 0; i < count; i++) {
                            final SameMusicActionBarButtonListener action = mActions.get(i);
                            if (action != null) {
                                btns[i] = new DialogUtils.DialogButton() {
                                    @Override
                                    public String getTitle() {
                                        return action.getTitle();
                                    }

                                    @Override
                                    public void onClick(Dialog dialog) {
                                        action.doPlay();
                                    }
                                };
                            }
                        }
                        DialogUtils.showDialog(getContext(), getContext()
                                .getString(R.string.choice_music_to_play), null, btns);
                    }
                }
            }
        });
        updatePlayStatusView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * SensesFlowActionBar looks this button up by R.id.actionbar_item_album_play. mPlayType is
     * still 3 here, so ic_bofang appears first.
     */
    private void initStyle() {
        // 初始化button样式
        setId(R.id.actionbar_item_album_play);
        setPlayType(mPlayType);
    }

    /**
     * 是否正在播放某个action的来源
     */
    private boolean isPlaying() {
        // Returns on the first source PlaybackManager reports as current and skips null entries.
        // An empty list yields false.
        for (SameMusicActionBarButtonListener action : mActions) {
            if (action != null) {
                if (PlaybackManager.getInstance().isCurrentSource(action.getReferencePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends without checking for null or duplicates. The icon changes only on the next playback
     * event or reattach.
     */
    public void addPlayAction(SameMusicActionBarButtonListener action) {
        mActions.add(action);
    }

    public void clearPlayAction() {
        if (mActions != null && mActions.size() > 0) {
            mActions.clear();
        }
    }

    /**
     * Calls setPlayType instead of setting an image directly, so the icon matching the stored type
     * comes back after playback stops.
     */
    private void updatePlayStatusView() {
        if (isPlaying()) {
            setImageResource(R.drawable.ic_quan_gif);
        } else {
            setPlayType(mPlayType);
        }
    }

    /**
     * Both playback events are delivered on the main thread, where view changes are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        updatePlayStatusView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        updatePlayStatusView();
    }

    /**
     * Stores the type for later restores and replaces the image straight away, even while a source
     * is playing, until the next playback event.
     */
    public void setPlayType(int playType) {
        mPlayType = playType;
        if (playType == 3) {
            setImageResource(R.drawable.ic_bofang);
        } else {
            setImageResource(R.drawable.ic_zanting);
        }
    }

    /**
     * doPlay starts or stops a source, getReferencePath identifies it to
     * PlaybackManager.isCurrentSource, and getTitle labels its dialog button.
     */
    public interface SameMusicActionBarButtonListener {
        void doPlay();

        String getReferencePath();

        String getTitle();
    }

    /**
     * compoundRefs are extra URLs that also count as this source in isPlayingThis.
     * getReferencePath reports only the playlist URL.
     */
    public static class SimpleMusicButtonListener implements SameMusicActionBarButtonListener {

        protected MusicPlayList mMusicPlayList;
        protected String[] mCompoundReferecncePaths;

        public SimpleMusicButtonListener(MusicPlayList musicPlayList, String[] compoundRefs) {
            this.mMusicPlayList = musicPlayList;
            this.mCompoundReferecncePaths = compoundRefs;
        }

        @Override
        public void doPlay() {
            // Toggles between stopping and playing. A null playlist makes the call do nothing.
            if (mMusicPlayList != null) {
                if (isPlayingThis()) {
                    PlaybackManager.getInstance().stopPlayback();
                } else {
                    PlaybackManager.getInstance().playPlayList(mMusicPlayList);
                }
            }
        }

        @Override
        public String getReferencePath() {
            if (mMusicPlayList != null) {
                return mMusicPlayList.getUrl();
            }
            return null;
        }

        @Override
        public String getTitle() {
            if (mMusicPlayList != null) {
                return mMusicPlayList.getTitle();
            }
            return null;
        }

        /**
         * Example: with compoundRefs {a, b} and playlist URL c, a current URL of b or c returns
         * true and d returns false. A null or empty current URL returns false before any
         * comparison.
         */
        public boolean isPlayingThis() {
            String playingUrl = PlaybackManager.getInstance().getCurrentUrl();
            if (!TextUtils.isEmpty(playingUrl)) {
                boolean compoundMatch = false;
                if (mCompoundReferecncePaths != null && mCompoundReferecncePaths.length > 0) {
                    for (String compoundRef : mCompoundReferecncePaths) {
                        if (playingUrl.equals(compoundRef)) {
                            compoundMatch = true;
                            break;
                        }
                    }
                }
                return (compoundMatch || playingUrl.equals(mMusicPlayList.getUrl()));
            }
            return false;
        }
    }

    /**
     * Uses the same toggle as its parent, but after starting playback it posts a
     * PlayChannelTabEvent carrying the playlist URL. Stopping posts nothing.
     */
    public static class ChannelTabMusicBtnListener extends SimpleMusicButtonListener {

        public ChannelTabMusicBtnListener(MusicPlayList musicPlayList,
                String[] compoundReferecncePaths) {
            super(musicPlayList, compoundReferecncePaths);
        }

        @Override
        public void doPlay() {
            if (mMusicPlayList != null) {
                if (isPlayingThis()) {
                    PlaybackManager.getInstance().stopPlayback();
                } else {
                    PlaybackManager.getInstance().playPlayList(mMusicPlayList);
                    EventBus.getDefault().post(new PlayChannelTabEvent(mMusicPlayList.getUrl()));
                }
            }
        }
    }

    /**
     * Posted on the default EventBus with the URL of the playlist just started.
     */
    public static class PlayChannelTabEvent {

        public String referencePath;

        public PlayChannelTabEvent(String references) {
            referencePath = references;
        }
    }
}
