/*
 * Builds the waveform as buffers arrive. addWaveData appends a level and a sample count to two
 * parallel lists, adds to the sample total and redraws. The sample total and the sampling rate
 * give the duration, which onDraw uses to place the one-second ticks and the play cursor. It also
 * feeds getWaveformSamples, which groups the levels by time into text. Playback goes through one
 * reused MediaPlayerController. playAudio and stopAudio set mAudioPlayStatus, and the
 * mPlayProgress runnable redraws every 50 ms while audio plays, so bars behind the cursor take the
 * played colors.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.media.MediaPlayerController;

/**
 * Draws the waveform of a recording as it is recorded: every buffer read adds one bar whose height
 * is the buffer's level (0..1), mirrored above and below the middle line, with a time staff of one
 * tick per second on top. The recording can be played back through a
 * {@link MediaPlayerController}; while playing, the bars already played take the played colors and
 * a vertical line marks the position.
 */
public class AudioRecordVisualizerView extends View {

    /** 0: nothing recorded, 1: recording, 2: recorded and not recording. */
    public static final int STATUS_EMPTY = 0;
    /**
     * getCurrentStatus reports recording whenever the flag is set. Otherwise it reports empty or
     * recorded, depending on whether any bar has been added.
     */
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_RECORDED = 2;

    /** Colors used for drawing. */
    public static class PaintTheme {
        /**
         * Read anew on every draw, so changing a field of the current theme takes effect on the
         * next invalidate.
         */
        public int mBgColor = Color.TRANSPARENT;
        public int mPlayedTopColor = Color.WHITE;
        public int mPlayedBottomColor = Color.LTGRAY;
        public int mUnplayTopColor = Color.GRAY;
        public int mUnplayBottomColor = Color.DKGRAY;
        public int mLineColor = Color.WHITE;
        public int mStaffTextColor = Color.WHITE;
        public int mStaffLineColor = Color.GRAY;
        public int mVerticalLineColor = Color.DKGRAY;
        public int mHorzontalLine = Color.WHITE;
        public int mHorizontalLine2 = Color.LTGRAY;
    }

    /**
     * Parallel to mSampleCounts: index i holds the level and sample count of the i-th buffer, and
     * each index is one drawn bar.
     */
    private final List<Double> mLevels = new ArrayList<>();
    private final List<Integer> mSampleCounts = new ArrayList<>();
    /**
     * The sum of all sample counts. Divided by mSamplingRate, it gives the duration.
     */
    private long mTotalSamples = 0;
    /**
     * Has to match the recorder's rate, or the durations, tick positions and waveform grouping all
     * scale wrongly.
     */
    private int mSamplingRate = 44100;
    private boolean mIsRecording = false;

    private PaintTheme mTheme = new PaintTheme();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bar width, gap and staff height are turned into px once, in the constructor. They are
     * 2dp, 1dp and 20dp.
     */
    private final float mBarWidth;
    private final float mBarGap;
    private final float mStaffHeight;

    private MediaPlayerController mPlayer;
    private MediaPlayerController.PlayerListener mPlayerListener;
    /**
     * True from playAudio until stopAudio, including while paused, since toggleAudioPlay leaves it
     * alone. While it is true, onDraw colors the played bars and follows the play position.
     */
    private boolean mAudioPlayStatus = false;

    public AudioRecordVisualizerView(Context context) {
        this(context, null);
    }

    public AudioRecordVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = dp(2);
        mBarGap = dp(1);
        mStaffHeight = dp(20);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPaintTheme(PaintTheme theme) {
        mTheme = theme;
        invalidate();
    }

    public void setSamplingRate(int samplingRate) {
        mSamplingRate = samplingRate;
    }

    /* ------------------------------ recording ------------------------------ */

    /** Adds one buffer: its level (0..1) and how many samples it held. */
    public void addWaveData(double level, int sampleCount) {
        // The level and the count are added together, so the two lists keep the same length.
        mLevels.add(level);
        mSampleCounts.add(sampleCount);
        mTotalSamples += sampleCount;
        invalidate();
    }

    public void clearWaveData() {
        mLevels.clear();
        mSampleCounts.clear();
        mTotalSamples = 0;
        invalidate();
    }

