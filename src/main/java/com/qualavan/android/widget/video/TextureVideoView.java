/*
 * Plays a video from a raw resource or a URI with a MediaPlayer, draws it into this view's surface
 * and scales it with a matrix transform. Public calls record a target state and post messages to a
 * handler on a shared playback thread. There, handleMessage opens, pauses, resumes and releases
 * the player and sets its volume. Playback needs both a source and a surface: start queues an open
 * only once a surface exists, otherwise onSurfaceTextureAvailable retries it. Player callbacks
 * update mCurrentState and are re-posted to the outer MediaPlayerCallback, and http sources are
 * read through the app's caching proxy.
 */
package com.qualavan.android.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import app.media.MediaPlayerController;
import app.share.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * The player and the cache proxy report straight to this view through the implemented interfaces;
 * every callback meant for the outer listener is re-posted through mHandler.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener, Handler.Callback, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, CacheListener {
    /**
     * Passed as the what code, with extra 0, to MediaPlayerCallback.onError when opening the
     * source throws.
     */
    public final static int ERROR_CODE_NULL_URI = 1;
    private static final String TAG = "TextureVideoView";
    private final static HandlerThread sThread = new HandlerThread("VideoPlayThread");

    static {
        sThread.start();
    }

    private Context mContext;
    private int mFitWidth;
    private int mFitHeight;
    private ScaleHelper.ScaleType mScaleType = ScaleHelper.ScaleType.NONE;
    private MediaPlayerCallback mMediaPlayerCallback;
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Looping and mute both default to true, so a view plays silently on repeat unless told
     * otherwise; openVideo applies both when it builds a player.
     */
    private boolean mIsLooping = true;
    private boolean mSoundMute = true;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_ERROR = -1;

    /**
     * mCurrentState is what the player has reached and mTargetState is what the caller asked for;
     * both are written from the caller's thread and from the playback thread.
     */
    private volatile int mCurrentState = STATE_IDLE;
    private volatile int mTargetState = STATE_IDLE;

    private SurfaceTexture mSurfaceTexure;
    private Surface mSurface;

    /**
     * mHandler is bound to the thread that built the view and carries outer callbacks and
     * off-thread transforms; mVideoHandler runs handleMessage on the playback thread.
     */
    private Handler mHandler;
    private Handler mVideoHandler;

    /**
     * Position in milliseconds to seek to once prepared; 0 means no pending seek.
     */
    private int mSeekWhenPrepared;

    private TextureView.SurfaceTextureListener mOutTextureListener;

    /**
     * Distinct what codes for handleMessage's switch; each message carries exactly one of them.
     */
    private static final int MSG_START = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_STOP = 4;
    private static final int MSG_STOP_NO = 8;
    private static final int MSG_SET_VOLUME = 16;
    private static final int MSG_RESUME = 32;

    private void init() {
        // In the layout editor, setup stops here, so the handlers, audio manager and surface
        // listener stay unset.
        if (isInEditMode()) return;
        mContext = getContext();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mHandler = new Handler();
        // Every instance uses the looper of MediaPlayerController.playThread, so messages from all
        // views run one after another.
        mVideoHandler = new Handler(MediaPlayerController.playThread.getLooper(), this);
        setSurfaceTextureListener(this);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A field initializer, so the proxy is fetched before the constructor body runs.
     */
    private final HttpProxyCacheServer proxyCacheServer = SameApplication.getApplicationInstance().getImageCache();

    /**
     * Runs on the playback thread and does nothing unless a source, a surface and a playing target
     * all exist; a stop queued earlier has already changed the target, so this open is skipped.
     */
    private void openVideo() {
        if (mVideoRes == null || mSurface == null || mTargetState != STATE_PLAYING) {
            LogUtils.logDebug(TAG, "openVideo error :" + mTargetState);
            return;
        }
        // Drops any previous player but keeps the target state that the check above relied on.
        release(false);

        try {
            // PREPARED is the token onPrepared checks; if stop or another open changes the target
            // before preparation ends, the late result is ignored.
            mTargetState = STATE_PREPARED;
            if (mVideoRes.isUriRes) {
                mMediaPlayer = new MediaPlayer();
                // http sources are played through the local caching proxy
                if (mVideoRes.isHttpUrl()) {
                    String videoUrl = mVideoRes.uri.toString();
                    // Progress is only watched while the url is uncached; onCacheAvailable and
                    // release unregister it again.
                    if (!proxyCacheServer.isCached(videoUrl)){
                        LogUtils.logDebug(TAG,videoUrl + " register listener");
                        proxyCacheServer.registerCacheListener(this, videoUrl);
                    }
                    // The player reads the address returned by the proxy instead of the remote
                    // url.
                    String localPath = proxyCacheServer.getProxyUrl(videoUrl);

                    mMediaPlayer.setDataSource(mContext, Uri.parse(localPath));
                } else {
                    mMediaPlayer.setDataSource(mContext, mVideoRes.uri);
                }
            } else {
                // MediaPlayer.create returns a player that is already prepared, so no data source
                // or prepare call follows.
                mMediaPlayer = MediaPlayer.create(mContext, mVideoRes.resId);
            }

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A muted player gets volume 0 and asks for no focus; an unmuted one requests
            // transient, duckable focus, which release abandons only if the view is still unmuted
            // then.
            if (mSoundMute) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }

            mMediaPlayer.setLooping(mIsLooping);

            // Must be set before onPrepared can run, because onPrepared only accepts the PREPARING
            // state.
            mCurrentState = STATE_PREPARING;
            if (mVideoRes.isUriRes) {
                try {
                    mMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                // A resource player is already prepared, so onPrepared is called directly on this
                // thread to start playback.
                onPrepared(mMediaPlayer);
            }

        } catch (IOException | IllegalArgumentException ex) {
            LogUtils.reportDebug(TAG, "Unable to open content: " + (mVideoRes.isUriRes ? mVideoRes.uri : mVideoRes.resId), ex);
            // Both states become errors, so isInPlaybackState rejects this player and no later
            // onPrepared starts it.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaPlayerCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayerCallback != null) {
                            mMediaPlayerCallback.onError(mMediaPlayer, ERROR_CODE_NULL_URI, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets, then releases the player. True (stop) also clears the requested state; false keeps
     * it so a following open still sees a playing target. The current state returns to IDLE only
     * if a player existed. The cache listener is removed on every call.
     */
    private void release(boolean cleartargetstate) {
        LogUtils.logDebug(TAG, "release");
        LogUtils.logDebug(TAG, "mSurface：" + mSurface);
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
        proxyCacheServer.unregisterCacheListener(this);
        if (!mSoundMute && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }

        LogUtils.logDebug(TAG, "mSurface：" + mSurface);
    }

    private void scaleVideoSize(int videoWidth, int videoHeight) {
        // A zero width or height, for example when there is no player yet, leaves the current
        // transform unchanged.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // The target area is the fit size, or the view's own size when no fit size was given.
        ScaleHelper.Size viewSize = new ScaleHelper.Size(getFitWidth(), getFitHeight());
        ScaleHelper.Size vieoSize = new ScaleHelper.Size(videoWidth, videoHeight);
        ScaleHelper scaleHelper = new ScaleHelper(viewSize, vieoSize);

        Matrix scaleMatrix = scaleHelper.getScaleMatrix(mScaleType);
        // A null matrix from ScaleHelper keeps the transform that is already set.
        if (scaleMatrix != null) {
            setTransform(scaleMatrix);
        }
    }

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (a != null) {
                // The first scaleStyle attribute is read as an enum ordinal and defaults to NONE's
                // ordinal when it is absent.
                int typeIndex = a.getInt(0, ScaleHelper.ScaleType.NONE.ordinal());
                a.recycle();
                mScaleType = ScaleHelper.ScaleType.values()[typeIndex];
            }
        }
        init();
    }

    public void unMute() {
        setMute(false);
    }

    public void mute() {
        setMute(true);
    }

    private void setMute(boolean mute) {
        mSoundMute = mute;
        // Only a playing or preparing player gets a volume message; otherwise openVideo picks up
        // the flag when it builds the next player.
        if (isPlaying() || mCurrentState == STATE_PREPARING) {
            mVideoHandler.obtainMessage(MSG_SET_VOLUME).sendToTarget();
        }
    }

    /**
     * 获取视频播放当前时间
     *
     * @return int
     */
    public int getCurrentPosition() {
        // Returns 0 when no player is in a playback state or the player throws.
        if (isInPlaybackState()) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException err) {
                LogUtils.logError(TAG,"getCurrentPosition err:" + err.getMessage());
            }
        }
        return 0;
    }

    /**
     * 获取视频时长
     *
     * @return int
     */
    public int getDuration() {
        // Returns -1 while idle, preparing, in error, or with no player.
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * 获取视频高度
     *
     * @return int
     */
    public int getVideoHeight() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    /**
     * 获取视频宽度
     *
     * @return int
     */
    public int getVideoWidth() {
        if (mMediaPlayer != null) {
            try {
                return mMediaPlayer.getVideoWidth();
            } catch (IllegalStateException err) {
                return 0;
            }

        }
        return 0;
    }

    @Override
    public boolean handleMessage(final Message m) {
        // Locks on the class, so message handling for all instances is serialized and player
        // changes never interleave.
        synchronized (TextureVideoView.class) {
            switch (m.what) {
                case MSG_START:
                    LogUtils.logInfo(TAG, "<< handleMessage init");
                    openVideo();
                    LogUtils.logInfo(TAG, ">> handleMessage init");
                    break;

                case MSG_PAUSE:
                    LogUtils.logInfo(TAG, "<< handleMessage pause");
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    // The state becomes PAUSED even when there is no player.
                    mCurrentState = STATE_PAUSED;
                    LogUtils.logInfo(TAG, ">> handleMessage pause");
                    break;
                case MSG_RESUME:
                    LogUtils.logInfo(TAG, "<< handleMessage resume");
                    // Acts only on an existing player with a playing target: a paused one
                    // continues, and any other state goes through openVideo, which releases and
                    // rebuilds it.
                    if (mMediaPlayer != null && mTargetState == STATE_PLAYING) {
                        if (mCurrentState == STATE_PAUSED) {
                            mMediaPlayer.start();
                        } else {
                            openVideo();
                        }
                    }
                    LogUtils.logInfo(TAG, ">> handleMessage resume");
                    break;

                case MSG_STOP:
                    LogUtils.logInfo(TAG, "<< handleMessage stop");
                    // MSG_STOP clears the target, while MSG_STOP_NO keeps it so a MSG_START queued
                    // after it still opens.
                    release(true);
                    LogUtils.logInfo(TAG, ">> handleMessage stop");
                    break;

                case MSG_STOP_NO:
                    LogUtils.logInfo(TAG, "<< handleMessage release");
                    release(false);
                    LogUtils.logInfo(TAG, ">> handleMessage release");
                    break;

                case MSG_SET_VOLUME:
                    // Muted gives 0. Unmuted, log1 is 0, so volume = 1 - 0 / ln(100) = 1.0, the
                    // player's full volume.
                    float volume = 0f;
                    if (!mSoundMute) {
                        float max = 100;
                        float log1 = 0;
                        volume = (float) (1 - log1 / Math.log(max));
                    }
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.setVolume(volume, volume);
                        } catch (IllegalStateException err){
                            LogUtils.logDebug(TAG,"MSG_SET_VOLUME error:" + err.getMessage());
                        }
                    }
                    break;
            }

            return true;
        }
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        if (mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because setMediaPlayerCallback(null) may
                    // run between posting and running.
                    if (mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onBufferingUpdate(mp, percent);
                    }
                }
            });
        }
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        LogUtils.logDebug(TAG,url + " cache: percent:" + percentsAvailable);
        // Once the url is fully cached, progress for it is no longer needed.
        if (percentsAvailable == 100){
            proxyCacheServer.unregisterCacheListener(this,url);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        LogUtils.logDebug(TAG, "onCompletion");
        // With both states completed, a later resume goes to openVideo and rebuilds the player
        // instead of calling start.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        if (mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onCompletion(mp);
                    }
                }
            });
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        LogUtils.logError(TAG, "onError() called with mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;

        if (mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onError(mp, what, extra);
                    }
                }
            });
        }
        // Returning true marks the error as handled, so the player does not also report
        // completion; the outer callback's return value is not used.
        return true;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        if (mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onInfo(mp, what, extra);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        LogUtils.logInfo(TAG, "onPrepared ");

        // Only the open that set these two states is accepted; a prepare that finishes after stop
        // or an error leaves playback stopped and sends no callback.
        if (mTargetState == STATE_PREPARED && mCurrentState == STATE_PREPARING) {
            mCurrentState = STATE_PREPARED;

            if (mSeekWhenPrepared != 0) {
                // The state is now PREPARED, so seekTo seeks the player at once and clears the
                // pending position before start.
                seekTo(mSeekWhenPrepared);
            }

            if (isInPlaybackState()) {
                LogUtils.logDebug(TAG, "mediaplayer start");
                mMediaPlayer.start();
                mCurrentState = STATE_PLAYING;
                mTargetState = STATE_PLAYING;
            }

            if (mMediaPlayerCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayerCallback != null) {
                            mMediaPlayerCallback.onPrepared(mp);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        if (mSeekCompleteListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSeekCompleteListener != null) {
                        mSeekCompleteListener.onSeekComplete(mp);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // openVideo hands this Surface to each new player.
        mSurface = new Surface(surfaceTexture);
        mSurfaceTexure = surfaceTexture;

        // A start requested before the surface existed left the target at PLAYING, so it is
        // retried now.
        if (mTargetState == STATE_PLAYING) {
            LogUtils.logInfo(TAG, "mTargetState == STATE_PLAYING");
            start();

            // If no player is in a playback state yet, seekTo only keeps the position pending for
            // onPrepared.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
        } else {
            LogUtils.logInfo(TAG, "mTargetState:" + mTargetState);
        }

        if (mOutTextureListener != null) {
            mOutTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Dropping the surface first makes any queued open bail out; stop then releases the
        // player.
        mSurface = null;
        mSurfaceTexure = null;
        stop();
        if (mOutTextureListener != null) {
            // The outer listener decides whether the texture is released; without one, returning
            // true lets the view release it.
            return mOutTextureListener.onSurfaceTextureDestroyed(surface);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mOutTextureListener != null) {
            mOutTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mOutTextureListener != null) {
            mOutTextureListener.onSurfaceTextureUpdated(surface);
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        // Rescales on whatever thread delivers this callback; setTransform moves the matrix work
        // to the main looper when needed.
        scaleVideoSize(width, height);
        if (mMediaPlayerCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onVideoSizeChanged(mp, width, height);
                    }
                }
            });
        }
    }

    public void pause() {
        // The target changes even when nothing plays, which stops onSurfaceTextureAvailable from
        // restarting; the message is only sent while playing.
        mTargetState = STATE_PAUSED;
        if (isPlaying()) {
            mVideoHandler.obtainMessage(MSG_PAUSE).sendToTarget();
        }

    }

    public void resume() {
        mTargetState = STATE_PLAYING;
        // Posted unless already playing; handleMessage ignores it when there is no player.
        if (!isPlaying()){
            mVideoHandler.obtainMessage(MSG_RESUME).sendToTarget();
        }
    }

    /**
     * 是否循环播放
     *
     * @param loop loop
     */
    public void setLooping(boolean loop) {
        mIsLooping = loop;
    }

    /**
     * seekTo
     *
     * @param msec int
     */
    public void seekTo(int msec) {
        LogUtils.logDebug(TAG, "seekTO:" + msec);
        LogUtils.logDebug(TAG, "currentState:" + mCurrentState);
        // Negative positions clamp to 0; for example, -500 becomes 0.
        msec = Math.max(0, msec);
        if (isInPlaybackState()) {
            try {
                mMediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                LogUtils.logDebug(TAG,"seekTo:" + e.getMessage());
            }
            mSeekWhenPrepared = 0;
        } else {
            // Not ready yet, so onPrepared applies it later; because 0 means none, a pending seek
            // to 0 is simply not replayed.
            mSeekWhenPrepared = msec;
        }
    }

    public void setMediaPlayerCallback(MediaPlayerCallback cb) {
        mMediaPlayerCallback = cb;
        if (mMediaPlayerCallback == null){
            // Clearing the callback removes every queued runnable on mHandler, including
            // undelivered callbacks and transforms posted by setTransform.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isPlaying() {
        boolean valid = false;
        try {
            // The player can be reset or set to null on the playback thread between these checks,
            // so its exceptions read as not playing.
            valid = mMediaPlayer != null && isInPlaybackState() && mMediaPlayer.isPlaying();
        }catch (IllegalStateException | NullPointerException ignored){//mediaplayer 非法状态 || release后方法调用
        }
        return valid;
    }

    public void setOnSeekCompletionListener(MediaPlayer.OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public ScaleHelper.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleHelper.ScaleType scaleType) {
        // Passes the current video width and height as the fit size; with no player these are 0,
        // which the fit getters treat as the view's size.
        setScaleType(scaleType, getVideoWidth(), getVideoHeight());
    }

    public void setScaleType(ScaleHelper.ScaleType scaleType, int fitWidth, int fitHeight) {
        mScaleType = scaleType;
        mFitWidth = fitWidth;
        mFitHeight = fitHeight;
        scaleVideoSize(getVideoWidth(), getVideoHeight());
    }

    public int getFitHeight() {
        // A non-positive fit size falls back to the view's laid-out size, which is 0 before
        // layout.
        return mFitHeight <= 0 ? getHeight() : mFitHeight;
    }

    public int getFitWidth() {
        return mFitWidth <= 0 ? getWidth() : mFitWidth;
    }

    @Override
    public void setTransform(final Matrix transform) {
        LogUtils.logDebug(TAG, "setTransform:");
        // On the main looper the matrix applies at once; from another thread it is posted to the
        // front of mHandler's queue, ahead of waiting callbacks. It calls super to avoid
        // re-entering this override.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setTransform(transform);
        }else {
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    TextureVideoView.super.setTransform(transform);
                }
            });
        }
    }

    public boolean isMute() {
        return mSoundMute;
    }

    public void setTextureListener(SurfaceTextureListener textureListener) {
        mOutTextureListener = textureListener;
    }

    private boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, and only when a player
        // exists.
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    private VideoRes mVideoRes;

    public void setVideoResId(int resId, boolean mute) {
        // Sets the source and the mute flag together and clears any pending seek; playback still
        // needs start.
        mVideoRes = new VideoRes(resId);
        mSoundMute = mute;
        mSeekWhenPrepared = 0;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        LogUtils.logInfo(TAG, "setVideoURI " + uri.toString());
        // Unlike setVideoResId, this leaves the mute flag as it is.
        mVideoRes = new VideoRes(uri);
        mSeekWhenPrepared = 0;
    }

    public void start() {
        LogUtils.logDebug(TAG, "start  current state :" + mCurrentState);
        mTargetState = STATE_PLAYING;
        // A player that is already ready is released first: MSG_STOP_NO is queued before MSG_START
        // on the same looper, so they run in that order.
        if (isInPlaybackState()) {
            LogUtils.logDebug(TAG, "sendMsg stop no clean");
            mVideoHandler.obtainMessage(MSG_STOP_NO).sendToTarget();
        }

        // With no source or surface nothing is queued; the PLAYING target lets
        // onSurfaceTextureAvailable call start again later.
        if (mVideoRes == null || mSurface == null) {
            if (mVideoRes == null) {
                LogUtils.logDebug(TAG, "uri == null");
            } else if (mSurface == null) {
                LogUtils.logDebug(TAG, "mSurface :" + mSurface);
                LogUtils.logDebug(TAG, "mSurfaceTexure:" + mSurfaceTexure);
            }
        } else {
            LogUtils.logDebug(TAG, "sendMsg start");
            mVideoHandler.obtainMessage(MSG_START).sendToTarget();
        }
    }

    public void stop() {
        // This target blocks openVideo and the restart in onSurfaceTextureAvailable. A release is
        // always queued, so a preparing or failed player is released too.
        mTargetState = STATE_PLAYBACK_COMPLETED;
        mVideoHandler.obtainMessage(MSG_STOP).sendToTarget();
    }

    /**
     * Holds either a raw resource id or a URI; isUriRes selects which one openVideo reads.
     */
    public class VideoRes {
        int resId;
        Uri uri;
        boolean isUriRes;

        public VideoRes(Uri uri) {
            this.uri = uri;
            isUriRes = true;
        }

        private boolean isHttpUrl() {
            boolean isHttpUrl = false;
            if (uri != null) {
                String url = uri.toString();
                // The prefix test is case-sensitive; a null uri returns false.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    isHttpUrl = true;
                }
            }
            return isHttpUrl;
        }

        public VideoRes(int resId) {
            this.resId = resId;
            isUriRes = false;
        }

    }

    /**
     * Each method is called through mHandler; the view ignores the return values of onError and
     * onInfo.
     */
    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        boolean onError(MediaPlayer mp, int what, int extra);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
}
