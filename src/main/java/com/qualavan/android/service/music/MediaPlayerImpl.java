/*
 * Wraps Android's MediaPlayer so that callers can issue start, pause, resume and stop requests,
 * which are queued as messages to a shared background HandlerThread. On that thread the player is
 * created, prepared synchronously, started and released. Two volatile ints work together: public
 * methods set the target state and check the current state, and the media thread moves the current
 * state forward as it works. Start, completion and error events are posted back through a Handler
 * on the thread that built the object. Audio focus is requested when a player opens and abandoned
 * when it is released.
 */
package com.qualavan.android.service.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.LogUtils;

import java.io.IOException;

/**
 * The same instance is registered as message handler, completion, error and audio-focus listener,
 * so all events funnel into its two state fields.
 */
public class MediaPlayerImpl implements
        Handler.Callback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    // States
    private static final int STATE_ERROR              = -1;
    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as states where
     * the player may be queried.
     */
    private static final int STATE_IDLE               = 0;
    private static final int STATE_PREPARING          = 1;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PLAYING            = 3;
    private static final int STATE_PAUSED             = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Message codes dispatched in handleMessage; only their distinctness matters.
     */
    private static final int MSG_START         = 1;
    private static final int MSG_RESUME        = 2;
    private static final int MSG_PAUSE         = 4;
    private static final int MSG_STOP          = 6;
    private static final int MSG_STOP_NOT_CLEAR_STATE = 8;

    /**
     * One looper thread is shared by every instance, so media work from all instances runs
     * serially in send order.
     */
    public static final HandlerThread sThread = new HandlerThread("MediaPlayThread");
    static {
        sThread.start();
    }

    private final Context mContext;
    /**
     * Bound to the constructing thread's Looper; every client callback is delivered through it.
     */
    private final Handler mHandler;
    private final Handler mMediaHandler;
    private static final String TAG = "MediaPlayerImpl";
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private MediaPlayerCallback mMediaPlayerCallback;
    /**
     * Written on the media thread (and by player listeners) but read from caller threads, hence
     * volatile.
     */
    private volatile int mCurrentState = STATE_IDLE;
    /**
     * Holds the caller's latest request; openUri checks it after the blocking prepare to decide
     * whether to start.
     */
    private volatile int mTargetState  = STATE_IDLE;
    private AudioManager mAudioManager;

    public interface MediaPlayerCallback {
        void onStart(MediaPlayer mp);
        void onCompletion(MediaPlayer mp);
        boolean onError(MediaPlayer mp, int what, int extra);
    }
    public MediaPlayerImpl(Context context) {
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        // new Handler() uses the current thread's Looper and throws if that thread has none, so
        // construct this on a looper thread.
        mHandler = new Handler();
        mMediaHandler = new Handler(sThread.getLooper(), this);
        mContext = context;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public void start() {
        LogUtils.d(TAG, "start:" + mCurrentState);
        mTargetState = STATE_PLAYING;
        // If something is already playing, a release that keeps the target is queued before
        // MSG_START. For example, switching from uri A to B sends STOP_NOT_CLEAR_STATE and then
        // START, and the target stays PLAYING.
        stopNotClearState();
        if(mUri != null) {
            mMediaHandler.obtainMessage(MSG_START).sendToTarget();
        } else {
            LogUtils.d(TAG, "uri == null");
            // A null uri is reported as onError with a null player and what equal to -1.
            mTargetState = STATE_ERROR;
            if(mMediaPlayerCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mMediaPlayerCallback != null) {
                            mMediaPlayerCallback.onError(null, STATE_ERROR, 0);
                        }
                    }
                });
            }
        }
    }

    public void stop() {
        mTargetState = STATE_PLAYBACK_COMPLETED;
        // While preparing, nothing is queued here. The target still changes, so openUri skips
        // starting once prepare returns.
        if (isInPlaybackState() || mCurrentState == STATE_ERROR) {
            mMediaHandler.obtainMessage(MSG_STOP).sendToTarget();
        }
    }

    public void stopNotClearState() {
        // Unlike stop, this leaves mTargetState untouched, so a following MSG_START still
        // autostarts.
        if (isInPlaybackState()) {
            mMediaHandler.obtainMessage(MSG_STOP_NOT_CLEAR_STATE).sendToTarget();
        }
    }

    public void pause() {
        LogUtils.d(TAG, "pause :" + mCurrentState);
        mTargetState = STATE_PAUSED;
        // Called during prepare, only the target changes to PAUSED, which stops openUri from
        // starting playback.
        if (isPlaying()) {
            mMediaHandler.obtainMessage(MSG_PAUSE).sendToTarget();
        }
    }

    public void resume() {
        LogUtils.d(TAG, "resume :" + mCurrentState);
        mTargetState = STATE_PLAYING;
        if (!isPlaying()) {
            // Only a paused player is resumed in place. From COMPLETED, PREPARED or IDLE,
            // MSG_START reopens mUri from the beginning.
            mMediaHandler.obtainMessage(mCurrentState == STATE_PAUSED ? MSG_RESUME : MSG_START).sendToTarget();
        }
    }

    public boolean isPlaying() {
        // mMediaPlayer is read once, as the media thread may release it meanwhile.
        MediaPlayer player = mMediaPlayer;
        try {
            // The player can be released on the media thread between checks; the resulting
            // IllegalStateException counts as not playing.
            return player != null && isInPlaybackState() && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPlayingUri(Uri uri) {
        // Throws NullPointerException for a null argument; returns false while mUri is null.
        return uri.equals(mUri) && isPlaying();
    }

    private boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback _mMediaPlayerCallback) {
        this.mMediaPlayerCallback = _mMediaPlayerCallback;
        // Clearing the callback also drops every runnable still pending on mHandler, so no stale
        // start, completion or error is delivered.
        if(_mMediaPlayerCallback == null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public int getCurrentPosition() {
        // Yields 0 when there is no player, it is not in a playback state, or the call throws.
        int result = 0;
        MediaPlayer player = mMediaPlayer;
        if(player != null && isInPlaybackState()) {
            try {
                result = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 返回音乐总长度
     */
    public int getDuration() {
        if(isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        // Returns -1 outside playback states, such as idle, preparing or error.
        return -1;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the media thread.
        switch(msg.what) {
            case MSG_START:
                LogUtils.i(TAG, "<< handleMessage init");
                openUri();
                LogUtils.i(TAG, ">> handleMessage init");
                break;
            case MSG_PAUSE:
                LogUtils.i(TAG, "<< handleMessage pause");
                if (mMediaPlayer != null)
                    mMediaPlayer.pause();
                // The state becomes PAUSED even when no player exists.
                mCurrentState = STATE_PAUSED;
                LogUtils.i(TAG, ">> handleMessage pause");
                break;
            case MSG_RESUME:
                LogUtils.i(TAG, "<< handleMessage resume");
                if (null != mMediaPlayer)
                    mMediaPlayer.start();
                mCurrentState = STATE_PLAYING;
                LogUtils.i(TAG, ">> handleMessage resume");
                break;
            case MSG_STOP:
                LogUtils.i(TAG, "<< handleMessage stop");
                release(true);
                LogUtils.i(TAG, ">> handleMessage stop");
                break;
            case MSG_STOP_NOT_CLEAR_STATE:
                LogUtils.i(TAG, "<< handleMessage stop not clear state");
                release(false);
                LogUtils.i(TAG, ">> handleMessage stop not clear state");
                break;
        }
        return true;
    }

    private void openUri() {
        if(mUri == null) {
            return;
        }
        // Drops any previous player but keeps the target, so a start request survives the switch.
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (null == mAudioManager)
                mAudioManager = (AudioManager) SameApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested before prepare with this object as the listener; release abandons
            // it.
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // prepare() blocks the media thread, and PREPARING keeps isInPlaybackState false for
            // other threads meanwhile.
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.prepare();
            mCurrentState = STATE_PREPARED;

            LogUtils.i(TAG, "onPrepared " + mUri.toString());
            // Start only if no pause or stop arrived during prepare; otherwise the player stays
            // PREPARED.
            if(mTargetState == STATE_PLAYING && isInPlaybackState()) {
                LogUtils.d(TAG, "mediaplayer start");
                mMediaPlayer.start();
                mCurrentState = STATE_PLAYING;
                if(mMediaPlayerCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mMediaPlayerCallback != null) {
                                // mMediaPlayer is read when the runnable runs on the callback
                                // thread, not when it was posted.
                                mMediaPlayerCallback.onStart(mMediaPlayer);
                            }
                        }
                    });
                }
            }
        } catch (IOException | RuntimeException ex) {
            // Any IOException or RuntimeException from setup or prepare is reported as
            // MEDIA_ERROR_IO with extra 0.
            LogUtils.d(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if(mMediaPlayerCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mMediaPlayerCallback != null) {
                            mMediaPlayerCallback.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
                        }

                    }
                });
            }
        }
    }

    /**
     * True only for MSG_STOP. Nothing happens, not even abandoning focus, when no player exists.
     */
    private void release(boolean cleartargetstate) {
        LogUtils.d(TAG, "release:" + cleartargetstate);
        if (mMediaPlayer != null) {
            // The player is reset and released, and the field is nulled, so later calls see no
            // player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if(cleartargetstate) {
                mTargetState  = STATE_IDLE;
            }
            if (null != mAudioManager) {
                mAudioManager.abandonAudioFocus(this);
            }
        }
    }


    @Override
    public void onCompletion(final MediaPlayer mp) {
        // The player delivers this on its creating thread's looper, here the media thread, and the
        // client hears of it through mHandler.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        if(mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onCompletion(mp);
                    }
                }
            });
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if(mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onError(mp, what, extra);
                    }
                }
            });
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtils.i(TAG, "onAudioFocusChange " + focusChange);
        try {
            // Ducking only lowers the volume to 0.1 of full; playback continues.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                LogUtils.i(TAG, "Need Lower the volume");
                // Lower the volume
                if (mMediaPlayer != null)
                    mMediaPlayer.setVolume(0.1f, 0.1f);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                LogUtils.i(TAG, "Raise it back to normal");
                // Raise it back to normal
                if (mMediaPlayer != null)
                    mMediaPlayer.setVolume(1.0f, 1.0f);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss queues a full release and clears the target through stop().
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Transient loss is also handled by lowering volume rather than pausing.
                LogUtils.i(TAG, "Need Lower the volume");
                // Lower the volume
                if (mMediaPlayer != null)
                    mMediaPlayer.setVolume(0.1f, 0.1f);

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
                if (mMediaPlayer != null)
                    mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        } catch (Exception e) {
            // Any exception from the volume or stop calls is printed and swallowed, so focus
            // callbacks never throw.
            e.printStackTrace();
        }
    }
}
