/*
 * Interpolates each Rect edge linearly by the animation fraction, returning a new Rect unless the
 * public result field holds one to overwrite and reuse.
 */
package app.transition;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    public Rect result;

    @Override
    public Rect evaluate(float fraction, Rect start, Rect end) {
        // The cast truncates toward zero: left going from 0 to 10 at fraction 0.55 gives (int)
        // 5.5, which is 5.
        int left = start.left + (int) ((end.left - start.left) * fraction);
        int top = start.top + (int) ((end.top - start.top) * fraction);
        int right = start.right + (int) ((end.right - start.right) * fraction);
        int bottom = start.bottom + (int) ((end.bottom - start.bottom) * fraction);
        if (null == result) {
            return new Rect(left, top, right, bottom);
        } else {
            // The same Rect is returned each call, so a caller keeping a value must copy it first.
            result.set(left, top, right, bottom);
            return result;
        }
    }
}
