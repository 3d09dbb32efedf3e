/*
 * Drives one Android MediaPlayer from a single background HandlerThread that every instance
 * shares. Public calls such as start, pause, resume and stop record the wanted state in
 * targetState and queue a message code, and handleMessage does the player work on that thread in
 * queue order. For INIT, openSource builds and synchronously prepares a new player, requests audio
 * focus, and starts playback only if targetState is still PLAYING after prepare. The volatile
 * state and targetState fields are shared between the calling thread and the play thread, and
 * isReady decides which messages are worth queuing. Listener callbacks are posted to mainHandler
 * and check listener again when they run.
 */
package app.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qualavan.android.app.SameApplication;

import java.io.IOException;

import app.share.LogUtils;

public class MediaPlayerController implements Handler.Callback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MediaPlayerImpl";
    /**
     * Message codes for playHandler, compared only against msg.what. INIT, RESUME and PAUSE have
     * the same values as PREPARING, PREPARED and PAUSED, but the two sets are never compared.
     */
    private final static int INIT = 1;
    private final static int RESUME = 2;
    private final static int PAUSE = 4;
    private final static int STOP = 6;
    private final static int STOP_PLAYBACK = 8;

    /**
     * 播放状态：0 空闲，1 准备中，2 已准备，3 播放中，4 已暂停，5 已停止，-1 错误
     */
    public volatile int state = IDLE;
    /**
     * Both state fields start at IDLE, and releasePlayer returns state to it; together with
     * PREPARING and ERROR it is one of the three values that make isReady false.
     */
    public static final int IDLE = 0;
    /**
     * 外部想要切换到的状态
     */
    public volatile int targetState = IDLE;
    private static final int STOPPED = 5;
    private static final int ERROR = -1;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;

    /**
     * One thread serves all controllers, so messages from every instance run one after another; it
     * is started in the static initializer, before any instance's playHandler asks for its looper.
     */
    public final static HandlerThread playThread = new HandlerThread("MediaPlayThread");

    static {
        playThread.start();
    }

    public Uri uri;
    public final Context context;
    public MediaPlayer player;

    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * controller, which must have one; every listener callback runs there.
     */
    public final Handler mainHandler = new Handler();

    public final Handler playHandler = new Handler(playThread.getLooper(), this);

    public PlayerListener listener = null;


    public interface PlayerListener {
        public void onCompletion(MediaPlayer mp);

        boolean onError(MediaPlayer mp, int what, int extra);

        void onStart(MediaPlayer mediaPlayer);

    }

    public MediaPlayerController(Context context) {
        this.context = context;
    }

    /**
     * 当前播放位置（毫秒），未就绪时为 0
     */
    public int getPosition() {
        // Reads player once into a local so a release on the play thread between the check and the
        // call cannot leave a null here; a player in a state that rejects the query also yields 0.
        MediaPlayer current = player;
        if (current != null && isReady()) {
            try {
                return current.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public void start() {
        LogUtils.logDebug(TAG, "start:" + state);
        // targetState is set before INIT is queued so openSource, when it runs, sees PLAYING and
        // starts the player; a pause or stop made before prepare finishes cancels that start.
        targetState = PLAYING;
        // A ready player is released first; openSource also releases any leftover player, so INIT
        // works whether or not this queued anything.
        stopPlayback();
        if (uri != null) {
            playHandler.obtainMessage(INIT).sendToTarget();
        } else {
            LogUtils.logDebug(TAG, "uri == null");
            // Without a uri nothing is queued; the error reaches the listener with a null player,
            // what -1 and extra 0.
            targetState = ERROR;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onError(null, -1, 0);
                        }
                    }
                });

            }
        }
    }

    /**
     * Only queues a release when a player is ready or has failed; targetState is still set, so a
     * pending INIT will prepare but not start.
     */
    public void stop() {
        targetState = STOPPED;
        if (isReady() || state == ERROR) {
            playHandler.obtainMessage(STOP).sendToTarget();
        }
    }


    public void stopPlayback() {
        if (isReady()) {
            playHandler.obtainMessage(STOP_PLAYBACK).sendToTarget();
        }
    }

    public void pause() {
        LogUtils.logDebug(TAG, "pause :" + state);
        targetState = PAUSED;
        // When not playing, only targetState changes, which is enough to keep a pending INIT from
        // starting playback.
        if (isPlaying()) {
            playHandler.obtainMessage(PAUSE).sendToTarget();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        LogUtils.logDebug(TAG, "resume :" + state);
        targetState = PLAYING;
        if (!isPlaying()) {
            // A paused player is restarted in place; from any other state, such as STOPPED after
            // completion or ERROR, the source is reopened and played from the beginning.
            int what = (state == PAUSED) ? RESUME : INIT;
            playHandler.obtainMessage(what).sendToTarget();
        }
    }

    public boolean isPlaying() {
        MediaPlayer current = player;
        if (current == null || !isReady()) {
            return false;
        }
        try {
            return current.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and STOPPED with a live player; STOPPED after completion
     * keeps the player, so stop() still queues its release.
     */
    public final boolean isReady() {
        return player != null && (state != ERROR && state != IDLE && state != PREPARING);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
        // Clearing the listener also drops every runnable already posted to mainHandler, so no
        // stale callback reaches the old listener.
        if(listener==null){
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Runs on playThread for INIT. Any earlier player is released without clearing targetState,
     * because that value decides below whether to start.
     */
    public final void openSource() {
        if (uri == null) {
            return;
        }
        releasePlayer(false);
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(context, uri);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            player.setAudioAttributes(attributes);
            if (audioManager == null) {
                audioManager = (AudioManager) SameApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the request object is kept in focusRequest because
                // abandoning focus needs the same object; older versions request and abandon by
                // listener.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setOnAudioFocusChangeListener(this).build();
                audioManager.requestAudioFocus(focusRequest);
            } else {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // prepare() blocks the play thread; while it runs state is PREPARING, so isReady is
            // false and stop(), pause() and stopPlayback() queue nothing, leaving only targetState
            // to carry the request.
            state = PREPARING;
            player.prepare();
            state = PREPARED;
            LogUtils.logInfo(TAG, "onPrepared " + uri.toString());
            // targetState is read only after prepare returns, so a stop() or pause() made
            // meanwhile leaves the player prepared but not started.
            if (targetState == PLAYING && isReady()) {
                LogUtils.logDebug(TAG, "mediaplayer start");
                player.start();
                state = PLAYING;
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onStart(player);
                            }
                        }
                    });
                }
            }

        } catch (IOException | RuntimeException ex) {
            // Covers setDataSource and prepare failures as well as illegal-state errors; setting
            // state to ERROR lets a later stop() queue STOP to release the failed player.
            LogUtils.reportDebug(TAG, "Unable to open content: " + uri, ex);
            state = ERROR;
            targetState = ERROR;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onError(player, MediaPlayer.MEDIA_ERROR_IO, 0);
                        }
                    }
                });

            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case INIT:
                LogUtils.logInfo(TAG, "<< handleMessage init");
                openSource();
                LogUtils.logInfo(TAG, ">> handleMessage init");
                return true;
            case PAUSE:
                LogUtils.logInfo(TAG, "<< handleMessage pause");
                if (player != null) {
                    player.pause();
                }
                // state follows the request even when no player exists.
                state = PAUSED;
                LogUtils.logInfo(TAG, ">> handleMessage pause");
                break;
            case RESUME:
                LogUtils.logInfo(TAG, "<< handleMessage resume");
                if (player != null) {
                    player.start();
                }
                state = PLAYING;
                LogUtils.logInfo(TAG, ">> handleMessage resume");
                break;
            case STOP:
                LogUtils.logInfo(TAG, "<< handleMessage stop");
                // STOP also resets targetState to IDLE, while STOP_PLAYBACK keeps it so the
                // PLAYING set by start() survives the release.
                releasePlayer(true);
                LogUtils.logInfo(TAG, ">> handleMessage stop");
                break;
            case STOP_PLAYBACK:
                LogUtils.logInfo(TAG, "<< handleMessage stop not clear state");
                releasePlayer(false);
                LogUtils.logInfo(TAG, ">> handleMessage stop not clear state");
                break;

            default:
        }
        return true;
    }

    /**
     * Does nothing when no player exists, so focus is abandoned once per player; reset precedes
     * release, and state returns to IDLE either way.
     */
    public final void releasePlayer(boolean clearState) {
        LogUtils.logDebug(TAG, "release:" + clearState);
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            state = IDLE;
            if (clearState) {
                targetState = IDLE;
            }
            if (audioManager != null) {
                // Uses the stored request only on API 26+ when one exists; otherwise abandons by
                // listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                } else {
                    audioManager.abandonAudioFocus(this);
                }
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtils.logInfo(TAG, "onAudioFocusChange " + focusChange);
        try {
            // Ducking and transient loss both drop volume to 0.1 without pausing; gain and
            // transient gain restore 1.0; permanent loss goes through stop(), which queues a
            // release. Other codes are ignored, and any exception is printed rather than thrown.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                LogUtils.logInfo(TAG, "Need Lower the volume");
                if (player != null) {
                    player.setVolume(0.1f, 0.1f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                LogUtils.logInfo(TAG, "Raise it back to normal");
                if (player != null) {
                    player.setVolume(1.0f, 1.0f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                LogUtils.logInfo(TAG, "Need Lower the volume");
                if (player != null) {
                    player.setVolume(0.1f, 0.1f);
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
                if (player != null) {
                    player.setVolume(1.0f, 1.0f);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        // Completion keeps the player but marks both states STOPPED, so isReady stays true and
        // resume() reopens through INIT rather than RESUME.
        state = STOPPED;
        targetState = STOPPED;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onCompletion(mediaPlayer);
                    }
                }
            });
        }
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        state = ERROR;
        targetState = ERROR;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onError(mediaPlayer, what, extra);
                    }
                }
            });
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the ERROR state lets stop() still queue a release.
        return true;
    }
}
