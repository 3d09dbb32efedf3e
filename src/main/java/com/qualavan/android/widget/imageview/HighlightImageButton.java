/*
 * Tints the image while it is pressed, and optionally while it is disabled, by swapping
 * LightingColorFilters. The constructor builds these filters from three attribute colors. It then
 * installs a wrapper touch listener that calls mHighlightListener. setOnTouchListener only stores
 * the caller's listener in mOutListener, and mHighlightListener calls it after adjusting the tint.
 * disableHighLight removes the highlight listener by installing mOutListener directly.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.qualavan.android.R;

/**
 *
 *	用于图片按钮的高亮显示
 *
 */

public class HighlightImageButton extends AppCompatImageView {

	public HighlightImageButton(Context context) {
		this(context, null);
	}
	
	/**
	 *	禁用高亮特性
	 */
	public void disableHighLight(){
		// If no outer listener has been stored yet, null is passed here and the view is left with
		// no touch listener.
		super.setOnTouchListener(mOutListener);
		mEnableHighlight = false;
		setHightlightFilter(0);
		setSelectedHightlightFilter(0);
		setDisableHightlightFilter(0);
	}
	
	/**
	 *	禁用状态下的颜色
	 *	支持透明色
	 */
	public void setDisableHightlightFilter(int dis){
		// Zero means no disabled tint. Otherwise the filter multiplies RGB by zero and adds dis,
		// so every pixel takes dis's RGB and keeps its own alpha, which leaves the icon's shape in
		// a flat color.
		if (dis == 0){
			mDisableColorFilter = null;
		}
		else{
			mDisableColorFilter = new LightingColorFilter(Color.parseColor("#00000000"), dis);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// This only runs while highlighting is on. Disabling applies the disabled tint, or clears
		// the tint if none is set, and enabling always clears it.
		if (mEnableHighlight){
			if (!enabled){
				if (mDisableColorFilter == null){
					setColorFilter(null);
				}
				else{
					setColorFilter(mDisableColorFilter);
				}
			}
			else{
				setColorFilter(null);
			}
		}
		super.setEnabled(enabled);
	}
	
	/**
	 *	按下时的颜色高亮
	 *	支持透明色
	 */
	public void setHightlightFilter(int highlight){
		if (highlight == 0){
			mColorFilter = null;
		}
		else{
			mColorFilter = new LightingColorFilter(Color.parseColor("#00000000"), highlight);
		}
	}
	
	/**
	 *	按都时的颜色高亮 selected 时的颜色
	 *	支持透明色
	 */
	public void setSelectedHightlightFilter(int highlight){
		// This filter is used instead of mColorFilter when the view is selected at ACTION_DOWN.
		if (highlight == 0){
			mSelectedColorFilter = null;
		}
		else{
			mSelectedColorFilter = new LightingColorFilter(Color.parseColor("#00000000"), highlight);
		}
	}
	
	public HighlightImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HighlightImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attribute index 0 feeds the pressed tint, 2 the selected tint and 1 the disabled tint.
		// Each defaults to 0, which means no filter.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HighlightImageButton);
		int highlightColor = array.getColor(0, 0);
		int highlightColorSelected = array.getColor(2, 0);
		int DisableColor = array.getColor(1, 0);
		array.recycle();
		setHightlightFilter(highlightColor);
		setSelectedHightlightFilter(highlightColorSelected);
		if (DisableColor != 0){
			setDisableHightlightFilter(DisableColor);
		}
		super.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mHighlightListener.onTouch(v, event);
			}
		});
	}
	
	protected boolean mEnableHighlight = true;
	
	protected LightingColorFilter mColorFilter = null,
			mSelectedColorFilter = null,
			mDisableColorFilter = null;

	protected OnTouchListener mHighlightListener = new View.OnTouchListener() {
		
		private Rect mTouchRect = null;
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(mEnableHighlight){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isSelected()){
						setColorFilter(mSelectedColorFilter);
					}
					else{
						setColorFilter(mColorFilter);
					}
					mTouchRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					setColorFilter(null);
				} else if(event.getAction() == MotionEvent.ACTION_MOVE){
					// Event coordinates are view-local, so adding left and top moves them into the
					// parent space of mTouchRect. For example, a view from left 100 to right 150
					// with x 60 gives 160, which is outside, so the tint is dropped until the next
					// DOWN.
					if(!mTouchRect.contains(view.getLeft()+(int)event.getX(), view.getTop()+(int)event.getY())){
						setColorFilter(null);
					}
				}
				// The outer listener's result decides whether the touch is consumed. Without an
				// outer listener, false lets normal click handling run.
				if(mOutListener != null){
					return mOutListener.onTouch(view, event);
				}
			}
			return false;
		}
	};

	private OnTouchListener mOutListener = null;
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mOutListener = l;
	}
}
