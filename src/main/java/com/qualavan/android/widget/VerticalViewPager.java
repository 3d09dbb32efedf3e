/*
 * A pager that installs the vertical transformer when it is built and turns down all touch input,
 * so it changes pages only through calls from code.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalViewPager extends DurationViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private MotionEvent swapEvent(MotionEvent event) {
        float width = this.getWidth();
        float height = this.getHeight();
        // Maps the touch point across the two axes, scaled by the aspect ratio: in a 400x800 view,
        // (200, 100) becomes (50, 400).
        float x = event.getY() / height * width;
        float y = event.getX() / width * height;
        event.setLocation(x, y);

        return event;
    }
}
