/*
 * Shows a softened copy of another view across its own bounds. setBlurredView picks the source and
 * triggers a redraw. Each onDraw draws the source, shifted by the offset between the two views,
 * into a bitmap 12 times smaller that is kept and reused. It then stretches that bitmap back over
 * the source's size with bitmap filtering. The lost detail and the filtering together give the
 * blur.
 */
package com.qualavan.android.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view (the blurred view) under its own bounds: the view is drawn
 * into a small bitmap and scaled back up with filtering, which softens it.
 */
public class BlurringView extends View {

    /** How much smaller than the view the blurred copy is drawn. */
    private static final int DOWNSAMPLE_FACTOR = 12;

    /**
     * The view whose pixels are copied. Null means nothing is drawn.
     */
    private View mBlurredView;
    /**
     * Reused across draws and replaced only when the downsampled size changes.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    /**
     * FILTER_BITMAP_FLAG smooths the pixels when the small bitmap is stretched, which is what
     * turns the downsampled copy into a blur.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) {
            return;
        }
        // For example, a 1080x1920 source gives a 90x160 bitmap. max(1, …) keeps sources narrower
        // or shorter than 12 px from giving a zero size, which createBitmap rejects.
        int width = Math.max(1, mBlurredView.getWidth() / DOWNSAMPLE_FACTOR);
        int height = Math.max(1, mBlurredView.getHeight() / DOWNSAMPLE_FACTOR);
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
        }
        // The bitmap is reused, so it is cleared first; otherwise the last frame shows through the
        // transparent parts of the source.
        mBitmap.eraseColor(Color.TRANSPARENT);
        // save and restoreToCount undo the scale and translate, so they do not pile up on the
        // reused canvas from one draw to the next.
        int save = mBitmapCanvas.save();
        mBitmapCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
        // Draws the blurred view as it lies under this view.
        mBitmapCanvas.translate(mBlurredView.getX() - getX(), mBlurredView.getY() - getY());
        mBlurredView.draw(mBitmapCanvas);
        mBitmapCanvas.restoreToCount(save);
        // The bitmap is stretched back to the source's full size, drawn from this view's top-left
        // corner.
        mDst.set(0, 0, mBlurredView.getWidth(), mBlurredView.getHeight());
        canvas.drawBitmap(mBitmap, null, mDst, mPaint);
    }
}
