/*
 * An ImageView that wraps every bitmap given to setImageBitmap in a StreamDrawable. The drawable
 * is built from the current radius, margin, shadow flag and scale type. The constructors that take
 * attributes read the radius, margin and shadow flag from the RoundedCornerNetworkImageView
 * styleable. Circular mode is on by default. In circular mode, setImageBitmap replaces the radius
 * with half the larger dimension at call time. The setters only take effect at the next
 * setImageBitmap.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.qualavan.android.R;

/**
 * 带圆角的ImageView
 * 
 * 
 */
public class RoundedCornerImageView extends AppCompatImageView {
   private int mRadius = 4;

   private int mMargin = 0;

   private boolean isCircular = true;

   private boolean isShadowed = false;

   private StreamDrawable mDrawable;

   public RoundedCornerImageView(Context context, AttributeSet attrs,
         int defStyle) {
      super(context, attrs, defStyle);
      // Index 3 gives the radius, 2 the margin and 1 the shadow flag. The field defaults apply
      // when an attribute is absent.
      TypedArray a = getContext().obtainStyledAttributes(attrs,
            R.styleable.RoundedCornerNetworkImageView);
      mRadius = a
            .getInt(3,
                  mRadius);
      mMargin = a
            .getInt(2,
                  mMargin);
      isShadowed = a
            .getBoolean(
                  1,
                  false);
      a.recycle();
      // This ensures the view's draw pass runs even without a background.
      setWillNotDraw(false);
   }

   public RoundedCornerImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray a = getContext().obtainStyledAttributes(attrs,
            R.styleable.RoundedCornerNetworkImageView);
      mRadius = a
            .getInt(3,
                  mRadius);
      mMargin = a
            .getInt(2,
                  mMargin);
      isShadowed = a
            .getBoolean(
                  1,
                  false);
      isCircular = true;
      a.recycle();
      setWillNotDraw(false);
   }

   public RoundedCornerImageView(Context context) {
      super(context);
      this.setWillNotDraw(false);
   }

   @Override
   public void setImageBitmap(Bitmap bm) {
      if (bm != null) {
         if (isCircular) {
            // For a 200×100 view the radius becomes 100. Before layout both sizes are 0, so the
            // radius becomes 0.
            mRadius = Math.max(getWidth() / 2, getHeight() / 2);
         }
         mDrawable = new StreamDrawable(bm, mRadius, mMargin,
               isShadowed, this.getScaleType());
      } else {
         // A null bitmap clears the image.
         mDrawable = null;
      }
      this.setImageDrawable(mDrawable);
   }

   public int getRadius() {
      return mRadius;
   }

   public void setRadius(int mRadius) {
      // This has no effect while circular mode is on, because setImageBitmap overwrites the
      // radius.
      this.mRadius = mRadius;
   }

   public int getmMargin() {
      return mMargin;
   }

   public void setmMargin(int mMargin) {
      this.mMargin = mMargin;
   }

   public boolean isCircular() {
      return isCircular;
   }

   public void setCircular(boolean isCircular) {
      this.isCircular = isCircular;
   }

}
