/*
 * Draws a bar waveform from a double array, splitting each bar into an upper and a lower block
 * around a horizontal baseline. Bars before the playback cursor use the PaintTheme's played colors
 * and the rest use its unplayed colors. Playback events from EventBus and setPlayItemInfo call
 * updatePlayStatusView, which starts or stops a Handler loop. That loop polls PlaybackManager for
 * the position every 16 ms and invalidates. onDraw hands off to myDraw, which maps the position to
 * a bar index and pixel offset; once the cursor passes half the width the waveform scrolls so the
 * cursor stays centred, otherwise the bars stay put and the cursor moves.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;

import app.share.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 声波控件
 */
public class AudioVisualizerView extends View {
    private static final String TAG = "AudioVisualizerView";
    // 显示模块的高度和前景色
    public static int PIXELS_FOR_PER_DATA;       // 一个波形占用多少个像素
    public static int PIXELS_FOR_PER_DATA_RANGE; // 一个波形占用多少个像素
    /**
     * A data value scales both blocks: the upper block is value × PIXELS_MAX_TOP_Y tall and the
     * lower one value × PIXELS_MAX_BOTTOM_Y, so with these unequal maxima the baseline is not
     * centred on a bar.
     */
    public static int PIXELS_MAX_TOP_Y;          // 波形上下最大值占用的像素数目
    public static int PIXELS_MAX_BOTTOM_Y;          // 波形上下最大值占用的像素数目
    /**
     * Built by setPlayItemInfo to ask PlaybackManager whether this view's item is the current one;
     * while it is null updatePlayStatusView returns at once, so the animation does not start.
     */
    private PlayItemBean mPlayItem;

    private long mSenseId;
    private long mSoundId;

    /**
     * One value per bar, read in order from the first visible index; while null, onDraw draws
     * nothing.
     */
    private double[] mWaveformData;         // 声波数据
    /**
     * When positive, getCurDataPosAndOffset derives the position span from it; zero or less makes
     * it use the playback service's duration instead.
     */
    private double mSampleRate;             // 音频数据的数目（采样率）

    private static final int MSG_UPDATE_UI = 11;

    /**
     * At 16 ms per frame the loop repaints about 62 times per second (1000 / 16).
     */
    private static final int DURATION_DRAW_ONCE = 16;    // 每次绘制的间隔（毫秒）

    /**
     * Last polled playback position; -1 (set by stopDrawAnim) or 0 means no cursor is drawn and
     * the waveform starts from its first bar.
     */
    private int mCurPos = -1;
    /**
     * The Handler reschedules itself only while this is true.
     */
    private boolean mStartDraw = false; // 开始绘制

    /**
     * Reused for every bar within a draw; mRect2 holds the unplayed right-hand part when a bar
     * straddles the cursor.
     */
    private Rect mRect;
    private Rect mRect2;

    /**
     * Radius of the dots at both ends of the cursor line, 3 dp.
     */
    private int mOvalRadius;
    private RectF mOvalRectF;

    /**
     * Holds all-white defaults until setWaveformTheme replaces it.
     */
    private PaintTheme mPaintTheme;
    private Paint mDataRectPaint;
    private Paint mVerticalLinePaint;
    private Paint mHorizontalLinePaint;

