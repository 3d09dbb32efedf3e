/*
 * Turns a view size and a video size into the Matrix that a TextureView needs for the chosen scale
 * type. The helper holds the two Size objects by reference, and they are mutable. Setting a new
 * width or height therefore changes what the next getScaleMatrix returns, with no new helper
 * needed.
 */
package com.qualavan.android.widget.video;

import android.graphics.Matrix;

/**
 * Works out the transform that shows a video in a TextureView with a given scale type. A
 * TextureView stretches its content to its own bounds, so the matrix undoes that stretch as needed.
 */
public class ScaleHelper {

    /** Ordinals are the values of the view's XML scale type attribute. */
    public enum ScaleType {
        /** No transform: the video is stretched to the view. */
        NONE,
        /** The video fills the view exactly, ignoring its aspect ratio. */
        FIT_XY,
        /** The video keeps its aspect ratio, fills the view and is cropped around the centre. */
        CENTER_CROP
    }

    public static class Size {
        private int mWidth;
        private int mHeight;

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }
    }

    private final Size mViewSize;
    private final Size mVideoSize;

    public ScaleHelper(Size viewSize, Size videoSize) {
        mViewSize = viewSize;
        mVideoSize = videoSize;
    }

    /** The transform for the scale type, or null when none applies. */
    public Matrix getScaleMatrix(ScaleType scaleType) {
        // Any zero side would divide by zero below. Sizes not yet known therefore give null, the
        // same result as NONE.
        if (scaleType == null || mViewSize.getWidth() == 0 || mViewSize.getHeight() == 0
                || mVideoSize.getWidth() == 0 || mVideoSize.getHeight() == 0) {
            return null;
        }
        switch (scaleType) {
            case FIT_XY:
                // The identity matrix is enough because the view already stretches the video to
                // its bounds.
                return new Matrix();
            case CENTER_CROP: {
                float viewWidth = mViewSize.getWidth();
                float viewHeight = mViewSize.getHeight();
                // The larger factor makes the video cover both sides. For a 1080x1920 view and a
                // 1920x1080 video this is max(0.5625, 1.778) = 1.778.
                float scale = Math.max(viewWidth / mVideoSize.getWidth(), viewHeight / mVideoSize.getHeight());
                // Dividing by the view size undoes the view's own stretch. Here sx =
                // 1.778*1920/1080 ≈ 3.16 and sy = 1.0, so the width grows and is cropped at both
                // sides.
                float sx = scale * mVideoSize.getWidth() / viewWidth;
                float sy = scale * mVideoSize.getHeight() / viewHeight;
                Matrix matrix = new Matrix();
                // Scaling about the view centre keeps the crop centred.
                matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
                return matrix;
            }
            case NONE:
            default:
                return null;
        }
    }
}
