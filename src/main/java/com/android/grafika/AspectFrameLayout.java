/*
 * Measures its children in a box with a fixed width-to-height ratio, shrinking whichever side is
 * too long inside the size the parent offers. Padding is taken out before the ratio is applied and
 * added back afterwards.
 */
package com.android.grafika;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a given width/height ratio by shrinking one side.
 */
public class AspectFrameLayout extends FrameLayout {

    /**
     * A value of -1 means no ratio is set, so onMeasure passes the parent's sizes through
     * unchanged.
     */
    private double mTargetAspect = -1.0;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets width / height; the layout is redone when it changes. */
    public void setAspectRatio(double aspectRatio) {
        // Negative ratios are rejected; 0 is accepted but turns the adjustment off, because
        // onMeasure needs a value above 0.
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetAspect > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);
            int horizPadding = getPaddingLeft() + getPaddingRight();
            int vertPadding = getPaddingTop() + getPaddingBottom();
            // The ratio applies to the content area only, so padding is removed here and added
            // back below.
            initialWidth -= horizPadding;
            initialHeight -= vertPadding;
            double viewAspectRatio = (double) initialWidth / initialHeight;
            // For a target of 16/9 in a 1000x1000 area, the result is about 0.78, above zero, so
            // the height shrinks to 1000/1.78, or 562.
            double aspectDiff = mTargetAspect / viewAspectRatio - 1;
            // Differences under 1% keep the parent's sizes, and a content height of 0 skips the
            // adjustment.
            if (Math.abs(aspectDiff) >= 0.01 && initialHeight > 0) {
                if (aspectDiff > 0) {
                    // Too tall: shrink the height.
                    initialHeight = (int) (initialWidth / mTargetAspect);
                } else {
                    // Too wide: shrink the width.
                    initialWidth = (int) (initialHeight * mTargetAspect);
                }
                initialWidth += horizPadding;
                initialHeight += vertPadding;
                // Both sizes become EXACTLY, so the FrameLayout measures itself to the adjusted
                // box.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
