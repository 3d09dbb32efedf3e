package com.qualavan.android.widget.gestureimageview;

/**
 * Interface that should be implemented by every animation class
 */
public interface Animation
{
    /**
     * Update the animation
     * @param view View linked to the animation
     * @param elapsed Elapsed time since last update
     * @return True if the animation should continue, false if it should stop
     */
    boolean update(GestureImageView view, long elapsed);
}
