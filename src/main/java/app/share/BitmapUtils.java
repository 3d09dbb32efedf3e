/*
 * Stacks bitmaps top to bottom into one new ARGB_8888 bitmap as wide as the widest input and as
 * tall as all inputs combined.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils extends ImageUtils {

    /**
     * 垂直拼接
     */
    public static Bitmap concatVertically(Bitmap... bitmaps) {
        int totalHeight = 0;
        int maxWidth = 0;
        for(Bitmap bitmap : bitmaps) {
            totalHeight += bitmap.getHeight();
            if(maxWidth < bitmap.getWidth()) {
                maxWidth = bitmap.getWidth();
            }
        }

        Bitmap combineBitmap = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);

        Canvas cacheCanvas = new Canvas(combineBitmap);
        int combineTop = 0;

        for(int i=0; i<bitmaps.length; i++) {
            cacheCanvas.drawBitmap(bitmaps[i], 0, combineTop, null);
            combineTop += bitmaps[i].getHeight();
            // Each input is recycled right after drawing, so callers must not reuse them. For
            // example, 100x50 and 80x30 give 100x80, with narrower images left-aligned over
            // transparent pixels.
            bitmaps[i].recycle();
        }
        return combineBitmap;
    }
}
