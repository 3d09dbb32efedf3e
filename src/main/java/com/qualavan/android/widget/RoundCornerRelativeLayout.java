/*
 * A RelativeLayout that paints its own background as a solid GradientDrawable with chosen corners
 * rounded. The corners string, radius and uniColor attributes are read once at construction, and
 * setColor later repaints with a new fill.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qualavan.android.R;

public class RoundCornerRelativeLayout extends RelativeLayout {
    /**
     * One character per corner. A '1' rounds that corner, and any other character leaves it
     * square.
     */
    private String mCorners = "0000";
    private float mRadius = 0;
    /**
     * -1 is 0xFFFFFFFF, opaque white, which is used when no uniColor is given.
     */
    private int mColor = -1;

    public RoundCornerRelativeLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RoundCornerRelativeLayout, defStyle, 0);

        // The corners string keeps its default when the XML does not set it; renderShape reads
        // four characters from it.
        String corners = a.getString(
                R.styleable.RoundCornerRelativeLayout_corners);
        if (corners != null) {
            mCorners = corners;
        }
        mRadius = a.getDimension(
                R.styleable.RoundCornerRelativeLayout_radius,
                mRadius);
        mColor = a.getColor(
                R.styleable.RoundCornerRelativeLayout_uniColor,
                mColor
        );
        a.recycle();

        renderShape();
    }

    private void renderShape() {
        // With a zero radius, or all corners set to '0', no drawable is built and the existing
        // background stays. In that case setColor changes nothing visible.
        if (mRadius!=0 && !mCorners.equals("0000")) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // setCornerRadii takes an x/y pair per corner, ordered top-left, top-right,
            // bottom-right, bottom-left. For example, "1100" with radius 8 gives
            // {8,8,8,8,0,0,0,0}, which rounds only the top corners.
            float[] radius = new float[8];
            for (int i = 0; i < 4; ++i) {
                if (mCorners.charAt(i) == '1') {
                    radius[i * 2] = radius[i * 2 + 1] = mRadius;
                } else {
                    radius[i * 2] = radius[i * 2 + 1] = 0;
                }
            }
            gradientDrawable.setCornerRadii(radius);
            gradientDrawable.setColor(mColor);
            this.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Rebuilds the whole drawable, so the stored corners and radius are reapplied with the new
     * color.
     */
    public void setColor(int color) {
        mColor = color;
        renderShape();
    }

}
