/*
 * Turns ViewPager vertical by rewriting the coordinates of every touch event before the base class
 * reads it, so vertical drags count as horizontal swipes.
 */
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
     * Maps each axis by its fraction of the view size: on a 1080x1920 view a touch at (540, 480)
     * gives yRatio 0.25 and xRatio 0.5, so the event moves to (270, 960).
     */
    public final MotionEvent swapXY(MotionEvent event){
        float width = getWidth();
        float height = getHeight();
        float yRatio = event.getY() / height;
        float xRatio = event.getX() / width;
        event.setLocation(yRatio * width, xRatio * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // obtain copies the event, so the caller's event keeps its own coordinates.
        return super.onInterceptTouchEvent(swapXY(MotionEvent.obtain(event)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(MotionEvent.obtain(event)));
    }
}
