/*
 * Moves a view to new left, top, right and bottom positions directly, without a layout pass.
 */
package app.transition;

import android.view.View;

/**
 * Places a view at the given bounds; subclasses may use a faster platform call.
 */
public class ViewBoundsHelper {

    public void setBounds(View view, int left, int top, int right, int bottom) {
        // Positions are in the parent's coordinates; each setter also changes the view's width or
        // height.
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
