package com.qualavan.android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Maps the point proportionally across axes, e.g. on 1000x2000 a touch at (100, 500) becomes
     * (250, 200), so vertical drags read as horizontal.
     */
    public final MotionEvent swapXY(MotionEvent paramMotionEvent){
        float f1 = getWidth();
        float f2 = getHeight();
        float f3 = paramMotionEvent.getY() / f2;
        float f4 = paramMotionEvent.getX() / f1;
        paramMotionEvent.setLocation(f3 * f1, f4 * f2);
        return paramMotionEvent;
    }

    /**
     * Works on a copy from obtain so the caller's event keeps its original coordinates.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        return super.onInterceptTouchEvent(swapXY(MotionEvent.obtain(paramMotionEvent)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        return super.onTouchEvent(swapXY(MotionEvent.obtain(paramMotionEvent)));
    }
}
