/*
 * Clips the image to a rounded rectangle inset from the view's edges. setRadiusAndSpaceSize stores
 * the radius and inset and applies the inset as padding, so the image is laid out inside the same
 * rectangle that onDraw clips to. A radius of 0 or less skips the clip altogether.
 */
package com.qualavan.android.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with rounded corners; the image can also be inset by a space from the edges.
 */
public class CommRoundAngleImageView extends AppCompatImageView {

    /**
     * At 0 or below, onDraw draws without clipping. The int radius is stored as a float.
     */
    private float mRadius = 0f;
    private int mSpaceSize = 0;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public CommRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CommRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius and inset of the image, in px. */
    public void setRadiusAndSpaceSize(int radius, int spaceSize) {
        mRadius = radius;
        mSpaceSize = spaceSize;
        // Padding shrinks the image content by spaceSize on every side, so it lines up with the
        // clip rectangle in onDraw.
        setPadding(spaceSize, spaceSize, spaceSize, spaceSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // For example, a 100x100 view with spaceSize 10 clips to the rectangle from (10,10) to
        // (90,90). The rectangle is rebuilt on every draw, so size changes are followed.
        mRect.set(mSpaceSize, mSpaceSize, getWidth() - mSpaceSize, getHeight() - mSpaceSize);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Restoring to this count drops the clip once the image is drawn, so it does not reach
        // anything drawn later on this canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
