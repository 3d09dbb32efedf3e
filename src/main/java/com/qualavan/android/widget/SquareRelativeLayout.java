/*
 * A FrameLayout that sizes itself as one cell of a grid. Its width is the offered width divided by
 * columnCount, and its height is that width divided by factor. Every child is forced to exactly
 * the same size. The height spec from the parent is ignored.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareRelativeLayout extends FrameLayout {
    private int columnCount = 3;
    /**
     * Width-to-height ratio as an integer. It must not be zero, because the height uses integer
     * division.
     */
    private int factor = 1;

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Floors the share of the offered width. For example, 1000 over 3 columns gives 333.
        int width = (int) Math.floor(MeasureSpec.getSize(widthMeasureSpec)*1.0f/columnCount);
        // For example, a width of 360 with factor 1 gives a 360 square, and with factor 2 gives a
        // height of 180.
        int height = width/factor;
        this.setMeasuredDimension(width, height);
        // Children are measured with EXACTLY specs, so each one fills the cell regardless of its
        // own layout params.
        int childMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i=0; i < getChildCount(); ++i) {
            getChildAt(i).measure(childMeasureSpec, childMeasureSpecHeight);
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        // Takes effect at the next measure pass. No requestLayout is issued here.
        this.columnCount = columnCount;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }
}
