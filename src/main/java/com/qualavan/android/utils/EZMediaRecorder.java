/*
 * Records audio to a file through MediaRecorder and reports progress. startRecording pauses app
 * playback, configures and starts a recorder, and launches a one-thread scheduler. That scheduler
 * posts each tick to the main thread, where the tick interval is added to an elapsed counter and
 * passed to the listener with the current amplitude. stopRecording clears the recording flag,
 * stops the recorder, shuts the scheduler down and resumes playback. Recorder error and info
 * events go to the same listener, and a recorder that stopped cleanly is kept and reset on the
 * next start.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.music.MediaPlaybackCenter;
import com.qualavan.android.viewholder.chat.ChatAudioPlayerManager;

import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EZMediaRecorder {
    private static final String TAG = EZMediaRecorder.class.getSimpleName();

    private MediaRecorder mRecorder;
    /**
     * Tick period in milliseconds; the default is replaced by the value that each startRecording
     * call passes.
     */
    private int mTickInterval = 50;
    /**
     * Elapsed time is counted from delivered ticks rather than read from a clock: it is reset to 0
     * on each start and advanced only on the main thread, so with a 50 ms interval it reads 1000
     * after 20 ticks.
     */
    private int mCurrentMillisecond;
    private EZMediaRecodingListener mListener;
    private boolean mIsRecording;
    /**
     * Handler bound to the context's main looper; every onTick call is made through it, so
     * listeners receive ticks on the main thread.
     */
    private Handler mMainHandler;

    public EZMediaRecorder(Context context) {
        super();
        mMainHandler = new Handler(context.getMainLooper());
    }

    public boolean startRecording(int audioSource, int outputFormat, int audioEncoder,
            String outputFilePath, int tickInterval, int maxRecordLength,
            EZMediaRecodingListener listener) {
        // Playback elsewhere in the app is paused before recording begins; a successful
        // stopRecording resumes it.
        MediaPlaybackCenter.getInstance().temporarilyPausePlayback();
        ChatAudioPlayerManager.getInstance(SameApplication.getAppContext()).stopSticker();

        mTickInterval = tickInterval;
        mCurrentMillisecond = 0;
        mListener = listener;

        // A recorder kept from a clean earlier stop is reset to its idle state and reconfigured
        // instead of being allocated again.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        } else {
            mRecorder.reset();
        }

        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, all before prepare.
        mRecorder.setAudioSource(audioSource);
        mRecorder.setOutputFormat(outputFormat);
        mRecorder.setAudioEncoder(audioEncoder);
        mRecorder.setOutputFile(outputFilePath);
        mRecorder.setOnErrorListener(mOnErrorListener);
        mRecorder.setOnInfoListener(mOnInfoListener);

        // A length of zero or less sets no limit, and reset has cleared any limit from an earlier
        // session, so a reused recorder has no limit either.
        if (maxRecordLength > 0) {
            mRecorder.setMaxDuration(maxRecordLength);
        }

        try {
            mRecorder.prepare();
            // The tick starts and the flag is set before start(); if start() throws, the catch
            // below shuts the executor down and the main-thread check of mIsRecording keeps
            // ticks already posted from reporting.
            startTick();
            mIsRecording = true;

            mRecorder.start();
        } catch (IOException e) {
            // prepare failed before startTick ran, so there is no ticker to stop; only the
            // recorder is dropped, and false tells the caller that nothing is recording.
            LogUtils.e(TAG, "prepare audio recorder failed: " + e.toString());
            mIsRecording = false;
            mRecorder.release();
            mRecorder = null;
            return false;
        } catch (IllegalStateException e) {
            // Stops a ticker that may already be running, then drops the recorder so the next
            // start allocates a new one.
            LogUtils.e(TAG, "start audio recorder failed: " + e.toString());
            mIsRecording = false;
            if (mExecutor != null) {
                mExecutor.shutdownNow();
            }
            mRecorder.release();
            mRecorder = null;
            return false;
        }

        return true;
    }

    public void stopRecording() {
        // When not recording, the call does nothing, and playback is not resumed.
        if (mIsRecording) {
            // Cleared first, so ticks already queued on the main thread see false and skip
            // reporting.
            mIsRecording = false;

            try {
                mRecorder.stop();
            } catch (Exception ex) {
                // stop() throws when no data was captured, for example right after start; the
                // recorder is released so the next start builds a fresh one.
                mRecorder.release();
                mRecorder = null;
            }

            if (mExecutor != null) {
                mExecutor.shutdownNow();
            }
            MediaPlaybackCenter.getInstance().resumeTempPlayback();
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getCurrentMillisecond() {
        return mCurrentMillisecond;
    }

    private MediaRecorder.OnErrorListener mOnErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (mListener != null) {
                // Recorder error codes are forwarded unchanged.
                mListener.onError(what, extra);
            }
        }
    };

    private MediaRecorder.OnInfoListener mOnInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (mListener != null) {
                // Only the max-duration event gets its own callback; every other info code is
                // reported through onError, so onError can receive info codes as well as error
                // codes.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    mListener.onReachingMaxDuration();
                } else {
                    mListener.onError(what, extra);
                }
            }
        }
    };

    // recording ticking
    ScheduledThreadPoolExecutor mExecutor = null;

    private void startTick() {
        // Each recording gets a fresh single-thread executor; stopRecording and the failed-start
        // path end it with shutdownNow.
        mExecutor = new ScheduledThreadPoolExecutor(1);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With no listener the tick posts nothing, so the elapsed counter does not
                // advance.
                if (mListener == null) {
                    return;
                }

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks that reach the main thread after the flag was cleared are dropped.
                        if (mIsRecording) {
                            mCurrentMillisecond += mTickInterval;
                            mListener.onTick(mCurrentMillisecond, mRecorder.getMaxAmplitude());
                        }
                    }
                });
            }
        };
        // The first tick comes one interval after start and then one every interval; at a fixed
        // rate, a delayed run is followed by catch-up runs.
        mExecutor.scheduleAtFixedRate(runnable, mTickInterval, mTickInterval,
                TimeUnit.MILLISECONDS);
    }

    public interface EZMediaRecodingListener {
        /**
         * amplitude is MediaRecorder.getMaxAmplitude, the peak measured since the previous call.
         */
        void onTick(int currentTime, int amplitude);

        void onReachingMaxDuration();

        void onError(int code, int extra);
    }
}
