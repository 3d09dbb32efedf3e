/*
 * Draws the scanner overlay again on every frame. The frame square is recomputed from the view
 * size and everything outside it is masked. Corner marks and a sliding line are drawn in the frame
 * colour, and decoder points are plotted relative to the frame's top-left corner.
 * addPossibleResultPoint fills a pending list that onDraw swaps out each frame, and the previous
 * frame's points are drawn again smaller and fainter. Each draw schedules the next one 30 ms
 * later, which moves the line.
 */
package com.qualavan.android.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview of the QR scanner: darkens everything outside a centred square
 * frame, draws the frame's corners and a moving scan line, and shows the possible result points
 * the decoder reports.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    /**
     * Once a new point pushes the pending list past 20, it is trimmed to the 10 newest.
     */
    private static final int MAX_RESULT_POINTS = 20;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF22B14C;
    private static final int POINT_COLOR = 0xC0FFBD21;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private final float mDensity;
    /**
     * Points gathered since the last draw. onDraw swaps in a fresh list and keeps this one as
     * mLastPossibleResultPoints. Each list is locked on itself while it is read or changed.
     */
    private List<ResultPoint> mPossibleResultPoints = new ArrayList<ResultPoint>();
    private List<ResultPoint> mLastPossibleResultPoints;
    private int mScanLineTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    /** The frame the code should be placed in: a centred square, 5/8 of the smaller side. */
    private Rect framingRect() {
        // Example: a 1080 x 1920 view gives size 675, left 202 and top 622, because integer
        // division drops the half pixel.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        mFrame.set(left, top, left + size, top + size);
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = framingRect();
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0 and the rect is empty. Returning here also skips scheduling
        // the next frame.
        if (frame.isEmpty()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        // Corners.
        int cornerLength = (int) (16 * mDensity);
        // At density 3 a corner is 48 px long and 9 px thick. Each corner is one horizontal and
        // one vertical rect that meet at the frame's corner point.
        int cornerWidth = (int) (3 * mDensity);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, mPaint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, mPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, mPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, mPaint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, mPaint);

        // Scan line, moving down through the frame.
        if (mScanLineTop < frame.top || mScanLineTop >= frame.bottom - cornerWidth) {
            // Resets when the line is unset, lies above the frame after a resize, or is within a
            // corner's thickness of the bottom. At density 2 a 675 px frame takes about 112 steps
            // of 6 px, so one sweep lasts at least 3.4 s at 30 ms per draw.
            mScanLineTop = frame.top;
        } else {
            mScanLineTop += (int) (3 * mDensity);
        }
        canvas.drawRect(frame.left + cornerWidth, mScanLineTop, frame.right - cornerWidth,
                mScanLineTop + (int) (2 * mDensity), mPaint);

        // Possible result points, in frame coordinates.
        List<ResultPoint> currentPossible = mPossibleResultPoints;
        List<ResultPoint> currentLast = mLastPossibleResultPoints;
        mPaint.setColor(POINT_COLOR);
        if (currentPossible.isEmpty()) {
            mLastPossibleResultPoints = null;
        } else {
            // The pending list is swapped out before drawing, so points added during the draw go
            // to the new list and not to the one being iterated.
            mPossibleResultPoints = new ArrayList<ResultPoint>(5);
            mLastPossibleResultPoints = currentPossible;
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3 * mDensity, mPaint);
                }
            }
        }
        if (currentLast != null) {
            // Lowers the alpha from the point colour's 0xC0 to 0x60 for last frame's points. The
            // next setColor restores it.
            mPaint.setAlpha(0x60);
            synchronized (currentLast) {
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 1.5f * mDensity, mPaint);
                }
            }
        }
        // Only the frame area is invalidated, because the line and the points change only there.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /** Redraws the viewfinder (e.g. after the camera opened). */
    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // The reference is read once. If onDraw swaps lists meanwhile, the point lands in the list
        // just drawn and shows up only as a faint point on the next frame.
        List<ResultPoint> points = mPossibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > MAX_RESULT_POINTS) {
                // Example: the 21st point makes size 21, so the first 11 are cleared and the 10
                // newest remain.
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }
}
