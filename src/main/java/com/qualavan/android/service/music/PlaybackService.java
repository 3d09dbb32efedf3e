/*
 * Keeps at most one MediaPlayer, for the current item of mPlaylist. Every play path ends in
 * playIndex, which moves the list index, posts events and lets the listener and resume checker
 * veto. startItem then releases any old player and prepares a new one asynchronously. onPrepared
 * starts playback unless a pause came first, and onCompletion picks the next index by play mode,
 * or on repeat lists waits for the next item. Progress ticks and volume fades run as Runnables on
 * a main-looper Handler, and every state change goes through setPlayState, which posts
 * PlayStateChangedEvent and starts or stops the ticks.
 */
package com.qualavan.android.service.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 音乐播放服务：持有一个播放列表和当前序号，按播放模式（列表循环/单曲循环/随机）
 * 用 MediaPlayer 异步准备并播放当前条目，状态变化通过 EventBus 通知界面。
 */
public class PlaybackService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "PlaybackService";

    // Play modes, as the player screen reads them: 1 list loop, 2 repeat one, 3 shuffle, 4 a radio
    // list whose mode cannot be changed.
    public static final int PLAY_MODE_LOOP = 1;
    public static final int PLAY_MODE_REPEAT_ONE = 2;
    public static final int PLAY_MODE_SHUFFLE = 3;
    public static final int PLAY_MODE_DISABLED = 4;

    // Play states: 3 is paused and 6 is a radio item that finished and waits for the next one.
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_WAIT_NEXT = 6;

    /**
     * Progress is posted every 500 ms while playing. A fade moves the volume by 0.05 every 100 ms,
     * so going from 1.0 to 0 takes about 20 steps, roughly 2 s.
     */
    private static final long PROGRESS_INTERVAL = 500;
    private static final long FADE_STEP_INTERVAL = 100;
    private static final float FADE_STEP = 0.05f;

    private final IBinder mBinder = new PlaybackServiceBinder();
    /**
     * Created on the main looper in onCreate, so ticks and fade steps run on the main thread.
     * Anything that posts to it needs onCreate to have run.
     */
    private Handler mHandler;

    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and the next releasePlayer. Duration, position and direct seeks
     * depend on it.
     */
    private boolean mPrepared = false;
    private Visualizer mVisualizer;
    private MusicPlayList mPlaylist;
    private int mPlayMode = PLAY_MODE_LOOP;
    private int mPlayState = STATE_IDLE;
    /**
     * A permutation of list indexes that nextIndex walks in shuffle mode. It is rebuilt every time
     * a playlist is set.
     */
    private List<Integer> mShuffleOrder = new ArrayList<>();
    /**
     * Seek target in ms, kept until the player is prepared; -1 means none. Playing a new item
     * clears it.
     */
    private int mPendingSeek = -1;
    /**
     * Set by temporary pauses so autoResumeTempPlayback knows it may resume. Play, resume and stop
     * clear it.
     */
    private boolean mTempPaused = false;
    /**
     * mVolume is the level applied now and given to each new player. mTargetVolume is where a fade
     * is heading.
     */
    private float mVolume = 1.0f;
    private float mTargetVolume = 1.0f;
    /**
     * Set by fadeOut so that the fade ends in a pause. Any setVolume call clears it and so cancels
     * that pause.
     */
    private boolean mPauseAfterFade = false;

    /**
     * Either callback may veto playing or resuming an item. Both are optional.
     */
    private MediaPlaybackCenter.PlaybackListener mListener;
    private PlaybackManager.ItemPlayableChecker mResumeChecker;

    /** Binder handed to clients; the service runs in their process, so they call it directly. */
    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    public class PlaybackServiceBinder extends LocalBinder {
    }

    /** 当前播放条目变化 */
    public static class PlayItemChangedEvent {
    }

    /** 播放状态变化（准备、播放、暂停、停止等） */
    public static class PlayStateChangedEvent {
    }

    /** 播放的列表（频道）变化 */
    public static class ChannelChangedEvent {
    }

    /**
     * Posted together with ChannelChangedEvent whenever the list key or the repeat flag changes.
     */
    public static class PlayingChannelChangedEvent {
    }

    /** 播放模式变化 */
    public static class PlayModeChangedEvent {
    }

    /** 暂停后恢复播放 */
    public static class PlaybackResumedEvent {
    }

    /** 播放中定时发出的进度，带当前音量电平（mB） */
    public static class ProgressEvent {
        public float visualizerLevel;

        public ProgressEvent(float visualizerLevel) {
            this.visualizerLevel = visualizerLevel;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        LogUtils.i(TAG, "PlaybackService has been created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending fade steps, progress ticks and queued fadeOut tasks before the player goes
        // away.
        mHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        LogUtils.i(TAG, "PlaybackService destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setListener(MediaPlaybackCenter.PlaybackListener listener) {
        mListener = listener;
    }

    public void setResumeChecker(PlaybackManager.ItemPlayableChecker checker) {
        mResumeChecker = checker;
    }

    /* ------------------------------ playlist ------------------------------ */

    public void play(MusicPlayList playlist) {
        playPlaylist(playlist);
    }

    /** 播放一个列表，从列表记录的序号（没有则第一首）开始 */
    public void playPlaylist(MusicPlayList playlist) {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        setPlaylist(playlist);
        int index = playlist.getIndex();
        if (index < 0 || index >= playlist.size()) {
            // A missing or out-of-range saved index starts at list position 0. In shuffle mode it
            // starts at the first entry of the order setPlaylist just built for this list's size.
            index = mPlayMode == PLAY_MODE_SHUFFLE ? mShuffleOrder.get(0) : 0;
        }
        playIndex(index);
    }

    /** 电台：当前节目作为只有一首的循环列表播放，列表的 key 是频道 id */
    public void playRadioItem(PlayItemBean item, long channelId) {
        if (item == null) {
            return;
        }
        // A repeat list of one item makes getPlayMode report the disabled mode and makes
        // onCompletion wait instead of advancing.
        setPlaylist(new MusicPlayList(item, null, channelId, true));
        playIndex(0);
    }

    public void playItemAtTime(PlayItemBean item, long channelId) {
        playRadioItem(item, channelId);
    }

    private void setPlaylist(MusicPlayList playlist) {
        // A list with the same key and repeat flag replaces the old one without posting channel
        // events.
        boolean channelChanged = mPlaylist == null || mPlaylist.getKey() != playlist.getKey()
                || mPlaylist.isRepeat() != playlist.isRepeat();
        mPlaylist = playlist;
        // Rebuilt with keepCurrent false, so the order matches the new list's size and gives the
        // current item no special place.
        regenerateShuffle(false);
        if (channelChanged) {
            EventBus.getDefault().post(new ChannelChangedEvent());
            EventBus.getDefault().post(new PlayingChannelChangedEvent());
        }
    }

    public MusicPlayList getPlaylist() {
        return mPlaylist;
    }

    public MusicPlayList getPlayList() {
        return mPlaylist;
    }

    public PlayItemBean getCurrentItem() {
        if (mPlaylist == null) {
            return null;
        }
        return mPlaylist.getItem(mPlaylist.getIndex());
    }

    public PlayItemBean getItemAt(int position) {
        return getRawItem(position);
    }

    /** 列表中的第 position 首（按列表顺序，不受随机顺序影响） */
    public PlayItemBean getRawItem(int position) {
        if (mPlaylist == null) {
            return null;
        }
        return mPlaylist.getItem(position);
    }

    public boolean isSameItem(PlayItemBean item) {
        // Compares with equals, while isPlayingThisSense compares with isSameSense.
        return item != null && item.equals(getCurrentItem());
    }

    public boolean isPlayingThisSense(PlayItemBean item) {
        PlayItemBean current = getCurrentItem();
        return current != null && current.isSameSense(item);
    }

    public void playSongAt(int position) {
        playSongAtListPos(position);
    }

    public void playSongAtListPos(int position) {
        if (mPlaylist == null || position < 0 || position >= mPlaylist.size()) {
            return;
        }
        playIndex(position);
    }

    /* ------------------------------ play modes ------------------------------ */

    public int getPlayMode() {
        // Repeat lists report the disabled mode whatever mPlayMode holds. mPlayMode is kept for
        // the next normal list.
        if (mPlaylist != null && mPlaylist.isRepeat()) {
            return PLAY_MODE_DISABLED;
        }
        return mPlayMode;
    }

    /** 切到 mode 之后的下一个模式：列表循环 -> 单曲循环 -> 随机 -> 列表循环 */
    public void cyclePlayMode(int mode) {
        // Steps on from the mode passed in, not from mPlayMode. Any value other than 1, 2 or 4
        // moves to list loop.
        if (mode == PLAY_MODE_DISABLED) {
            return;
        }
        if (mode == PLAY_MODE_LOOP) {
            mPlayMode = PLAY_MODE_REPEAT_ONE;
        } else if (mode == PLAY_MODE_REPEAT_ONE) {
            mPlayMode = PLAY_MODE_SHUFFLE;
        } else {
            mPlayMode = PLAY_MODE_LOOP;
        }
        if (mPlayMode == PLAY_MODE_SHUFFLE) {
            // The current item goes first, so the walk starts there and reaches every other item
            // once before coming back to it.
            regenerateShuffle(true);
        }
        EventBus.getDefault().post(new PlayModeChangedEvent());
    }

    public void changeToNextPlayMode(int mode) {
        cyclePlayMode(mode);
    }

    /**
     * Builds a new random order of the list indexes; with keepCurrent the current item goes first,
     * so items loaded later are mixed in without replaying it.
     */
    public void regenerateShuffle(boolean keepCurrent) {
        mShuffleOrder = new ArrayList<>();
        if (mPlaylist == null) {
            return;
        }
        for (int i = 0; i < mPlaylist.size(); i++) {
            mShuffleOrder.add(i);
        }
        Collections.shuffle(mShuffleOrder);
        int current = mPlaylist.getIndex();
        if (keepCurrent && current >= 0 && current < mPlaylist.size()) {
            // Removes by value (an Integer object), not by position, then reinserts the item at
            // the front.
            mShuffleOrder.remove(Integer.valueOf(current));
            mShuffleOrder.add(0, current);
        }
    }

    public void resetShufferOrder(boolean keepCurrent) {
        regenerateShuffle(keepCurrent);
    }

    private int nextIndex(int step) {
        int size = mPlaylist.size();
        int current = mPlaylist.getIndex();
        // If the list size changed since the order was built, the order is ignored and list order
        // is used.
        if (mPlayMode == PLAY_MODE_SHUFFLE && mShuffleOrder.size() == size) {
            int pos = mShuffleOrder.indexOf(current);
            // The double modulo wraps negative values: with 5 items, position 0 and step -1, ((0 -
            // 1) % 5 + 5) % 5 gives 4, the last entry.
            return mShuffleOrder.get(((pos + step) % size + size) % size);
        }
        return ((current + step) % size + size) % size;
    }

    /* ------------------------------ controls ------------------------------ */

    public void next() {
        if (mPlaylist == null || mPlaylist.size() == 0) {
            return;
        }
        playIndex(nextIndex(1));
    }

    public void previous() {
        if (mPlaylist == null || mPlaylist.size() == 0) {
            return;
        }
        playIndex(nextIndex(-1));
    }

    public void playNext() {
        next();
    }

    public void playPrevious() {
        previous();
    }

    private void playIndex(int index) {
        // The index is set first so that getCurrentItem and PlayItemChangedEvent already refer to
        // the new item, even when it is then refused.
        mPlaylist.setIndex(index);
        mTempPaused = false;
        mPendingSeek = -1;
        PlayItemBean item = getCurrentItem();
        EventBus.getDefault().post(new PlayItemChangedEvent());
        // A veto from either callback leaves the index on the refused item, with no player and the
        // stopped state.
        if (mListener != null && !mListener.beforePlayNewItem(item)) {
            releasePlayer();
            setPlayState(STATE_STOPPED);
            return;
        }
        if (mResumeChecker != null && !mResumeChecker.checkPlayable(item)) {
            releasePlayer();
            setPlayState(STATE_STOPPED);
            return;
        }
        startItem(item);
    }

    private void startItem(PlayItemBean item) {
        releasePlayer();
        Uri uri = MyMediaUtils.getPlayItemUrl(item);
        // An item without a playable URL puts the service in the error state without creating a
        // player.
        if (uri == null) {
            setPlayState(STATE_ERROR);
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        // Uses the current volume, so a fade in progress carries on with the new player.
        mPlayer.setVolume(mVolume, mVolume);
        try {
            mPlayer.setDataSource(this, uri);
            mPlayer.prepareAsync();
            // Set only after prepareAsync, so a failing setDataSource goes straight to the error
            // state.
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtils.e(TAG, "Unable to open " + uri, e);
            releasePlayer();
            setPlayState(STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepare callback from a player that is no longer the current one.
        if (mp != mPlayer) {
            return;
        }
        mPrepared = true;
        if (mPendingSeek >= 0) {
            mp.seekTo(mPendingSeek);
            mPendingSeek = -1;
        }
        try {
            mVisualizer = new Visualizer(mp.getAudioSessionId());
            mVisualizer.setMeasurementMode(Visualizer.MEASUREMENT_MODE_PEAK_RMS);
            mVisualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // Without the record permission no level is measured and the level stays 0.
            mVisualizer = null;
        }
        if (mPlayState == STATE_PAUSED) {
            // Paused while preparing: stays paused until resume.
            return;
        }
        mp.start();
        setPlayState(STATE_PLAYING);
        // The listener hears onPrepared only when playback starts, not when a paused item finishes
        // preparing.
        if (mListener != null) {
            mListener.onPrepared(getCurrentItem());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlaylist == null) {
            return;
        }
        // Repeat lists never advance. Repeat-one replays the same index through playIndex, so the
        // vetoes apply again. Otherwise the next index by mode plays, and a single-item list
        // stops.
        if (mPlaylist.isRepeat()) {
            // The radio service feeds the next session when it sees this state.
            setPlayState(STATE_WAIT_NEXT);
        } else if (mPlayMode == PLAY_MODE_REPEAT_ONE) {
            playIndex(mPlaylist.getIndex());
        } else if (mPlaylist.size() > 1) {
            playIndex(nextIndex(1));
        } else {
            setPlayState(STATE_STOPPED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e(TAG, "MediaPlayer error " + what + ", " + extra);
        releasePlayer();
        setPlayState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** @param temporary 临时暂停（来电、录音），之后可由 autoResume 自动恢复 */
    public void pause(boolean temporary) {
        // Cancels a running fade, so a pause during a fade leaves the volume where the fade had
        // reached.
        mHandler.removeCallbacks(mFadeRunnable);
        // While preparing, the player has not started, so only the state changes and onPrepared
        // then holds it. Idle, stopped, error and already paused states return unchanged.
        if (mPlayState == STATE_PLAYING) {
            mPlayer.pause();
        } else if (mPlayState != STATE_PREPARING) {
            return;
        }
        mTempPaused = temporary;
        setPlayState(STATE_PAUSED);
    }

    public boolean canPause() {
        return mPlayState == STATE_PLAYING || mPlayState == STATE_PREPARING;
    }

    public void resume() {
        PlayItemBean item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Both checks run before any state change, so a refused resume keeps the paused state and
        // the temporary flag.
        if (mListener != null && !mListener.beforeResumeItem(item)) {
            return;
        }
        if (mResumeChecker != null && !mResumeChecker.checkPlayable(item)) {
            return;
        }
        mTempPaused = false;
        // A paused, prepared player resumes where it stopped. A pause before prepare returns to
        // preparing so that onPrepared starts it. Stopped, error, idle and waiting states restart
        // the current item from its beginning with a new player.
        if (mPlayState == STATE_PAUSED && mPlayer != null) {
            if (mPrepared) {
                mPlayer.start();
                setPlayState(STATE_PLAYING);
            } else {
                // Paused while still preparing: onPrepared starts it.
                setPlayState(STATE_PREPARING);
            }
        } else if (mPlayState != STATE_PLAYING && mPlayState != STATE_PREPARING) {
            startItem(item);
        }
        // Posted after any resume that passed the checks, even when playback was already running.
        EventBus.getDefault().post(new PlaybackResumedEvent());
    }

    public void resumePlayback() {
        resume();
    }

    public void stop() {
        mHandler.removeCallbacks(mFadeRunnable);
        mTempPaused = false;
        releasePlayer();
        setPlayState(STATE_STOPPED);
    }

    public void stopPlayback() {
        stop();
    }

    public void temporarilyPausePlayback() {
        pause(true);
    }

    public void pauseOnCall() {
        pause(true);
    }

    public void autoResumeTempPlayback() {
        // Resumes only a temporary pause that is still in effect, never a user pause or a fade-out
        // pause.
        if (mTempPaused && mPlayState == STATE_PAUSED) {
            resume();
        }
    }

    public void autoResume() {
        autoResumeTempPlayback();
    }

    public void seekTo(int pos) {
        if (mPlayer == null) {
            return;
        }
        // Before prepare the position is stored and applied in onPrepared. Without a player the
        // seek is dropped.
        if (mPrepared) {
            mPlayer.seekTo(pos);
        } else {
            mPendingSeek = pos;
        }
    }

    /* ------------------------------ volume ------------------------------ */

    /** @param fade 渐变到目标音量，否则立刻设置 */
    public void setVolume(float volume, boolean fade) {
        // A new volume request replaces any running fade and cancels a pending pause after
        // fade-out.
        mHandler.removeCallbacks(mFadeRunnable);
        mPauseAfterFade = false;
        mTargetVolume = volume;
        if (fade) {
            mHandler.post(mFadeRunnable);
        } else {
            applyVolume(volume);
        }
    }

    /** 定时关闭：音量渐弱到 0 后暂停，并恢复原音量。可在任意线程调用。 */
    public void fadeOut() {
        // Posted to the handler so the fade fields change on the main thread, in order with the
        // fade steps.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mFadeRunnable);
                mTargetVolume = 0f;
                mPauseAfterFade = true;
                mHandler.post(mFadeRunnable);
            }
        });
    }

    public void fadeOutAndPause() {
        fadeOut();
    }

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            float diff = mTargetVolume - mVolume;
            if (Math.abs(diff) > FADE_STEP) {
                // Moves one step toward the target and reschedules itself. Example: from 1.0 to 0
                // the volume goes 0.95, 0.90 and so on until it is within 0.05 of the target, then
                // snaps to it.
                applyVolume(mVolume + (diff > 0 ? FADE_STEP : -FADE_STEP));
                mHandler.postDelayed(this, FADE_STEP_INTERVAL);
                return;
            }
            applyVolume(mTargetVolume);
            if (mPauseAfterFade) {
                mPauseAfterFade = false;
                // A fade-out pause is not temporary, so autoResume leaves it alone. The volume
                // then goes back to full so the next resume can be heard.
                pause(false);
                mTargetVolume = 1.0f;
                applyVolume(1.0f);
            }
        }
    };

    private void applyVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            // Without a player the value is only stored, and startItem applies it to the next
            // player.
            mPlayer.setVolume(volume, volume);
        }
    }

    /* ------------------------------ state & progress ------------------------------ */

    public int getPlayState() {
        return mPlayState;
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING || mPlayState == STATE_PREPARING;
    }

    /** 总时长（毫秒），未准备好时为 0 */
    public long getDuration() {
        if (mPlayer != null && mPrepared) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    /** 当前位置（毫秒） */
    public long getCurrentPosition() {
        if (mPlayer != null && mPrepared) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    public long getCurrentPos() {
        return getCurrentPosition();
    }

    private void setPlayState(int state) {
        mPlayState = state;
        // Removing before reposting keeps at most one progress loop running. Any state other than
        // playing stops the ticks.
        mHandler.removeCallbacks(mProgressRunnable);
        if (state == STATE_PLAYING) {
            mHandler.post(mProgressRunnable);
        }
        EventBus.getDefault().post(new PlayStateChangedEvent());
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            float level = 0;
            // Takes a fresh peak/RMS measurement on each tick and sends only the RMS.
            if (mVisualizer != null) {
                Visualizer.MeasurementPeakRms measurement = new Visualizer.MeasurementPeakRms();
                mVisualizer.getMeasurementPeakRms(measurement);
                level = measurement.mRms;
            }
            EventBus.getDefault().post(new ProgressEvent(level));
            // Reschedules itself until setPlayState or releasePlayer removes it.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressRunnable);
        // The visualizer is attached to the player's audio session, so it is released first.
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared so that duration, position and seeks treat the next player as not ready.
        mPrepared = false;
    }
}
