/*
 * Turns each bitmap passed to setImageBitmap into a drawable that is either circular or has
 * rounded corners, and shows that drawable in place of the raw bitmap. When a positive target size
 * is set, the bitmap is first cropped to a top-left square and scaled to target by target pixels.
 * The circular path hands the work to StreamDrawable with the view's size, margin, shadow flag and
 * scale type. The other path masks the bitmap with a rounded rectangle of mRadius pixels.
 * Constructors read these settings from the RoundedCornerNetworkImageView styleable attributes.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.qualavan.android.R;

import app.share.AnalyticsParams;
import app.share.DensityUtils;

/*
 * A network image view with rounded corners.
 */
public class CallBackRoundedCornerNetworkImageView extends CallBackNetworkImageView {
    /**
     * The radius of the rounded corners
     */
	private int mRadius = 4;
	/**
	 * Side length in pixels of the square crop; zero or less skips cropping.
	 */
	private int target;
	private boolean isCircular;
	private boolean isShadowed;
	private int mMargin = 0;
	private Drawable mDrawable;

	public CallBackRoundedCornerNetworkImageView(final Context context) {
		super(context);
		isCircular = true;
		isShadowed = false;
		setWillNotDraw(false);
	}

	@Override
    public void setImageBitmap(Bitmap bitmap) {
        // A recycled bitmap is ignored and leaves the current drawable in place, while a null
        // bitmap falls through and clears it.
        if(bitmap != null && bitmap.isRecycled()) {
            return;
        }
        
        if(target > 0 && bitmap != null) {
            // RGB_565 has no alpha channel, so the cropped copy is opaque.
            Bitmap modeBitmap = Bitmap.createBitmap(target, target, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(modeBitmap); 
            
            // The source square has side min(width, height) from the top-left corner; for a
            // 200x100 bitmap it is Rect(0,0,100,100), and the right or lower part is dropped.
            Rect dst = new Rect(0,0,bitmap.getWidth(),bitmap.getWidth()); 
            dst = bitmap.getWidth() > bitmap.getHeight()?new Rect(0,0,bitmap.getHeight(),bitmap.getHeight()):dst;
            canvas.drawBitmap(bitmap, dst, new Rect(0,0,target,target), null);
            Matrix matrix=new Matrix();       
            bitmap=Bitmap.createBitmap(modeBitmap, 0, 0, target, target, matrix, true);
        }
        
        if(bitmap != null) {
        	if(isCircular) {
        		// The radius is half the view's larger side at this moment; before layout
        		// getWidth() and getHeight() are 0, so it would be 0. This overwrites any radius
        		// from setRadius or the attributes.
        		mRadius = Math.max(getWidth() / 2, getHeight() / 2);
        		mDrawable = new StreamDrawable(bitmap, mRadius, mMargin, isShadowed, getScaleType());
        	} else {
        		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                
                Rect clipBounds = new Rect();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setAlpha(0xFF);
                
                if(dest != null) {
                    Canvas canvas = new Canvas(dest);
                    canvas.getClipBounds(clipBounds);
                    
                    // The opaque rounded rectangle acts as a mask: SRC_IN then keeps bitmap pixels
                    // only inside it, leaving the corners transparent.
                    canvas.drawRoundRect(new RectF(clipBounds), mRadius, mRadius, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, clipBounds, clipBounds, paint);
                    
                    mDrawable = new BitmapDrawable(dest);
                }
        	}
        } else {
        	mDrawable = null;
        }
        setImageDrawable(mDrawable);
    }

	public CallBackRoundedCornerNetworkImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundedCornerNetworkImageView);
		// Attributes are read by index: 3 is the radius in dp (converted below), 2 the margin, 1
		// the shadow flag and 0 the circular flag, with defaults 4, 0, false and true.
		mRadius = a.getInt(3, 4);
		
		mRadius = DensityUtils.dip2px(context, mRadius);
		mMargin = a.getInt(2, 0);
		isShadowed = a.getBoolean(1, false);
		isCircular = a.getBoolean(0, true);

		a.recycle();
		setWillNotDraw(false);
	}

	public CallBackRoundedCornerNetworkImageView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundedCornerNetworkImageView);
		// Here the radius attribute is stored as read, without the dp-to-pixel conversion done in
		// the two-argument constructor.
		mRadius = a.getInt(3, 4);
		mMargin = a.getInt(2, 0);
		isCircular = a.getBoolean(0, true);
		isShadowed = a.getBoolean(1, false);
		a.recycle();
		setWillNotDraw(false);
	}

	public int getRadius() {
		return mRadius;
	}

	public int getTarget() {
		return target;
	}

	public int getmMargin() {
		return mMargin;
	}

	public boolean isCircular() {
		return isCircular;
	}

	public void setCircular(boolean isCircular) {
		this.isCircular = isCircular;
	}

	public void setRadius(int mRadius) {
		this.mRadius = mRadius;
	}

	/**
	 * Affects only later setImageBitmap calls; the drawable already shown is not rebuilt.
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	public void setmMargin(int mMargin) {
		this.mMargin = mMargin;
	}
}
