/*
 * Records microphone audio in two independent ways that share one class. In the MediaRecorder
 * path, start configures and starts a MediaRecorder, and startSampling schedules a fixed-rate tick
 * that hops to the main thread to report elapsed time and peak amplitude through RecordListener.
 * Calling stop then ends that recording and shuts the ticker down. In the PCM path, startRecording
 * reads 16-bit mono samples from AudioRecord on a worker thread and appends them after a 44-byte
 * placeholder, and stopRecording waits for that thread to write the real WAV header. Both paths
 * set the recording flag, while paused and pcmRunning are volatile because the worker thread polls
 * them.
 */
package app.share;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.music.PlaybackManager;

import app.chat.holder.ChatAudioPlayerManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each constructor prepares only one path: the Context constructor creates the main-thread Handler
 * the sampling ticks need, and the File constructor only stores the PCM target file.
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
                // Errors, and info codes other than max duration, all go to onError.
                listener.onError(what, extra);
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
                    listener.onError(what, extra);
                }
            }
        }
    };
    /**
     * Milliseconds counted in steps of intervalMs while recording is true; for example, 20 ticks
     * at 50 ms give 1000.
     */
    public int elapsedTime;
    public int intervalMs = 50;
    /**
     * Amplitude callbacks run on the main looper of the Context passed to the constructor.
     */
    public Handler mainHandler;

    public AudioRecorder(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    // audioSource :声音来源， outputFile :录制的声音文件存放的位置
    public boolean start(int audioSource, int outputFormat, int audioEncoder,
                         String outputFile, int intervalMs, int maxMilliSeconds, RecordListener listener) {
        // pause play.
        PlaybackManager.getInstance().pauseIfPlaying();
        // Music playback is paused and the chat audio player released before recording; stop later
        // calls refresh on the playback manager.
        ChatAudioPlayerManager.getInstance(SameApplication.getAppContext()).release();

        this.intervalMs = intervalMs;
        elapsedTime = 0;
        this.listener = listener;

        // The first call creates a MediaRecorder, and later calls reuse it after reset, which
        // returns it to its initial state so the setters below can be called again.
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }

        // MediaRecorder needs this order (source, then output format, then encoder and file);
        // setting the encoder before the format throws IllegalStateException.
        recorder.setAudioSource(audioSource);
        recorder.setOutputFormat(outputFormat);
        recorder.setAudioEncoder(audioEncoder);
        recorder.setOutputFile(outputFile);
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);

        // Zero or a negative value sets no limit, so no max-duration info is raised.
        if (maxMilliSeconds > 0) {
            recorder.setMaxDuration(maxMilliSeconds);
        }

        try {
            recorder.prepare();
            // Sampling starts before the recording flag is set, but the first tick fires only
            // after intervalMs, and ticks that arrive while recording is false do nothing.
            startSampling();
            recording = true;
            recorder.start();
            return true;
        } catch (IOException e) {
            Logger.logError(TAG, "prepare audio recorder failed: " + e.toString());
            // On failure the recorder is released and cleared, so the next start builds a new one.
            recording = false;
            recorder.release();
            recorder = null;
            return false;
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "start audio recorder failed: " + e.toString());
            recording = false;
            if (timer != null) {
                timer.shutdownNow();
            }
            recorder.release();
            recorder = null;
            return false;
        }
    }

    /**
     * Each call creates a new single-thread executor and stores it in timer.
     */
    public final void startSampling() {
        timer = new ScheduledThreadPoolExecutor(1);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Only the tick runs on the executor thread; elapsedTime and the recorder are
                // touched on the main thread, so they are read and written on one thread.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Once stop clears recording, ticks already posted do nothing, so
                        // elapsedTime stops growing.
                        if (recording) {
                            elapsedTime += intervalMs;
                            // getMaxAmplitude returns the peak since its previous call, so each
                            // value covers about one interval.
                            listener.onAmplitude(elapsedTime, recorder.getMaxAmplitude());
                        }
                    }
                });
            }
        };

        timer.scheduleAtFixedRate(runnable, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        // Nothing happens when not recording, so a second stop or a stop after a failed start has
        // no effect.
        if (recording) {
            recording = false;
            try {
                // stop() throws if no audio was captured; the recorder is then released and rebuilt
                // on the next start.
                recorder.stop();
            } catch (Exception e) {
                recorder.release();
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

        void onError(int what, int extra);
    }

    // 以下为 PCM 录音（AudioRecord）方式：录音数据写入 audioFile，每读到一段数据回调 OnBufferReadListener
    public static final int SAMPLING_RATE = 44100;
    public File audioFile;
    public AudioRecord audioRecord;
    /**
     * While paused, the worker still reads from AudioRecord but throws the data away, so the file
     * simply has no samples for the paused time.
     */
    public volatile boolean paused;
    public volatile boolean pcmRunning;
    public volatile OnBufferReadListener bufferReadListener;
    public Thread recordThread;

    public AudioRecorder(File audioFile) {
        this.audioFile = audioFile;
    }

    public interface OnBufferReadListener {
        void onBufferRead(AudioRecord audioRecord, short[] audioBuffer, int bufferReadResult);
    }

    public void setOnBufferReadListener(OnBufferReadListener listener) {
        this.bufferReadListener = listener;
    }

    public int getSamplingRate() {
        return SAMPLING_RATE;
    }

    // 16 位采样的最大幅度
    public int getMaxAmplitude() {
        // Returns 32768, one more than the largest positive 16-bit sample, which matches the
        // magnitude of Short.MIN_VALUE.
        return Short.MAX_VALUE + 1;
    }

    public boolean isPaused() {
        return paused;
    }

    public void startRecording() throws IOException {
        // getMinBufferSize is given in bytes; the worker splits it into shorts and bytes below.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The file is truncated and 44 zero bytes are reserved for the WAV header, which is
        // overwritten once the data length is known.
        final RandomAccessFile out = new RandomAccessFile(audioFile, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        audioRecord.startRecording();
        recording = true;
        pcmRunning = true;
        paused = false;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each 16-bit sample is two bytes, so bufferSize/2 shorts exactly fill the byte
                // array of bufferSize.
                short[] buffer = new short[bufferSize / 2];
                byte[] bytes = new byte[bufferSize];
                try {
                    while (pcmRunning) {
                        int read = record.read(buffer, 0, buffer.length);
                        // Non-positive reads (error codes or no data) are skipped.
                        if (read <= 0 || paused) {
                            continue;
                        }
                        // Low byte first, as WAV requires; sample 0x1234 becomes bytes 0x34, 0x12.
                        for (int i = 0; i < read; i++) {
                            bytes[i * 2] = (byte) (buffer[i] & 0xff);
                            bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                        }
                        out.write(bytes, 0, read * 2);
                        // Copied to a local so that setting the listener to null between the check
                        // and the call cannot cause a NullPointerException.
                        OnBufferReadListener l = bufferReadListener;
                        if (l != null) {
                            l.onBufferRead(record, buffer, read);
                        }
                    }
                    // Runs after the loop ends; for example, one second at 44100 samples is 88200
                    // data bytes in an 88244-byte file.
                    writeWavHeader(out, (int) out.length() - 44);
                    out.close();
                } catch (IOException e) {
                    Logger.logError(TAG, "write audio file failed: " + e.toString());
                }
                // AudioRecord is stopped and released on the worker thread even when file writing
                // failed.
                record.stop();
                record.release();
            }
        });
        recordThread.start();
    }

    public void pauseRecording() {
        paused = true;
    }

    public void resumeRecording() {
        paused = false;
    }

    public void stopRecording() {
        if (!recording || audioRecord == null) {
            return;
        }
        recording = false;
        pcmRunning = false;
        paused = false;
        try {
            // Waiting for the worker means the header is written and the file closed before
            // stopRecording returns.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord = null;
    }

    // WAV 文件头：单声道 16 位 PCM
    public static void writeWavHeader(RandomAccessFile out, int dataLength) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: the 36 header bytes after this field plus the
        // data.
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        // The fmt chunk is 16 bytes long, with format 1 (PCM) and one channel.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // Byte rate is 44100 × 2 = 88200, block align is 2 bytes and samples are 16 bits.
        header.putInt(SAMPLING_RATE).putInt(SAMPLING_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        // Seeking to 0 overwrites the placeholder written by startRecording.
        out.seek(0);
        out.write(header.array());
    }
}
