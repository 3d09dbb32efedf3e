/*
 * Lets a pull-to-refresh layout ignore gestures that start out horizontal. onInterceptTouchEvent
 * records where each gesture goes down. On a move, it declines for the rest of that gesture once
 * the horizontal travel passes the touch slop and exceeds the vertical travel; otherwise
 * SwipeRefreshLayout decides. The listener is also kept here so that doRefreshing can call it
 * directly, because setRefreshing(true) only shows the spinner.
 */
package com.qualavan.android.widget.scrollcoordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that only reacts to vertical pulls, so horizontal swipes inside the list
 * reach the children; it can also start a refresh from code.
 */
public class VerticalV4SwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDeclined;
    private OnRefreshListener mListener;

    public VerticalV4SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalV4SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop in pixels, which is the least movement that counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Keeps its own copy of the listener, since doRefreshing has to call it itself.
        mListener = listener;
        super.setOnRefreshListener(listener);
    }

    /** Shows the refresh spinner and runs the refresh listener after delayMillis. */
    public void doRefreshing(long delayMillis) {
        // Posting runs the refresh on the UI thread later. Even a delay of 0 waits until the
        // current message has finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        }, delayMillis);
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
                    // Once declined, the layout keeps returning false for the rest of the gesture,
                    // leaving the touches to the children even if the finger later moves
                    // vertically.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
