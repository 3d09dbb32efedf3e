/*
 * Builds view animations; each call to createVolumeAnimation makes a new AlphaAnimation, so no
 * instance is shared between views.
 */
package animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View animations.
 */
public class AnimationUtils2 {

    /**
     * The volume icon stays visible for two seconds, then fades out over half a second and stays
     * hidden.
     */
    public static Animation createVolumeAnimation(Context context) {
        // Goes from fully opaque (1) to fully transparent (0).
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setStartOffset(2000);
        animation.setDuration(500);
        // Without fill-after the view would jump back to full opacity when the animation ends.
        animation.setFillAfter(true);
        return animation;
    }
}
