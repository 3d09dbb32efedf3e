package app.viewanim;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

/**
 * Called on every frame of a view property animation with the animated view.
 */
public interface AnimationUpdateListener extends ViewPropertyAnimatorUpdateListener {
}
