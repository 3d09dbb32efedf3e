/*
 * Pairs an optional Drawable with a transformation Matrix for placing a sticker. draw applies the
 * matrix to the canvas and renders the drawable into its stored bounds, while the mapped-point
 * methods push the same local corners, centre and size through that matrix to get positions on the
 * canvas. Without a drawable, width and height come from the bounds given to the constructor.
 */
package com.qualavan.android.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class EditStickerDrawable {
	protected static final String TAG = "Sticker"; 
	private Drawable mDrawable;// sticker drawable
	protected Matrix mMatrix;// matrix for draw sticker;
	private float x, y;
	private Rect mRealBounds;

	public EditStickerDrawable(final Drawable drawable) {
		mDrawable = drawable;
		mMatrix = new Matrix();
		// Bounds use the drawable's intrinsic size at construction; while the drawable is set,
		// getWidth and getHeight still read it directly.
		mRealBounds = new Rect(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Without a drawable, draw renders nothing, but the bound and mapped-point methods still work
	 * from these sizes.
	 */
	public EditStickerDrawable(int width, int height) {
		mDrawable = null;
		mMatrix = new Matrix();
		mRealBounds = new Rect(0, 0, width, height);
	}

	
	public Matrix getMatrix() {
		return mMatrix;
	}

	public void setMatrix(Matrix matrix) {
		// Copies the values into the existing matrix, so a reference obtained from getMatrix stays
		// current.
		mMatrix.set(matrix);
	}

	public void draw(final Canvas canvas) {
		canvas.save();
		// concat keeps the canvas's existing transform and applies the sticker matrix on top; save
		// and restore stop it from affecting later drawing.
		canvas.concat(mMatrix);
		if (mDrawable != null) {
			mDrawable.setBounds(mRealBounds);
			mDrawable.draw(canvas);
		}
		canvas.restore();
	}

	public int getWidth() {
		if (mDrawable != null) {
			return mDrawable.getIntrinsicWidth();
		}
		return mRealBounds.width();
	}

	public int getHeight() {
		if (mDrawable != null) {
			return mDrawable.getIntrinsicHeight();
		}
		return mRealBounds.height();
	}
	
	/**
	 * After release, width and height fall back to mRealBounds.
	 */
	public void release() {
		if (mDrawable != null) {
			mDrawable = null;
		}
	}


	/**
	 * Corners as x,y pairs in the order top-right, top-left, bottom-right, bottom-left; code that
	 * indexes the mapped corners depends on this order.
	 */
	public float[] getBoundPoints() {
		float[] f = new float[8];
		f[0] = getWidth(); // top-right
		f[1] = 0;
		f[2] = 0; // top-left
		f[3] = 0;
		f[4] = getWidth(); // bottom-right
		f[5] = getHeight();
		f[6] = 0; // bottom-left
		f[7] = getHeight();
		return f;
	}

	public float[] getMappedBoundPoints() {
		float[] dst = new float[8];
		// Example: a 100x50 sticker with a translate of (10, 20) maps top-right to (110, 20).
		mMatrix.mapPoints(dst, getBoundPoints());
		return dst;
	}

	public float[] getMappedPoints(float[] src) {
		float[] dst = new float[src.length];
		mMatrix.mapPoints(dst, src);
		return dst;
	}


	public RectF getBound() {
		return new RectF(0, 0, getWidth(), getHeight());
	}

	public RectF getMappedBound() {
		RectF result = new RectF();
		// mapRect returns the axis-aligned box around the transformed rectangle, so under rotation
		// it is larger than the sticker itself.
		mMatrix.mapRect(result, getBound());
		return result;
	}

	public PointF getCenterPoint() {
		// Integer division happens before the float conversion, so a width of 101 gives 50, not
		// 50.5.
		return new PointF(getWidth() / 2, getHeight() / 2);
	}

	public PointF getMappedCenterPoint() {
		PointF center = getCenterPoint();
		float[] src = new float[ 2];
		src[0] = center.x;
		src[1] = center.y;
		float[] dst = getMappedPoints(src);
		return new PointF(dst[0], dst[1]);
	}

	public PointF getMappedRightBottomPoint() {
		float[] rightBottom = new float[2];
		rightBottom[0] = getWidth();
		rightBottom[1] = getHeight();
		float[] dst = getMappedPoints(rightBottom);
		return new PointF(dst[0], dst[1]);
	}

	public float getX() {
		return x;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public float getY() {
		return y;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public Rect getRealBounds() {
		return mRealBounds;
	}

}
