package com.qualavan.android.widget.gestureimageview;

/**
 * Check the current status of an animation
 */
public interface FlingAnimationListener {

	/**
	 * Asks for a move of the drawable
	 */
	public void onMove(float moveX, float moveY);

	/**
	 * Called when the animation completed
	 */
	public void onComplete();
}
