package canvas;

import android.graphics.Canvas;

public class CanvasUtil {

    /**
     * Returns the save count, which the caller passes to restoreToCount.
     */
    public static int saveLayerAlpha(Canvas canvas, float l, float t, float r, float b, int alpha) {
        return canvas.saveLayerAlpha(l, t, r, b, alpha);
    }


    private CanvasUtil() {
    }

}
