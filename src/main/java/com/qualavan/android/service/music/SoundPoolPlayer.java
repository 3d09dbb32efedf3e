/*
 * Plays short sound resources through one shared SoundPool with up to 13 streams on the
 * notification stream. The first play of a resource loads it asynchronously and plays it when
 * loading completes; after that the cached sample id is played directly. A positive delay
 * schedules the play on the main looper.
 */
package com.qualavan.android.service.music;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.LogUtils;

import java.util.HashMap;

public class SoundPoolPlayer {

    private static final String TAG = "SoundPoolPlayer";
    // SoundPool : 多音軌音檔播放工具，用於播放短時間且大量的音檔，如遊戲音效。
    private SoundPool mSoundPool;
    private Handler mHandler;
    // 資源id對應已載入的sampleId
    private HashMap<Integer, Integer> mSoundPoolLoadRes;

    private static SoundPoolPlayer mInstance = null;

    private SoundPoolPlayer() {

        mSoundPool = new SoundPool(13, AudioManager.STREAM_NOTIFICATION, 0);

        mHandler = new Handler(SameApplication.getAppContext().getMainLooper());
    }


    /**
     * Double-checked locking so concurrent first calls create one instance.
     */
    public static SoundPoolPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SoundPoolPlayer.class) {
                if (mInstance == null) {
                    mInstance = new SoundPoolPlayer();
                }
            }
        }

        return mInstance;
    }

    public void playShortAudioSource(final int resId) {
        playShortAudioSource(resId, 0 );
    }

    public void playShortAudioSource(final int resId, final long delayMiliSeconds){
        if(mSoundPoolLoadRes == null )
            mSoundPoolLoadRes = new HashMap<>();

        if (!mSoundPoolLoadRes.containsKey(resId)) {
            LogUtils.d(TAG, "load resId:" + resId);
            mSoundPool.load(SameApplication.getAppContext(), resId, 1);
            // Each new load replaces the pool's single completion listener; the listener records
            // the sample and plays it with the delay requested for that resource.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mSoundPoolLoadRes.put(resId, sampleId);
                    playAudioId(sampleId, delayMiliSeconds);
                }
            });
        } else {
            playAudioId(mSoundPoolLoadRes.get(resId), delayMiliSeconds);
        }
    }
    private void playAudioId(final int playId, long delayMiliSeconds){
        if (delayMiliSeconds > 0){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Full volume on both channels, priority 0, no loop, normal rate.
                    mSoundPool.play(playId, 1, 1, 0, 0, 1);
                }
            }, delayMiliSeconds);
        }else{
            mSoundPool.play(playId, 1, 1, 0, 0, 1);
        }

    }

    /**
     * Releases the pool and forgets all sample ids; the singleton keeps the released pool.
     */
    public void releaseSoundPool() {

        if (mSoundPool != null) {
            mSoundPool.release();
        }

        if (mSoundPoolLoadRes != null)
            mSoundPoolLoadRes.clear();
    }

}
