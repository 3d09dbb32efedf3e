/*
 * Turns raw touch events on a RecyclerView into item click and long-click callbacks. A
 * GestureDetector built on the view's context watches each intercepted event. A completed single
 * tap makes onInterceptTouchEvent report a click for the child under the finger. A long press
 * reports a long click for the child under the press point. Callers register it on the
 * RecyclerView and override only the callbacks they need.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Make RecyclerView Simulation ListView OnItemClickActionListener used, again encapsulation
 *
 */
public class RecyclerItemClickListener extends
        RecyclerView.SimpleOnItemTouchListener {
    private Context mContext;
    private SimpleOnItemClickListener mListener;
    /**
     * Replaced with a new detector after every long press; it is null only while a long-press
     * callback runs.
     */
    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;
	
    public RecyclerItemClickListener(RecyclerView recyclerView, SimpleOnItemClickListener listener) {
    	mRecyclerView = recyclerView;
		mContext = recyclerView.getContext();
        mListener = listener;
        
        initGestureDetector();
    }
    
    private void initGestureDetector(){
        mGestureDetector = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes the detector's onTouchEvent report true on the up
                        // event of a tap, which onInterceptTouchEvent takes as its click signal.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if(mListener != null && mRecyclerView != null){
                        	mGestureDetector = null;
                            View childView = mRecyclerView.findChildViewUnder(e.getX(),
                                    e.getY());
                            mListener.onItemLongClick(childView, mRecyclerView.getChildPosition(childView));
                            
                            initGestureDetector();
                        }
                    }
                });
    	mGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView,
            MotionEvent e) {

        View view = recyclerView
                .findChildViewUnder(e.getX(), e.getY());

        // A click fires only when the touch lands on a child, a listener is set and the detector
        // reports a finished tap; returning true intercepts that gesture from the RecyclerView.
        if (view != null && mListener != null && mGestureDetector!= null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(view, mRecyclerView.getChildPosition(view));
            return true;
        }

        return false;
    }
    
    /**
     * Empty default bodies let callers override just one of the two callbacks.
     */
    public static class SimpleOnItemClickListener{
        public void onItemClick(View view, int position){}	

        public void onItemLongClick(View view, int position){}	
    }
}
