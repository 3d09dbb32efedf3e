/*
 * Draws a faint rim circle and, once spin is called, a 90-degree arc. The arc's angle advances by
 * the real time elapsed between frames, so its speed stays constant whatever the frame rate.
 * onSizeChanged fits the largest square inside the padding, centered. onDraw schedules the next
 * frame while visible, and becoming visible again resets the clock and restarts the loop.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress wheel: an arc that spins round a faint rim while spinning.
 */
public class ProgressWheel extends View {

    /** Degrees turned per second, and the length of the spinning arc. */
    private static final float SPIN_SPEED = 230f;
    private static final float BAR_LENGTH = 90f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();
    /**
     * 3 dp in pixels, e.g. 6 px at density 2; used as the stroke width and the inset of the
     * circle.
     */
    private int mBarWidth;
    private boolean mSpinning = false;
    /**
     * Current start angle in degrees, kept in [0, 360).
     */
    private float mProgress = 0f;
    /**
     * Uptime of the last drawn frame; the next frame's advance is measured from it.
     */
    private long mLastTime = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = (int) (3 * getResources().getDisplayMetrics().density);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(mBarWidth);
        mBarPaint.setColor(0xAA000000);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(mBarWidth);
        // The rim is invisible until setBarColor gives it a color.
        mRimPaint.setColor(Color.TRANSPARENT);
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        // Keeps the bar's RGB with a faint alpha: 0xFF3366CC gives a rim of 0x223366CC.
        mRimPaint.setColor((color & 0x00FFFFFF) | 0x22000000);
        invalidate();
    }

    /** Starts spinning. */
    public void spin() {
        mSpinning = true;
        // Resetting the clock stops the first frame from jumping by the time since the last draw.
        mLastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // For w = 100, h = 60 and no padding: size = 60, left = 20, top = 0, so the bounds run
        // from 20 + b to 80 - b across and from b to 60 - b down. The inset b keeps the centered
        // stroke inside the view.
        mCircleBounds.set(left + mBarWidth, top + mBarWidth, left + size - mBarWidth, top + size - mBarWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweeping the full 360 degrees draws the whole rim circle.
        canvas.drawArc(mCircleBounds, 360, 360, false, mRimPaint);
        if (!mSpinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // At 230 degrees per second, a 16 ms frame advances 3.68 degrees.
        mProgress = (mProgress + (now - mLastTime) * SPIN_SPEED / 1000f) % 360f;
        mLastTime = now;
        // Subtracting 90 puts angle 0 at the top, since canvas angles start at three o'clock.
        canvas.drawArc(mCircleBounds, mProgress - 90, BAR_LENGTH, false, mBarPaint);
        if (getVisibility() == VISIBLE) {
            // Frames stop while not visible; onVisibilityChanged restarts them.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Resetting the clock means the hidden time is not added as one big jump.
            mLastTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }
}
