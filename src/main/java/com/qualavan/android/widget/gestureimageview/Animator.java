package com.qualavan.android.widget.gestureimageview;

/**
 * Responsible of updating an animation
 */
public class Animator extends Thread
{
    // Animation to apply
    private Animation animation;

    // View attached to the animation
    private GestureImageView view;

    // True if the thread is up an running
    private boolean running = false;

    // True if an animation should be updated
    private boolean active = false;

    // Hold the last update
    private long lastTime = -1;

    // Counts calls to activate(), so the update loop can tell when a new animation started during an update
    private int activations = 0;

    /**
     * Complete constructor
     * @param view View attached to the animation
     * @param name Custom name for the thread
     */
    public Animator(GestureImageView view, String name)
    {
        super(name);
        this.view = view;
    }

    /**
     * Start cycling through animations
     */
    public synchronized void activate()
    {
        // Resets the clock so the first elapsed value is measured from activation, not from the
        // previous animation.
        lastTime = System.currentTimeMillis();
        activations++;
        active = true;
        notifyAll();
    }

    /**
     * The thread exits the next time it checks running; an animation in progress stops after its
     * current update.
     */
    public synchronized void finish()
    {
        running = false;
        active = false;
        notifyAll();
    }

    /**
     * Play the specified animation
     * @param animation Animation to play
     */
    public void play(Animation animation)
    {
        // cancel() only clears active. The update loop ends its current animation, and activate()
        // below sets active again for the new one.
        if (active) {
            this.cancel();
        }
        this.animation = animation;
        this.activate();
    }

    /**
     * Contains the logic for update and waiting for new animations
     */
    @Override
    public void run()
    {
        running = true;
        while (running)
        {
            while (active && animation != null) {
            	long currentTime = System.currentTimeMillis();
            	int seen;
            	synchronized (this) {
            		seen = activations;
            	}
            	
            	// Update the animation
                boolean more = animation.update(view, currentTime - lastTime);
                synchronized (this) {
                    // An activate() during the update keeps active set for the new animation.
                    if (activations == seen) {
                        active = more;
                    }
                }
                // Redraws after every update, including the last one that returned false.
                view.redraw();
                
                lastTime = currentTime;
                
                // Wait for a draw before attempting requesting another update
                while (active) {
                	try {
	                	// Retries waitForDraw until it returns true or active is cleared, so
	                	// cancel() or finish() also ends this wait.
	                	if (view.waitForDraw(32L)) {
	                		break;
	                	}
                	} catch (InterruptedException e) {
                		// An interrupt ends the current animation but not the thread.
                		active = false;
                		break;
                	}
                }
            }

            synchronized (this) {
                // running is checked again under the lock that finish() uses. A finish() that came
                // earlier therefore cannot leave the thread waiting with nobody to notify it.
                if (running && !(active && animation != null)) {
                    try {
                        wait();
                    } catch(InterruptedException e) {
                        // woken up, check running again
                    }
                }
            }
        }
    }

    /**
     * Cancel the current animation
     */
    public void cancel()
    {
        active = false;
    }
}
