/*
 * Draws the bitmap as the shader of a paint that fills one rounded rectangle, so the corners clip
 * the image without a clip path. onBoundsChange computes the inset rectangle and the shader matrix
 * that maps the bitmap into it. draw only fills that rectangle, so bounds must be set before
 * drawing. The optional shadow is a shadow layer on the same paint, with a blur radius equal to
 * the margin, so it falls in the margin around the rectangle.
 */
package com.qualavan.android.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap clipped to a rounded rectangle inset by margin, optionally with a soft shadow
 * around it; the bitmap is fitted to the bounds as the scale type asks (center crop for CENTER_CROP,
 * stretched otherwise).
 */
public class StreamDrawable extends Drawable {
    private static final int SHADOW_COLOR = 0x66000000;

    private final float mCornerRadius;
    private final int mMargin;
    private final boolean mShadowed;
    private final ImageView.ScaleType mScaleType;
    private final Bitmap mBitmap;
    private final BitmapShader mBitmapShader;
    private final Paint mPaint;
    private final RectF mRect = new RectF();

    public StreamDrawable(Bitmap bitmap, int cornerRadius, int margin, boolean shadowed, ImageView.ScaleType scaleType) {
        mBitmap = bitmap;
        mCornerRadius = cornerRadius;
        mMargin = margin;
        mShadowed = shadowed;
        mScaleType = scaleType;

        // CLAMP repeats edge pixels wherever the rectangle reaches past the mapped bitmap. The
        // matrices below make the bitmap cover the whole rectangle.
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mBitmapShader);
        if (mShadowed) {
            mPaint.setShadowLayer(mMargin, 0, 0, SHADOW_COLOR);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rectangle is inset by margin on every side. For example, 100x80 bounds with a margin
        // of 10 give an 80x60 rectangle starting at (10, 10).
        mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);

        Matrix matrix = new Matrix();
        float scaleX = mRect.width() / mBitmap.getWidth();
        float scaleY = mRect.height() / mBitmap.getHeight();
        if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            // Center crop takes the larger scale so the bitmap covers both sides, then centres the
            // overflow. For example, a 200x100 bitmap in an 80x60 rectangle gets scale max(0.4,
            // 0.6) = 0.6, becoming 120x60, and dx = -20 cuts 20 px from each side.
            float scale = Math.max(scaleX, scaleY);
            float dx = (mRect.width() - mBitmap.getWidth() * scale) / 2;
            float dy = (mRect.height() - mBitmap.getHeight() * scale) / 2;
            matrix.setScale(scale, scale);
            matrix.postTranslate(mRect.left + dx, mRect.top + dy);
        } else {
            // Other scale types stretch each axis separately, so the aspect ratio can change.
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(mRect.left, mRect.top);
        }
        mBitmapShader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners, the margin and the shadow leave
        // pixels undrawn or partly covered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to the single paint, so they apply to everything draw paints.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }
}
