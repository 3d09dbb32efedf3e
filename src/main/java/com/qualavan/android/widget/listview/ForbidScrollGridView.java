/*
 * A GridView for use inside a scrolling parent: it never intercepts move events and measures
 * itself tall enough for all its rows.
 */
package com.qualavan.android.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 禁止滚动的gridview
 * 
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class ForbidScrollGridView extends GridView {

	public ForbidScrollGridView(Context context) {
		super(context);
	}

	public ForbidScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForbidScrollGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
	    // Not intercepting ACTION_MOVE keeps the grid from claiming a drag for its own scrolling.
	    if(ev.getAction() == MotionEvent.ACTION_MOVE) {  
	        return false;  
	    }  

	    return super.onInterceptTouchEvent(ev);  
	}  

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within MeasureSpec's size bits; AT_MOST with this bound lets
		// every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
