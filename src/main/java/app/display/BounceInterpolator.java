/*
 * Produces two parabolic humps: a peak of 0.6 at x=0.125 and a peak of 0.3 at x=0.625, with output
 * 0 everywhere else.
 */
package app.display;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float x) {
        if (x < 0.25) {
            return -38.4F * (float) Math.pow(x - 0.125, 2) + 0.6F;
        } else if (x >= 0.5 && x < 0.75) {
            return -19.2F * (float) Math.pow(x - 0.625, 2) + 0.3F;
        } else {
            return 0;
        }
    }

}
