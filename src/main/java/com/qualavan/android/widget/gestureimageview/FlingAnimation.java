package com.qualavan.android.widget.gestureimageview;

/**
 * Implementation of a fling animation. Fling animations let the image move in
 * one direction by providing a velocity until it becomes very small and stops
 * the animation.
 */
public class FlingAnimation implements Animation
{
	// X component of velocity in pixels per second
	private float velocityX;

	// Y component of velocity in pixels per second
	private float velocityY;

	// Speed factor of the animation.
	private float factor = .95f;

	// Velocity threshold for the animation to stop
	private float threshold = 10f;

	// Object that will track the total move that has been applied
	private FlingAnimationListener listener;

	/**
	 * Encodes a single cycle of animation and updates the view. Here is where
	 * the logic for the velocity decay will be applied.
	 *
	 * @param view
	 *            View linked to the animation
	 * @param elapsed
	 *            Elapsed time since last cycle
	 * @return True if the animation should continue, False if it should stop
	 */
	@Override
	public boolean update(GestureImageView view, long elapsed)
	{
		// elapsed is in milliseconds. For example, 1000 px/s over 16 ms gives a 16 px move.
		float elapsedSeconds = (float) elapsed / (float) 1000;
		float moveX = velocityX * elapsedSeconds;
		float moveY = velocityY * elapsedSeconds;

		// Decay is applied once per update, not per second. With 0.95, a velocity of 1000 falls to
		// about 599 after ten updates, however far apart they are.
		velocityX *= factor;
		velocityY *= factor;

		// Continues only while both components exceed the threshold; either one at or below it
		// ends the animation.
		boolean active;

		// Continue if the velocity is higher than the threshold
		if (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold)
		{
			active = true;
		}
		else
		{
			active = false;
		}

		// Notify the listener of the move, and of completion if the animation stops
		if (listener != null)
		{
			// The last move is still reported before onComplete.
			listener.onMove(moveX, moveY);

			if (!active)
			{
				listener.onComplete();
			}
		}

		return active;
	}

	/**
	 * Setter for the speed factor. Lower values make the animation stop faster.
	 *
	 * @param factor
	 *            Float value higher than zero and lower than 1
	 */
	public void setFactor(float factor)
	{
		// A factor of 1 or more never reduces the velocity.
		this.factor = factor;
	}

	/**
	 * Setter for the listener that will apply the move to the target
	 *
	 * @param listener
	 *            Listener instance
	 */
	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Setter for the X component of the animation velocity.
	 *
	 * @param velocityX
	 *            Velocity in pixels per second
	 */
	public void setVelocityX(float velocityX)
	{
		this.velocityX = velocityX;
	}

	/**
	 * Setter for the Y axis of the animation velocity.
	 *
	 * @param velocityY
	 *            Velocity in pixels per second
	 */
	public void setVelocityY(float velocityY)
	{
		this.velocityY = velocityY;
	}
}
