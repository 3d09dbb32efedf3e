package com.qualavan.android.widget.gestureimageview;

/**
 * Interface to notify a move change
 */
public interface MoveAnimationListener {

    /**
     * Notify a move change
     * @param offsetX Movement in the X axis
     * @param offsetY Movement in the Y axis
     */
	public void onMove(float offsetX, float offsetY);
}
