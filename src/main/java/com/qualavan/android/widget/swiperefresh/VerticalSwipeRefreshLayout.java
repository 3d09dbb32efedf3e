/*
 * Lets a pull-to-refresh layout ignore gestures that start out horizontal. onInterceptTouchEvent
 * records where each gesture goes down and declines for the rest of that gesture once the
 * horizontal travel passes the touch slop and exceeds the vertical travel. The listener takes a
 * SwipyRefreshLayoutDirection and is wrapped into SwipeRefreshLayout's own listener, always
 * reporting TOP.
 */
package com.qualavan.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * A SwipeRefreshLayout that only reacts to vertical pulls, so horizontal swipes inside it (pagers,
 * swipeable rows) are left to the children. Its listener is told the pull's direction.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The direction parameter lets this layout be used wherever a direction-aware listener is
     * expected.
     */
    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDeclined;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * This overload takes the direction listener, and the inherited setter for
     * SwipeRefreshLayout.OnRefreshListener remains callable.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Passing null clears the listener instead of wrapping it.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // SwipeRefreshLayout only refreshes from a pull at the top, so the direction is
                // always TOP.
                listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Each new gesture starts undecided.
                mDeclined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                // With a slop of 16, a move of dx 20, dy 5 declines, while dx 20, dy 30 is passed
                // to the superclass.
                if (mDeclined || (dx > mTouchSlop && dx > dy)) {
                    mDeclined = true;
                    // Returning false leaves the touches to the children for the rest of the
                    // gesture.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