    public AudioVisualizerView(Context context) {
        super(context);
        init();
    }

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 计算当前游标在数据中的索引（存在数据比控件宽）
     * @param position 当前播放位置
     * @param result 输出：[0] 数据索引，[1] 像素偏移
     */
    private void getCurDataPosAndOffset(int position, int[] result) {
        // Holds the whole playback length in position units, so dividing it by the bar count gives
        // how much position each bar covers.
        double sampleRate;

        if (mSampleRate > 0) {
            sampleRate = mWaveformData.length * 1000 * mSampleRate;
        } else if (PlaybackManager.getInstance().getPlaybackService() != null) {
            // Without a rate the service's duration is the span; e.g. 10000 over 100 bars makes
            // each bar cover 100.
            double durationMilliSec = PlaybackManager.getInstance().getPlaybackService().getDuration();
            sampleRate = durationMilliSec;
        } else {
            // With neither source a span of 1 keeps the divisions below from dividing by zero.
            sampleRate = 1;
        }
        // The index is truncated: position 2550 with span 10000 and 100 bars gives 2550 × 100 /
        // 10000 = 25.
        result[0] = (int) ((double) position * mWaveformData.length / sampleRate);
        // The offset is the fraction of the current bar already passed, scaled to the stride:
        // (2550 − 25 × 100) / 100 = 0.5, which with a 10 px stride gives 5 px.
        double barSpan = sampleRate / mWaveformData.length;
        result[1] = (int) ((position - result[0] * barSpan) / barSpan
                * PIXELS_FOR_PER_DATA_RANGE);

        // A negative offset steps back one bar and adds a full stride, e.g. −3 px becomes 7 px on
        // the previous bar.
        if (result[1] < 0) {
            result[0] = result[0] - 1;
            result[1] = result[1] + PIXELS_FOR_PER_DATA_RANGE;
        }
        // A negative index is clamped to the first bar with no offset.
        if (result[0] < 0) {
            result[0] = 0;
            result[1] = 0;
        }
    }

    private void init() {
        // dp values are scaled by density and rounded with +0.5: at density 2 the stride is 10 px,
        // the bar 8 px (a 2 px gap), the upper maximum 152 px and the lower 104 px.
        PIXELS_FOR_PER_DATA_RANGE = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        PIXELS_FOR_PER_DATA = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        PIXELS_MAX_TOP_Y = (int) (76 * getResources().getDisplayMetrics().density + 0.5f);
        PIXELS_MAX_BOTTOM_Y = (int) (52 * getResources().getDisplayMetrics().density + 0.5f);

        mPaintTheme = new PaintTheme();

        mDataRectPaint = new Paint();
        mDataRectPaint.setAntiAlias(true);
        mDataRectPaint.setColor(Color.WHITE);

        mVerticalLinePaint = new Paint();
        mVerticalLinePaint.setStrokeWidth((int) (1 * getResources().getDisplayMetrics().density + 0.5f));
        mVerticalLinePaint.setAntiAlias(true);
        mVerticalLinePaint.setColor(Color.BLUE);

        mHorizontalLinePaint = new Paint();
        mHorizontalLinePaint.setStrokeWidth((int) (1 * getResources().getDisplayMetrics().density + 0.5f));
        mHorizontalLinePaint.setAntiAlias(true);
        mHorizontalLinePaint.setColor(Color.WHITE);

        mRect = new Rect();
        mRect2 = new Rect();

        mOvalRectF = new RectF();

        mOvalRadius = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);

        // Registration happens on construction and on each attach to a window, and is undone when
        // the view is detached, so the bus does not hold a view that is off the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration, since init already registered this
        // view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private void myDraw(Canvas canvas) {
        // Stays {0, 0} when there is no cursor, so the static branch then draws every bar as
        // unplayed.
        int[] indexAndOffset = new int[2];
        int startIndex = 0;
        // Scrolling starts once the cursor's bar index passes the number of bars fitting in half
        // the width; e.g. width 1080 and stride 10 give 54, so index 80 makes bar 26 the first
        // drawn and places bar 80 at 540 − offset, the centre.
        if (mCurPos > 0) {
            int dataCountCanvasMid = (getWidth() / 2) / PIXELS_FOR_PER_DATA_RANGE;
            getCurDataPosAndOffset(mCurPos, indexAndOffset);
            if (indexAndOffset[0] > dataCountCanvasMid) {
                startIndex = indexAndOffset[0] - dataCountCanvasMid;
            }
        }

        int width = getWidth();
        // h is half of the padded content height and serves as the baseline; drawRectWithPadding
        // adds paddingTop when painting.
        int h = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        mRect.setEmpty();
        mRect2.setEmpty();

