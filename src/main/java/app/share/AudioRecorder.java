package app.share;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.music.PlaybackManager;

import app.chat.holder.ChatAudioPlayerManager;

import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one reusable MediaRecorder and reports amplitude every interval on the main thread until
 * stop().
 */
public class AudioRecorder {
    public static final String TAG = "d0";
    public MediaRecorder recorder;
    public boolean recording;
    public RecordListener listener;
    public ScheduledThreadPoolExecutor timer = null;
    public MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (listener != null) {
                // Errors, and info codes other than max duration, all go to onError2.
                listener.onError2(what, extra);
            }
        }
    };
    public MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (listener != null) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    listener.onMaxDurationReached();
                } else {
                    listener.onError2(what, extra);
                }
            }
        }
    };
    public int elapsedTime;
    public int intervalMs = 50;
    public Handler mainHandler;

    public AudioRecorder(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    // audioSource :声音来源， outputFile :录制的声音文件存放的位置
    public boolean start(int audioSource, int outputFormat, int audioEncoder,
                         String outputFile, int intervalMs, int maxMilliSeconds, RecordListener listener) {
        // pause play.
        PlaybackManager.getInstance().pauseIfPlaying();
        // Other playback is paused and the chat player released before recording starts.
        ChatAudioPlayerManager.getInstance(SameApplication.getAppContext()).release();

        this.intervalMs = intervalMs;
        elapsedTime = 0;
        this.listener = listener;

        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            // A reused recorder must be reset before it can be set up again.
            recorder.reset();
        }

        // MediaRecorder needs this order: source, format, encoder, file, then prepare.
        recorder.setAudioSource(audioSource);
        recorder.setOutputFormat(outputFormat);
        recorder.setAudioEncoder(audioEncoder);
        recorder.setOutputFile(outputFile);
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);

        // Zero or a negative value leaves the duration unlimited.
        if (maxMilliSeconds > 0) {
            recorder.setMaxDuration(maxMilliSeconds);
        }

        try {
            recorder.prepare();
            // Sampling starts before recording is set, but the posted task checks the flag, so no
            // amplitude is reported before start.
            startSampling();
            recording = true;
            recorder.start();
            return true;
        } catch (IOException e) {
            Logger.logError(TAG, "prepare audio recorder failed: " + e.toString());
            // On failure the recorder is released and cleared, so the next start builds a new one;
            // a timer started before start() failed keeps running.
            recording = false;
            recorder.release();
            recorder = null;
            return false;
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "start audio recorder failed: " + e.toString());
            recording = false;
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public final void startSampling() {
        timer = new ScheduledThreadPoolExecutor(1);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Checked on the main thread so a tick already posted before stop()
                        // reports nothing.
                        if (recording) {
                            // The elapsed time counts ticks, not real time: 20 ticks at 50 ms give
                            // 1000.
                            elapsedTime += intervalMs;
                            listener.onAmplitude(elapsedTime, recorder.getMaxAmplitude());
                        }
                    }
                });
            }
        };

        timer.scheduleAtFixedRate(runnable, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (recording) {
            recording = false;
            try {
                // stop() throws if no audio was captured; the recorder is then dropped and rebuilt
                // on the next start.
                recorder.stop();
            } catch (Exception e) {
                recorder = null;
            }
            if (timer != null) {
                timer.shutdownNow();
            }
            PlaybackManager.getInstance().refresh();
        }
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public boolean isRecording() {
        return recording;
    }

    public interface RecordListener {
        void onMaxDurationReached();

        void onAmplitude(int elapsedTimeMilliSeconds, int max);

        void onError2(int what, int extra);
    }
}
