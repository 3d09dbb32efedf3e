package app.viewanim;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * A property animation of one view; the setters return this for chaining.
 */
public class PropertyAnimation {

    private final ViewPropertyAnimatorCompat animator;

    public PropertyAnimation(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }

    public PropertyAnimation setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public PropertyAnimation alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public PropertyAnimation setListener(ViewPropertyAnimatorListener listener) {
        animator.setListener(listener);
        return this;
    }

    public PropertyAnimation setUpdateListener(AnimationUpdateListener listener) {
        animator.setUpdateListener(listener);
        return this;
    }

    public void start() {
        animator.start();
    }
}
