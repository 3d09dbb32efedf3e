package com.qualavan.android.widget.gestureimageview;

/**
 * Receive zoom level changes notifications
 */
public interface ZoomAnimationListener {

    /**
     * Set of steps of currents scale factor and focus
     * @param scale Current scale level
     * @param focusX Relative X axis location of the zoom focus
     * @param focusY Relative Y axis location of the zoom focus
     */
	public void onZoom(float scale, float focusX, float focusY);
	
    /**
     * Notify animation has ended
     */
	public void onComplete();
}
