/*
 * Supplies an image-loader displayer that wraps each loaded bitmap in a drawable, which paints it
 * as a rounded rectangle through a BitmapShader. The drawable picks a ScaleToFit mode from the
 * bitmap's shape: one mode for bitmaps taller than wide, another for wider than tall, and FILL for
 * square ones. On each bounds change it computes a target rectangle and a shader matrix that maps
 * the bitmap into that rectangle. draw only fills that rectangle, so nothing is painted until
 * bounds are set.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Extend the {@link com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer} by
 * providing ability to modify scaleToFit for the source image
 */
public class EnhancedRoundedBitmapDisplayer extends RoundedBitmapDisplayer {
	/**
	 * Mode for bitmaps taller than wide; the one-argument constructor uses FILL for both modes,
	 * which stretches the bitmap over the whole bounds.
	 */
	protected final Matrix.ScaleToFit tallBitMapOption;
	protected final Matrix.ScaleToFit shortBitMapOption;

	public EnhancedRoundedBitmapDisplayer(int cornerRadius) {
		super(cornerRadius);
		this.tallBitMapOption = Matrix.ScaleToFit.FILL;
		this.shortBitMapOption = Matrix.ScaleToFit.FILL;
	}

	public EnhancedRoundedBitmapDisplayer(int cornerRadius, Matrix.ScaleToFit tallBitMapOption, Matrix.ScaleToFit shortBitMapOption) {
		super(cornerRadius);
		this.tallBitMapOption = tallBitMapOption;
		this.shortBitMapOption = shortBitMapOption;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Only views wrapped in ImageViewAware are accepted; anything else throws before a
		// drawable is built.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		// cornerRadius is the value stored by the superclass constructor.
		imageAware.setImageDrawable(new EnhancedRoundedDrawable(bitmap, cornerRadius, tallBitMapOption, shortBitMapOption));
	}

	public static class EnhancedRoundedDrawable extends Drawable {
		protected final float cornerRadius;
		protected final BitmapShader bitmapShader;
		protected final RectF mRect = new RectF();
		protected final RectF mBitmapRect;
		protected final Paint paint;
		protected final Matrix.ScaleToFit tallBitMapOption;
		protected final Matrix.ScaleToFit shortBitMapOption;

		public EnhancedRoundedDrawable(Bitmap bitmap, int cornerRadius, Matrix.ScaleToFit tallBitMapOption, Matrix.ScaleToFit shortBitMapOption) {
			this.cornerRadius = cornerRadius;

			// CLAMP repeats the edge pixels wherever the target rectangle reaches past the mapped
			// bitmap.
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			// The bitmap's own pixel size; the offsets below compare it directly with the bounds,
			// without scaling it first.
			mBitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

			this.tallBitMapOption = tallBitMapOption;
			this.shortBitMapOption = shortBitMapOption;

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);

			Matrix shaderMatrix = new Matrix();

			if (mBitmapRect.height() > mBitmapRect.width()) {
				if (tallBitMapOption == Matrix.ScaleToFit.FILL) {
					mRect.set(0, 0, bounds.width(), bounds.height());
				} else if (tallBitMapOption == Matrix.ScaleToFit.CENTER) {
					// Example: bounds 200x300 and bitmap 100x400 give xOffset 50 and a rectangle
					// from 50 to 150 by 0 to 300; CENTER then scales the bitmap by 0.75 to 75x300,
					// centred inside it. A bitmap wider than the bounds makes the offset negative,
					// so the rectangle extends past the bounds.
					float xOffset = (bounds.width() - mBitmapRect.width())/2f;
					mRect.set(xOffset, 0, bounds.width() - xOffset, bounds.height());
				} else if (tallBitMapOption == Matrix.ScaleToFit.START) {
					// START keeps the left edge and makes the rectangle as wide as the bitmap:
					// bounds 200 and bitmap 100 give 0 to 100.
					float xOffSet = bounds.width() - mBitmapRect.width();
					mRect.set(0, 0, bounds.width()-xOffSet, bounds.height());
				} else {
					// The remaining mode, END, aligns a rectangle as wide as the bitmap to the
					// right edge: bounds 200 and bitmap 100 give 100 to 200.
					float xOffSet = bounds.width() - mBitmapRect.width();
					mRect.set(xOffSet, 0, bounds.width(), bounds.height());
				}
				shaderMatrix.setRectToRect(mBitmapRect, mRect, tallBitMapOption);

			} else if (mBitmapRect.height() < mBitmapRect.width()) {
				if (shortBitMapOption == Matrix.ScaleToFit.FILL) {
					mRect.set(0, 0, bounds.width(), bounds.height());
				} else if (shortBitMapOption == Matrix.ScaleToFit.CENTER) {
					// The same arithmetic as the tall case, applied to the height of wide bitmaps.
					float yOffset = (bounds.height() - mBitmapRect.height())/2f;
					mRect.set(0, yOffset, bounds.width(), bounds.height() - yOffset);
				} else if (shortBitMapOption == Matrix.ScaleToFit.START) {
					float yOffset = bounds.height() - mBitmapRect.height();
					mRect.set(0, 0, bounds.width(), bounds.height() - yOffset);
				} else {
					float yOffset = bounds.height() - mBitmapRect.height();
					mRect.set(0,yOffset, bounds.width(), bounds.height());
				}
				shaderMatrix.setRectToRect(mBitmapRect, mRect, shortBitMapOption);
			} else {
				// Square bitmaps always stretch over the full bounds, whatever modes were passed
				// in.
				mRect.set(0, 0, bounds.width(), bounds.height());
				shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
			}

			// Until this runs, the shader has no matrix and mRect is empty.
			bitmapShader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void draw(Canvas canvas) {
			// The rounded shape follows mRect, not the drawable bounds, so with CENTER, START or
			// END the corners sit on the narrowed rectangle.
			canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the rounded corners leave transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
