/*
 * Converts dp and sp to pixels using the system display metrics.
 */
package com.qualavan.android.widget.chart;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions for the chart views (and other views that borrow them), using the system
 * display metrics so no context is needed.
 */
public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int convertSpToPixel(float sp) {
        // The sp result is truncated to an int, so 1.5 pixels becomes 1. convertDpToPixel keeps
        // the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }
}