    /** Length of the recorded audio in ms, from the samples read so far. */
    public long getTotalRecordedTime() {
        // For example, 88200 samples at 44100 Hz gives 2000 ms. Multiplying before dividing keeps
        // the millisecond part that dividing first would drop.
        return mTotalSamples * 1000 / mSamplingRate;
    }

    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
        invalidate();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getCurrentStatus() {
        if (mIsRecording) {
            return STATUS_RECORDING;
        }
        return mLevels.isEmpty() ? STATUS_EMPTY : STATUS_RECORDED;
    }

    /**
     * The waveform as comma-separated levels, one for every interval seconds of audio (the
     * highest level in that interval).
     */
    public String getWaveformSamples(double interval) {
        // Samples per output value. For example, an interval of 0.1 s at 44100 Hz gives 4410. The
        // result is at least 1, so a zero or tiny interval still moves forward.
        long samplesPerPoint = Math.max(1, (long) (interval * mSamplingRate));
        StringBuilder sb = new StringBuilder();
        long counted = 0;
        double max = 0;
        boolean pending = false;
        for (int i = 0; i < mLevels.size(); i++) {
            max = Math.max(max, mLevels.get(i));
            counted += mSampleCounts.get(i);
            pending = true;
            // For example, buffers of 2048 samples with levels 0.2, 0.5 and 0.3 reach 6144 ≥ 4410
            // on the third buffer, which outputs 0.500. The 1734 samples left over count toward
            // the next value.
            if (counted >= samplesPerPoint) {
                appendSample(sb, max);
                counted -= samplesPerPoint;
                max = 0;
                pending = false;
            }
        }
        // A partial last group is still output. With no levels at all, the result is an empty
        // string.
        if (pending) {
            appendSample(sb, max);
        }
        return sb.toString();
    }

    private static void appendSample(StringBuilder sb, double value) {
        if (sb.length() > 0) {
            sb.append(',');
        }
        // Locale.US keeps the decimal point a dot. A comma would clash with the separator.
        sb.append(String.format(Locale.US, "%.3f", value));
    }

    /* ------------------------------ playback ------------------------------ */

    public void setmMediaPlayerCallback(MediaPlayerController.PlayerListener listener) {
        // If a player already exists, it gets a fresh wrapper now. Otherwise playAudio wraps the
        // listener when it creates one.
        mPlayerListener = listener;
        if (mPlayer != null) {
            mPlayer.setListener(wrapListener());
        }
    }

