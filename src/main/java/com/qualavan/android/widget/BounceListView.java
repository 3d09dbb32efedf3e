package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class BounceListView extends ListView {

    private static final int MAX_Y_OVERSCROLL_DISTANCE = 150;
    //设置滚动阻尼系数
    private static final float SCROLL_RATIO = 0.3f;
    private int mMaxYOverscrollDistance;
    private Context mContext;

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBounceListView();
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBounceListView();
    }

    public BounceListView(Context context) {
        super(context);
        mContext = context;
        initBounceListView();
    }

    private void initBounceListView() {
        //get the density of the screen and do some maths with it on the max overscroll distance
        //variable so that you get similar behaviors no matter what the screen size

        setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;

        // Scales the dp constant to pixels so the bounce looks the same on every density. For
        // example, density 2.0 gives 2.0 * 150 = 300 px.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        //This is where the magic happens, we have replaced the incoming maxOverScrollY with our own custom variable mMaxYOverscrollDistance;
        int realDeltaY = (int) (deltaY * SCROLL_RATIO);
        // Small deltas truncate to 0 after scaling, because 3 * 0.3 = 0.9 becomes 0. Falling back
        // to the raw delta keeps the list moving for slow drags.
        if(realDeltaY == 0)
            realDeltaY = deltaY;
        // Past the bottom without a finger down (a fling), the limit is cut to 6/7 of the maximum.
        // With 300 px that is 300 * 6 / 7 = 257 after integer division.
        if(scrollY > 0 && !isTouchEvent ){//滚动状态
            return super.overScrollBy(deltaX, realDeltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance  * 6 / 7, isTouchEvent);
        } else {
            // Scrolled above the top, the limit the framework passed in is kept unchanged.
            if(scrollY < 0){//弹起状态
                return super.overScrollBy(deltaX, realDeltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            } else {//下拉状态
                // For touch drags, or while not yet scrolled past the bottom, the full custom
                // limit replaces the framework value.
                return super.overScrollBy(deltaX, realDeltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
            }
        }
    }

    /**
     * The argument is in dp and is scaled by density just as in initBounceListView, replacing the
     * distance set at construction.
     */
    public void setMaxOverScrollY(int maxOverScrollY) {
        mMaxYOverscrollDistance = (int) (maxOverScrollY * mContext.getResources().getDisplayMetrics().density);
    }
}
