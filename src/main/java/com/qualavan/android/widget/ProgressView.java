/*
 * Draws, left to right: a translucent track, one filled segment per finished part ending in a
 * white gap, the live part measured from the moment START was set, and a white mark at the minimum
 * time. Every setter only updates state and invalidates. onDraw scales all lengths by the width
 * divided by the total time, and keeps redrawing each animation frame while the state is START.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress bar of a video recorded in parts: each finished part is a segment whose length is its
 * share of the total time, with a gap between parts, a mark at the minimum time, and the part
 * being recorded growing while the state is START. A last part marked for deletion is drawn in
 * another color.
 */
public class ProgressView extends View {

    public enum State {
        START, PAUSE
    }

    private static final int COLOR_BACKGROUND = Color.parseColor("#4D000000");
    private static final int COLOR_PROGRESS = Color.parseColor("#FFFFD100");
    private static final int COLOR_DELETING = Color.parseColor("#FFFF3B30");
    private static final int COLOR_SEPARATOR = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mProgressList = new ArrayList<>();

    /**
     * Never below 1, since it divides the width in onDraw.
     */
    private int mTotalTime = 1;
    private int mMinTime = 0;
    private State mCurrentState = State.PAUSE;
    /**
     * Set each time the state becomes START; the live segment's length is the time elapsed since
     * then.
     */
    private long mStartTime;
    private boolean mDeletingLastPart = false;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Length in ms that the full width stands for. */
    public void setTotalTime(int totalTime) {
        mTotalTime = Math.max(1, totalTime);
        invalidate();
    }

    public void setMinTime(int minTime) {
        mMinTime = minTime;
        invalidate();
    }

    public void setCurrentState(State state) {
        mCurrentState = state;
        if (state == State.START) {
            mStartTime = System.currentTimeMillis();
        }
        invalidate();
    }

    /** Adds a finished part of duration ms. */
    public void putProgressList(int duration) {
        mProgressList.add(duration);
        invalidate();
    }

    /** Removes the last part. */
    public void reduceProgressList() {
        if (!mProgressList.isEmpty()) {
            // An empty list is ignored, but the view still redraws.
            mProgressList.remove(mProgressList.size() - 1);
        }
        invalidate();
    }

    /** Number of finished parts, which is also the index of the next part. */
    public int getCurrentPartIndex() {
        return mProgressList.size();
    }

    /** Sum of the finished parts in ms. */
    public long getTotalTime() {
        // Counts finished parts only, not the part being recorded; it is separate from the time
        // set by setTotalTime.
        long total = 0;
        for (int duration : mProgressList) {
            total += duration;
        }
        return total;
    }

    public boolean isDeletingLastPart() {
        return mDeletingLastPart;
    }

    public void setDeletingLastPart(boolean deletingLastPart) {
        mDeletingLastPart = deletingLastPart;
        invalidate();
    }

    public void reset() {
        mProgressList.clear();
        mDeletingLastPart = false;
        // The total and minimum times are kept; only the parts and the state are cleared.
        mCurrentState = State.PAUSE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // For example, a width of 300 px and a total of 15000 ms give 0.02 px per ms, so a 3000 ms
        // part is 60 px wide.
        float perMs = (float) width / mTotalTime;
        // The gap and the minimum mark are a third of the height, at least 1 px; a 30 px tall bar
        // gets 10 px.
        float separator = Math.max(1, height / 3f);

        mPaint.setColor(COLOR_BACKGROUND);
        canvas.drawRect(0, 0, width, height, mPaint);

        float x = 0;
        for (int i = 0; i < mProgressList.size(); i++) {
            float w = mProgressList.get(i) * perMs;
            boolean last = i == mProgressList.size() - 1;
            mPaint.setColor(last && mDeletingLastPart ? COLOR_DELETING : COLOR_PROGRESS);
            // Only the right edge is clamped to the width; x keeps growing, so later segments
            // start past it.
            canvas.drawRect(x, 0, Math.min(width, x + w), height, mPaint);
            x += w;
            mPaint.setColor(COLOR_SEPARATOR);
            // The gap is painted over the last pixels of the segment, so parts keep their full
            // scaled start positions.
            canvas.drawRect(x - separator, 0, x, height, mPaint);
        }

        if (mCurrentState == State.START) {
            float w = (System.currentTimeMillis() - mStartTime) * perMs;
            mPaint.setColor(COLOR_PROGRESS);
            canvas.drawRect(x, 0, Math.min(width, x + w), height, mPaint);
            // Redraw until paused, so the current part keeps growing
            postInvalidateOnAnimation();
        }

        // The mark is skipped when it is zero or would fall at or past the right edge.
        if (mMinTime > 0 && mMinTime < mTotalTime) {
            float minX = mMinTime * perMs;
            mPaint.setColor(COLOR_SEPARATOR);
            canvas.drawRect(minX, 0, minX + separator, height, mPaint);
        }
    }
}
