// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): a header with a round progress spinner.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * This stub never draws a bezier wave, whatever setShowBezierWave sets, and its spinner keeps only
 * the first color. The library's header draws the wave and cycles through all the colors.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar mProgress;
    private boolean mShowBezierWave = true;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        this.mShowBezierWave = show;
        return this;
    }

    /** The spinner takes the first color. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
