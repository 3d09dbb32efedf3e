/*
 * Clips the image to the view's full bounds with fixed rounded corners. The radius is turned from
 * dp into px once, in the constructor. onDraw rebuilds the clip path from the current size before
 * every draw.
 */
package com.qualavan.android.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose image is clipped to rounded corners (8dp).
 */
public class RoundCornerImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 8f;

    private final float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turned into px from the screen density. For example, at density 3.0 the radius is 24 px.
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt from the current size on every draw, so the clip follows any resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The clip is undone once the image is drawn, so later drawing on this canvas is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
