/*
 * A ViewPager that detects single taps and reports them to up to two listeners, one of which also
 * receives the current page index. Whenever the pager itself handles or intercepts a gesture, it
 * asks its parent to stop intercepting, so that enclosing scrolling views do not take over the
 * swipe.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SameViewPager extends ViewPager {
    OnSingleTouchListener onSingleTouchListener;
    OnSingleTouchListenerWithIndex onSingleTouchListenerWithIndex;
    boolean mScrollableInScrollableView;
    boolean downValid;
    /**
     * Holds the point where the gesture went down. It is null when no gesture has started, or when
     * the gesture moved too far to count as a tap.
     */
    PointF downP;
    PointF curP = new PointF();
    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public interface OnSingleTouchListenerWithIndex {
        void onSingleTouch(int currentIndex);
    }

    public SameViewPager(Context context) {
        super(context);
    }

    public SameViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean r = super.onInterceptTouchEvent(event);
        if (r)
            this.getParent().requestDisallowInterceptTouchEvent(true);
        return r;
    }

    /**
     * Both listeners fire if both are set. The indexed one receives the page shown at the moment
     * of the tap.
     */
    public void onSingleTouch(){
        if (onSingleTouchListener!=null){
            onSingleTouchListener.onSingleTouch();
        }
        if (onSingleTouchListenerWithIndex!=null){
            onSingleTouchListenerWithIndex.onSingleTouch(this.getCurrentItem());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        curP.x = event.getX();
        curP.y = event.getY();
        if( event.getAction() == MotionEvent.ACTION_DOWN){
            // A fresh point is created on every press, which resets the tap state.
            downP = new PointF();
            downP.x = event.getX();
            downP.y = event.getY();
        }
        if( event.getAction() == MotionEvent.ACTION_MOVE && downP != null){
            // Movement is measured as the sum of the x and y distances. For example, a move from
            // (0,0) to (6,6) totals 12, which is over 10 and cancels the tap.
            if (Math.abs(downP.x-curP.x) +  Math.abs(downP.y-curP.y)>10){
                downP = null;
            }
        }
        if( event.getAction() == MotionEvent.ACTION_UP && downP !=null) {
            // On release, the gesture counts as a tap when both the x and y offsets from the press
            // point are under 10 pixels.
            if (Math.abs(downP.x-curP.x) <10 && Math.abs(downP.y-curP.y)<10) {
                onSingleTouch();
            }
        }

        // Every event still reaches the pager, so swiping works alongside tap detection.
        boolean r = super.onTouchEvent(event);
        if (r)
            this.getParent().requestDisallowInterceptTouchEvent(true);
        return r;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public void setOnSingleTouchListenerWithIndex(OnSingleTouchListenerWithIndex onSingleTouchListenerWithIndex) {
        this.onSingleTouchListenerWithIndex = onSingleTouchListenerWithIndex;
    }

    public void setScrollableInListView(boolean scrollableViewPager){
        this.mScrollableInScrollableView = scrollableViewPager;
    }
}