        // Scrolling branch: the cursor is fixed at mid and every bar shifts left by the sub-bar
        // offset, so the waveform moves smoothly between whole-bar steps.
        if (startIndex > 0) {        // 有多余的数据，需要画满屏幕，并且y轴在中间
            int mid = width / 2;
            int offsetX = indexAndOffset[1];
            int x;
            // The loop stops one stride short of the right edge; the block after it draws that
            // last slot, clipped to the view width.
            for (x = 0; x < width - PIXELS_FOR_PER_DATA_RANGE; x += PIXELS_FOR_PER_DATA_RANGE) {
                // continue still advances x but not startIndex, so once the data runs out the
                // remaining slots stay empty.
                if (startIndex < 0 || startIndex >= mWaveformData.length) {
                    continue;
                }
                mRect.left = x - offsetX;
                // A bar starting left of zero is clipped at 0 and its right edge moves left by the
                // offset, so it narrows as it scrolls out.
                if (mRect.left < 0) {
                    mRect.left = 0;
                    mRect.right = 0 - offsetX + PIXELS_FOR_PER_DATA;
                } else {
                    mRect.right = mRect.left + PIXELS_FOR_PER_DATA;
                }

                mRect.bottom = h;
                // The upper block grows upward from the baseline; y values are content-relative
                // and shifted by paddingTop at paint time.
                mRect.top = h - (int)(mWaveformData[startIndex] * PIXELS_MAX_TOP_Y);

                // Bars wholly left of the cursor are played, a bar straddling it is split into a
                // played left part and an unplayed right part, and bars wholly right are unplayed.
                if (mRect.right <= mid) {    // 画上块
                    mDataRectPaint.setColor(mPaintTheme.mPlayedTopColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);
                    // The same rect is reused for the lower block, which starts at the baseline
                    // and grows downward.
                    mRect.top = mRect.bottom;
                    mRect.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mPlayedBottomColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);
                } else if (mRect.left < mid && mRect.right > mid) {
                    // mRect2 copies the bar before mRect is cut at mid, so both parts keep the
                    // same heights.
                    mRect2.set(mRect);

                    mRect.right = mid;
                    mDataRectPaint.setColor(mPaintTheme.mPlayedTopColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);

                    mRect2.left = mid;
                    mDataRectPaint.setColor(mPaintTheme.mUnplayTopColor);
                    drawRectWithPadding(canvas, mRect2, mDataRectPaint);

                    mRect.top = mRect.bottom;
                    mRect.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mPlayedBottomColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);

                    mRect2.top = mRect2.bottom;
                    mRect2.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mUnplayBottomColor);
                    drawRectWithPadding(canvas, mRect2, mDataRectPaint);
                } else if (mRect.left >= mid) {
                    mDataRectPaint.setColor(mPaintTheme.mUnplayTopColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);

                    mRect.top = mRect.bottom;
                    mRect.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mUnplayBottomColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);
                }
                startIndex++;
            }
            // The trailing bar is drawn in unplayed colors without the played/split/unplayed
            // check.
            if (startIndex < mWaveformData.length) {
                mRect.left = x - offsetX;
                mRect.right = mRect.left + PIXELS_FOR_PER_DATA;
                mRect.right = (mRect.right > getWidth())? getWidth() : mRect.right;

                mRect.bottom = h;
                mRect.top = h - (int) (mWaveformData[startIndex] * PIXELS_MAX_TOP_Y);
                mDataRectPaint.setColor(mPaintTheme.mUnplayTopColor);
                drawRectWithPadding(canvas, mRect, mDataRectPaint);

                mRect.top = mRect.bottom;
                mRect.bottom += (int) (mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                mDataRectPaint.setColor(mPaintTheme.mUnplayBottomColor);
                drawRectWithPadding(canvas, mRect, mDataRectPaint);
            }
            // The baseline is a line in mHorzontalLine with a line in mHorizontalLine2 one stroke
            // width above and one below it.
            mHorizontalLinePaint.setColor(mPaintTheme.mHorzontalLine);
            canvas.drawLine(0, h + (getPaddingTop()), getWidth(), h + (getPaddingTop()), mHorizontalLinePaint);
            mHorizontalLinePaint.setColor(mPaintTheme.mHorizontalLine2);
            canvas.drawLine(0, h + getPaddingTop() - mHorizontalLinePaint.getStrokeWidth(), getWidth(), h + getPaddingTop() - mHorizontalLinePaint.getStrokeWidth(), mHorizontalLinePaint);
            canvas.drawLine(0, h + getPaddingTop() + mHorizontalLinePaint.getStrokeWidth(), getWidth(), h + getPaddingTop() + mHorizontalLinePaint.getStrokeWidth(), mHorizontalLinePaint);

            // The cursor is a vertical line over the full height capped by a dot at the top and
            // bottom, each 2 × mOvalRadius across.
            if (mCurPos > 0) {
                mVerticalLinePaint.setColor(mPaintTheme.mVerticalLineColor);
                canvas.drawLine(mid, 0, mid, getHeight(), mVerticalLinePaint);
                mOvalRectF.setEmpty();
                mOvalRectF.set(mid - mOvalRadius, 0, mid + mOvalRadius, mOvalRadius * 2);
                canvas.drawOval(mOvalRectF, mVerticalLinePaint);
                mOvalRectF.bottom = getHeight();
                mOvalRectF.top = getHeight() - (mOvalRadius * 2);
                canvas.drawOval(mOvalRectF, mVerticalLinePaint);
            }
        } else {
            // 剩余的部分不足以充满整个屏幕
            int offsetX = (indexAndOffset[0] * PIXELS_FOR_PER_DATA_RANGE) + indexAndOffset[1];
            for (int x = 0; x < width - PIXELS_FOR_PER_DATA_RANGE; x += PIXELS_FOR_PER_DATA_RANGE) {
                if (startIndex < 0 || startIndex >= mWaveformData.length) {
                    continue;
                }
                mRect.left = x;
                mRect.right = x + PIXELS_FOR_PER_DATA;
                mRect.bottom = h;
                mRect.top = h - (int)(mWaveformData[startIndex] * PIXELS_MAX_TOP_Y);
                // Same three-way played/split/unplayed choice as the scrolling branch, using the
                // cursor x instead of mid.
                if (mRect.right <= offsetX) {
                    mDataRectPaint.setColor(mPaintTheme.mPlayedTopColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);
                    mRect.top = mRect.bottom;
                    mRect.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mPlayedBottomColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);
                } else if (mRect.left < offsetX && mRect.right > offsetX) {
                    mRect2.set(mRect);

                    mRect.right = offsetX;
                    mDataRectPaint.setColor(mPaintTheme.mPlayedTopColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);

                    mRect2.left = offsetX;
                    mDataRectPaint.setColor(mPaintTheme.mUnplayTopColor);
                    drawRectWithPadding(canvas, mRect2, mDataRectPaint);

                    mRect.top = mRect.bottom;
                    mRect.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mPlayedBottomColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);

                    mRect2.top = mRect2.bottom;
                    mRect2.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mUnplayBottomColor);
                    drawRectWithPadding(canvas, mRect2, mDataRectPaint);
                } else if (mRect.left >= offsetX) {
                    mDataRectPaint.setColor(mPaintTheme.mUnplayTopColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);

                    mRect.top = mRect.bottom;
                    mRect.bottom += (int)(mWaveformData[startIndex] * PIXELS_MAX_BOTTOM_Y);
                    mDataRectPaint.setColor(mPaintTheme.mUnplayBottomColor);
                    drawRectWithPadding(canvas, mRect, mDataRectPaint);
                }
                startIndex++;
            }
            mHorizontalLinePaint.setColor(mPaintTheme.mHorzontalLine);
            canvas.drawLine(0, h + getPaddingTop(), getWidth(), h + getPaddingTop(), mHorizontalLinePaint);
            mHorizontalLinePaint.setColor(mPaintTheme.mHorizontalLine2);
            canvas.drawLine(0, h + getPaddingTop() - mHorizontalLinePaint.getStrokeWidth(), getWidth(), h + getPaddingTop() - mHorizontalLinePaint.getStrokeWidth(), mHorizontalLinePaint);
            canvas.drawLine(0, h + getPaddingTop() + mHorizontalLinePaint.getStrokeWidth(), getWidth(), h + getPaddingTop() + mHorizontalLinePaint.getStrokeWidth(), mHorizontalLinePaint);
            if (mCurPos > 0) {
                mVerticalLinePaint.setColor(mPaintTheme.mVerticalLineColor);
                canvas.drawLine(offsetX, 0, offsetX, getHeight(), mVerticalLinePaint);
                mOvalRectF.setEmpty();
                mOvalRectF.set(offsetX - mOvalRadius, 0, offsetX + mOvalRadius, mOvalRadius * 2);
                canvas.drawOval(mOvalRectF, mVerticalLinePaint);
                mOvalRectF.bottom = getHeight();
                mOvalRectF.top = getHeight() - (mOvalRadius * 2);
                canvas.drawOval(mOvalRectF, mVerticalLinePaint);
            }
        }
    }

    /**
     * Only the vertical edges are shifted by paddingTop, so horizontal padding does not move bars;
     * the copy leaves the caller's rect unchanged for the lower block that follows.
     */
    public void drawRectWithPadding(Canvas canvas, Rect rect, Paint paint) {
        Rect rectTemp = new Rect();
        rectTemp.bottom = rect.bottom + getPaddingTop();
        rectTemp.top = rect.top + getPaddingTop();
        rectTemp.left = rect.left;
        rectTemp.right = rect.right;
        canvas.drawRect(rectTemp, paint);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Exceptions while drawing are printed rather than thrown out of onDraw.
        super.onDraw(canvas);
        try {
            if (mWaveformData != null) {
                myDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制UI的handler
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    // Each message reads the position, schedules a repaint and posts the next
                    // message, so the loop runs until mStartDraw is cleared; a message already
                    // queued when the flag clears does nothing.
                    if (mStartDraw) {
                        mCurPos = (int) PlaybackManager.getInstance().getCurrentPosition();
                        invalidate();
                        sendEmptyMessageDelayed(MSG_UPDATE_UI, DURATION_DRAW_ONCE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        updatePlayStatusView();
    }

    public void setPlayItemInfo(long senseId, long soundId) {
        mSenseId = senseId;
        mSoundId = soundId;

        mPlayItem = new PlayItemBean();
        mPlayItem.senseId = senseId;
        mPlayItem.soundId = soundId;

        // Starts the animation right away if this item is already playing when the view is bound.
        updatePlayStatusView();
        LogUtils.logInfo(TAG, this + " did set to " + mPlayItem.senseId + " " + mPlayItem.soundId);
    }

    public void setWaveformData(double[] data, double duration, double sampleRate) {
        // Only the data and rate are stored and no invalidate is issued, so the new waveform
        // appears on the next draw.
        mWaveformData = data;
        mSampleRate = sampleRate;
    }

    public void startDrawAnim() {
        mStartDraw = true;
        // Removing pending messages first keeps a second start from running two polling loops at
        // once.
        mHandler.removeMessages(MSG_UPDATE_UI);
        mHandler.sendEmptyMessage(MSG_UPDATE_UI);
    }

    public void stopDrawAnim() {
        mStartDraw = false;
        mHandler.removeMessages(MSG_UPDATE_UI);
        // Resetting to -1 and invalidating redraws the waveform from its first bar with no cursor.
        mCurPos = -1;
        invalidate();
    }

    public void updatePlayStatusView() {
        if (mPlayItem == null) {
            return;
        }
        // Playing means this view's item is current and the manager reports playing; a paused
        // current item therefore stops the animation and clears the cursor.
        if (PlaybackManager.getInstance().isCurrentItem(mPlayItem) && PlaybackManager.getInstance().isPlaying()) {
            // 更新控件时装没有开始播放，也会执行，这时要保证不会性能浪费
            if (!mStartDraw) {
                startDrawAnim();
            }
        } else {    // 这也需要判断是否需要绘制了，没有必要一直重复
            if (mStartDraw) {
                stopDrawAnim();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        updatePlayStatusView();
    }

    public void setWaveformTheme(PaintTheme paintTheme) {
        // Replaces the theme without invalidating; the colors apply from the next draw.
        mPaintTheme = paintTheme;
    }

    /**
     * Colors read by myDraw for the played and unplayed upper and lower blocks, the cursor and the
     * two baseline lines.
     */
    public static class PaintTheme {
        public int mBgColor;
        public int mPlayedTopColor = Color.WHITE;
        public int mPlayedBottomColor = Color.WHITE;
        public int mUnplayTopColor = Color.WHITE;
        public int mUnplayBottomColor = Color.WHITE;
        public int mLineColor = Color.WHITE; // 中线
        public int mVerticalLineColor = Color.WHITE;
        public int mHorzontalLine = Color.WHITE,
                mHorizontalLine2 = Color.WHITE;
    }
}
