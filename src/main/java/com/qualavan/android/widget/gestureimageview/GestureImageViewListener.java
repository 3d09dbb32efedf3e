package com.qualavan.android.widget.gestureimageview;

/**
 * Simple interface to send messages to the GestureImageView
 */
public interface GestureImageViewListener {
	
	public void onPosition(float x, float y);
	
	public void onScale(float scale);
	
	public void onTouch(float x, float y);
}
