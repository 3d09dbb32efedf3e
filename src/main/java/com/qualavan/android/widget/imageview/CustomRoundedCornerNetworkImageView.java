/*
 * Clips the image view's drawing to a rectangle whose chosen corners are rounded. On each draw it
 * paints a white mask into an offscreen layer, first rounding all four corners and then filling
 * back square the corners not selected in mCorners. The view's content is then drawn through a
 * second layer composited with SRC_IN, so only the masked area shows. The mask bounds come from
 * onLayout, and the radius defaults to 12 dp converted to pixels.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.qualavan.android.widget.channel.SkinNetworkImageView;

import app.share.DensityUtils;

/*
 * A network image view with rounded corners.
 */
public class CustomRoundedCornerNetworkImageView extends SkinNetworkImageView {

	private final RectF					mRect				= new RectF();

	private final Paint					mMaskPaint			= new Paint();

	private final Paint					mZonePaint			= new Paint();

	/**
	 * The radius of the rounded corners of NetworkImageView assume only circular corners(x,y)
	 */
	private static final int DEFAULT_ADIUS = 12;
	private float						mCornerRadius;

	/**
	 * Bit set of CORNER_* flags; the default CORNER_NONE rounds no corner.
	 */
	private int							mCorners			= CORNER_NONE;

	public static final int				CORNER_NONE			= 0;
	public static final int				CORNER_TOP_LEFT		= 1;
	public static final int				CORNER_TOP_RIGHT	= 2;
	public static final int				CORNER_BOTTOM_LEFT	= 4;
	public static final int				CORNER_BOTTOM_RIGHT	= 8;
	public static final int				CORNER_ALL			= CORNER_TOP_LEFT | CORNER_TOP_RIGHT
																	| CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

	public CustomRoundedCornerNetworkImageView(final Context context, final int corners) {
		super(context);

		mCorners = corners;

		init(context);
	}

	public CustomRoundedCornerNetworkImageView(final Context context) {
		super(context);

		init(context);
	}

	public CustomRoundedCornerNetworkImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(final Context context) {
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		mZonePaint.setAntiAlias(true);
		mZonePaint.setColor(0xFFFFFFFF);

		mCornerRadius = (float) DensityUtils.dip2px(context, DEFAULT_ADIUS);
	}

	@Override
	public void draw(final Canvas canvas) {
		canvas.saveLayer(mRect, mZonePaint, Canvas.ALL_SAVE_FLAG);

		canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mZonePaint);

		// Square off the corners that are not selected to be rounded
		RectF roundRect;
		// XOR with CORNER_ALL gives the corners to square off. For example, mCorners =
		// CORNER_TOP_LEFT (1) yields 14, which squares the other three, and CORNER_NONE yields 15,
		// which gives a plain rectangle.
		int corners = mCorners ^ CORNER_ALL;
		if ((corners & CORNER_TOP_LEFT) != 0) {
			canvas.drawRect(0, 0, mCornerRadius, mCornerRadius, mZonePaint);
		}
		if ((corners & CORNER_TOP_RIGHT) != 0) {
			roundRect = mRect;
			canvas.drawRect(roundRect.right - mCornerRadius, 0, roundRect.right, mCornerRadius,
					mZonePaint);
		}
		if ((corners & CORNER_BOTTOM_LEFT) != 0) {
			roundRect = mRect;
			canvas.drawRect(0, roundRect.bottom - mCornerRadius, mCornerRadius, roundRect.bottom,
					mZonePaint);
		}
		if ((corners & CORNER_BOTTOM_RIGHT) != 0) {
			roundRect = mRect;
			canvas.drawRect(roundRect.right - mCornerRadius, roundRect.bottom - mCornerRadius,
					roundRect.right, roundRect.bottom, mZonePaint);
		}

		// Content drawn into this layer is composited onto the mask with SRC_IN, so pixels outside
		// the rounded shape are dropped.
		canvas.saveLayer(mRect, mMaskPaint, Canvas.ALL_SAVE_FLAG);

		// Clears no flags and turns on anti-aliasing and bitmap filtering for the content drawn
		// below.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
								| Paint.FILTER_BITMAP_FLAG));

		super.draw(canvas);

		canvas.restore();
	}

	@Override
	public void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int width = getWidth();
		int height = getHeight();

		// The mask bounds match the view size; until the first layout the rect is empty.
		mRect.set(0, 0, width, height);
	}

	public void setRectAdius(final float adius)
	{
		mCornerRadius = adius;
		invalidate();
	}

	/**
	 * Unlike setRectAdius, this does not invalidate, so the change shows only on the next draw.
	 */
	public void setCorners(int corners) {
		mCorners = corners;
	}
}
