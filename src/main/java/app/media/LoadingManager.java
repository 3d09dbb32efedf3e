/*
 * Plays short raw sound resources through one shared SoundPool, loading each resource once and
 * caching the resource-to-sample mapping. A request for a sound that is not cached goes through
 * loadSample, which starts an asynchronous load and parks the wanted delay under the new sample
 * id. The load-complete listener then records the mapping and, if a delay was parked, hands the
 * sample to playSound. playSound either plays at once or posts the play to a main-looper Handler.
 * Once release has run, the pool is not created again.
 */
package app.media;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;

import java.util.HashMap;

import app.share.LogUtils;

public class LoadingManager {

    /**
     * Created lazily by getInstance; the constructor stays public, so other instances with their
     * own pool can still be made.
     */
    public static LoadingManager instance;

    /**
     * Maps resource id to SoundPool sample id, filled only when a load completes; created lazily
     * in loadSample and null until the first load or preload.
     */
    public HashMap<Integer, Integer> loadedSounds;
    public SoundPool soundPool;
    public Handler handler;
    /**
     * Resource id for each sample id whose load is still running; the entry is removed when the
     * load completes.
     */
    private final HashMap<Integer, Integer> pendingResIds = new HashMap<Integer, Integer>();
    /**
     * Playback delay for each sample id still loading; null means preload only, so the sound is
     * not played after loading.
     */
    private final HashMap<Integer, Long> pendingDelays = new HashMap<Integer, Long>();

    public LoadingManager() {
        // Create a new SoundPool
        soundPool = new SoundPool(13, AudioManager.STREAM_NOTIFICATION, 0);
        handler = new Handler(SameApplication.getAppContext().getMainLooper());
    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    /**
     * The arguments to play are full left and right volume, priority 0, no loop and normal rate; a
     * delay of 0 or less plays on the calling thread.
     */
    public final void playSound(final int soundID, long delayMillis) {
        if (delayMillis > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(soundID, 1, 1, 0, 0, 1);
                }
            }, delayMillis);
        } else {
            soundPool.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    /**
     * The long is boxed to a non-null Long, so the sound always plays once it has loaded.
     */
    public void loadSound(final int resId, final long delayMillis) {
        loadSample(resId, delayMillis);
    }

    private void loadSample(int resId, Long delayMillis) {
        if (loadedSounds == null)
            loadedSounds = new HashMap<Integer, Integer>();

        // A second request for a resource whose load has not yet finished is not cached yet, so it
        // starts another load.
        if (!loadedSounds.containsKey(resId)) {
            LogUtils.logDebug("SoundPoolPlayer", "load resId:" + resId);
            int newSampleId = soundPool.load(SameApplication.getAppContext(), resId, 1);
            pendingResIds.put(newSampleId, resId);
            pendingDelays.put(newSampleId, delayMillis);
            // The listener is replaced on every load; it maps the sample by its id and plays it when requested
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool,
                                           int sampleId, int status) {
                    // The mapping is stored before playing, so later play calls for this resource
                    // skip loading.
                    Integer loadedResId = pendingResIds.remove(sampleId);
                    if (loadedResId != null)
                        loadedSounds.put(loadedResId, sampleId);
                    Long delay = pendingDelays.remove(sampleId);
                    if (delay != null)
                        playSound(sampleId, delay);
                }
            });
        }

    }


    public void release() {
        if (soundPool != null)
            soundPool.release();
        if (loadedSounds != null)
            loadedSounds.clear();
    }

    public void preload(int resId) {
        loadSample(resId, null);
    }

    /** Plays a raw sound resource now, loading it first when it has not been loaded yet. */
    public void play(int resId) {
        // Cached sounds play immediately by sample id; others are loaded with delay 0 and play
        // when the load completes.
        if (loadedSounds != null && loadedSounds.containsKey(resId)) {
            playSound(loadedSounds.get(resId), 0);
        } else {
            loadSound(resId, 0);
        }
    }

    /** Plays the raw sound that goes with a loading step (such as the punch loading sound). */
    public void show(int resId) {
        play(resId);
    }

    /** Shows a string resource as a short toast; uses the application context. */
    public void showMessage(int resId) {
        android.widget.Toast.makeText(SameApplication.getAppContext(), resId, android.widget.Toast.LENGTH_SHORT).show();
    }

}