    /**
     * The wrapper stops the redraw loop on completion or error and starts it on start, then passes
     * each event on to the outer listener. onError returns false when there is no outer listener.
     */
    private MediaPlayerController.PlayerListener wrapListener() {
        return new MediaPlayerController.PlayerListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(mPlayProgress);
                invalidate();
                if (mPlayerListener != null) {
                    mPlayerListener.onCompletion(mp);
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                removeCallbacks(mPlayProgress);
                invalidate();
                return mPlayerListener != null && mPlayerListener.onError(mp, what, extra);
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                post(mPlayProgress);
                if (mPlayerListener != null) {
                    mPlayerListener.onStart(mediaPlayer);
                }
            }
        };
    }

    /** Starts playing the recorded file; from then on {@link #isAudioPlayStatus()} is true. */
    public void playAudio(Uri uri) {
        // The player is made on the first play and reused for later ones.
        if (mPlayer == null) {
            mPlayer = new MediaPlayerController(getContext());
        }
        // Set again on every play, because stopAudio clears the listener.
        mPlayer.setListener(wrapListener());
        mPlayer.setUri(uri);
        mPlayer.start();
        mAudioPlayStatus = true;
    }

    /** Pauses or resumes the playback. @return true if it is playing now */
    public boolean toggleAudioPlay() {
        if (mPlayer == null) {
            return false;
        }
        // Pausing stops the redraw loop and resuming restarts it. mAudioPlayStatus stays true
        // either way, so the played bars keep their color while paused.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            removeCallbacks(mPlayProgress);
            return false;
        }
        mPlayer.resume();
        post(mPlayProgress);
        return true;
    }

    public void stopAudio() {
        if (mPlayer != null) {
            // The listener is cleared here and set again by the next playAudio.
            mPlayer.setListener(null);
            mPlayer.stop();
        }
        removeCallbacks(mPlayProgress);
        // Clearing the flag and redrawing puts the cursor back at the end of the recording, with
        // every bar in unplayed colors.
        mAudioPlayStatus = false;
        invalidate();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isAudioPlayStatus() {
        return mAudioPlayStatus;
    }

    /**
     * Redraws every 50 ms and posts itself again until removeCallbacks stops it.
     */
    private final Runnable mPlayProgress = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 50);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and the self-posting redraw loop when the view leaves the window.
        stopAudio();
        super.onDetachedFromWindow();
    }

    /* ------------------------------ drawing ------------------------------ */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(mTheme.mBgColor);

        float step = mBarWidth + mBarGap;
        // For example, at density 3.0 the step is 9 px, so a 1080 px wide view shows 120 bars. At
        // least one bar always counts as visible.
        int visibleBars = Math.max(1, (int) (width / step));
        int barCount = mLevels.size();
        long totalMs = getTotalRecordedTime();

        // Bar index of the play position while playing, else the end of the recording
        int cursorBar = barCount;
        if (mAudioPlayStatus && mPlayer != null && totalMs > 0) {
            // For example, with 200 bars over 10000 ms and the player at 2500 ms, the cursor is at
            // bar 50. Multiplying as long keeps the product from overflowing an int, and min keeps
            // the cursor from going past the last bar.
            cursorBar = (int) Math.min(barCount, (long) barCount * mPlayer.getPosition() / totalMs);
        }
        // Shows the last screenful up to the cursor
        int firstBar = Math.max(0, Math.min(cursorBar - visibleBars / 2, barCount - visibleBars));
        // When recording or not playing, the view always shows the newest bars.
        if (mIsRecording || !mAudioPlayStatus) {
            firstBar = Math.max(0, barCount - visibleBars);
        }

        // Time staff: one tick per second along the top
        float waveTop = mStaffHeight;
        // The wave area is everything below the staff. The middle line halves it, and each bar
        // grows up and down from there by at most halfHeight.
        float middle = waveTop + (height - waveTop) / 2f;
        float halfHeight = (height - waveTop) / 2f;
        mPaint.setColor(mTheme.mStaffLineColor);
        canvas.drawLine(0, waveTop, width, waveTop, mPaint);
        if (totalMs > 0 && barCount > 0) {
            float msPerBar = (float) totalMs / barCount;
            // The first whole second after the first visible bar. For example, at 50 ms per bar
            // with firstBar 80 (4000 ms), ticks start at second 5, at x = (100 − 80) × step.
            int firstSecond = (int) (firstBar * msPerBar / 1000) + 1;
            // Ticks go on until x passes the width, so they fill the view even past the end of the
            // recording.
            for (int second = firstSecond; ; second++) {
                float x = (second * 1000 / msPerBar - firstBar) * step;
                if (x > width) {
                    break;
                }
                mPaint.setColor(mTheme.mVerticalLineColor);
                canvas.drawLine(x, waveTop, x, height, mPaint);
                mPaint.setColor(mTheme.mStaffLineColor);
                canvas.drawLine(x, waveTop - mStaffHeight / 4, x, waveTop, mPaint);
                mPaint.setColor(mTheme.mStaffTextColor);
                // Labels read as minutes and seconds, so second 75 shows as 01:15.
                canvas.drawText(String.format(Locale.US, "%02d:%02d", second / 60, second % 60),
                        x + dp(2), waveTop - mStaffHeight / 3, mPaint);
            }
        }

        mPaint.setColor(mTheme.mHorzontalLine);
        canvas.drawLine(0, middle, width, middle, mPaint);
        mPaint.setColor(mTheme.mHorizontalLine2);
        canvas.drawLine(0, height - 1, width, height - 1, mPaint);

        for (int i = firstBar; i < barCount && i < firstBar + visibleBars; i++) {
            float x = (i - firstBar) * step;
            // Levels above 1 are capped, so a bar never grows past the wave area.
            float barHeight = (float) Math.min(1.0, mLevels.get(i)) * halfHeight;
            // A bar counts as played only while play status is on and the bar lies before the
            // cursor.
            boolean played = mAudioPlayStatus && i < cursorBar;
            mPaint.setColor(played ? mTheme.mPlayedTopColor : mTheme.mUnplayTopColor);
            canvas.drawRect(x, middle - barHeight, x + mBarWidth, middle, mPaint);
            mPaint.setColor(played ? mTheme.mPlayedBottomColor : mTheme.mUnplayBottomColor);
            canvas.drawRect(x, middle, x + mBarWidth, middle + barHeight, mPaint);
        }

        // Cursor line at the recording end or the play position
        float cursorX = (cursorBar - firstBar) * step;
        mPaint.setColor(mTheme.mLineColor);
        canvas.drawLine(cursorX, waveTop, cursorX, height, mPaint);
    }
}
