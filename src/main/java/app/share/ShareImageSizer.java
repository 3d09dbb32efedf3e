/*
 * Works out the on-screen pixel size of a shared chat image, keeping the bitmap's ratio and fixing
 * its longer side.
 */
package app.share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Size;

/**
 * Display size of a chat image: the bitmap is scaled, keeping its ratio, so that its longer side
 * is MAX_SIDE_DP dp.
 */
public final class ShareImageSizer {

	public static final int MAX_SIDE_DP = 150;

	/**
	 * Returns null for a missing or empty bitmap.
	 */
	public static Size computeShareImageSize(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return null;
		}
		// The dp limit becomes pixels through the system density; at density 2, 150 dp is 300 px.
		float maxSide = MAX_SIDE_DP * Resources.getSystem().getDisplayMetrics().density;
		// At 300 px, a 600x400 bitmap gets scale 0.5 and size 300x200; small bitmaps are scaled
		// up, so 100x50 becomes 300x150.
		float scale = maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return new Size(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
	}
}
