/*
 * Sets a view's four edges through View.setLeftTopRightBottom; after the first NoSuchMethodError
 * it clears the static flag, so every later call, on any instance, does nothing.
 */
package app.transition;

import android.annotation.SuppressLint;
import android.view.View;

public class BoundsSetter extends ViewBoundsHelper {

    public static boolean useNativeBounds = true;

    @Override
     @SuppressLint("NewApi")
    public void setBounds(View view, int left, int top, int right, int bottom) {
        if (useNativeBounds) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                // Nothing to do, just don't use the method
                // on further calls.
                useNativeBounds = false;
            }
        }
    }
}
