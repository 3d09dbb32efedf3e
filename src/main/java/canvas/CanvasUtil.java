/*
 * Static, non-instantiable helper that forwards to Canvas.saveLayerAlpha and returns the save
 * count it gives.
 */
package canvas;

import android.graphics.Canvas;

public class CanvasUtil {

    public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }


    private CanvasUtil() {
    }

}
