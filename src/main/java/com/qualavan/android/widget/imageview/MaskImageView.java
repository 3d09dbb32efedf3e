/*
 * Plays a reveal animation over the image. A fixed outline, centred on a target point, is cleared
 * from the canvas and grows each frame, and the mask bitmap is drawn behind whatever remains.
 * maskAnimate starts a Handler loop that, every DURATION_DRAW_ONCE ms, grows the scale, advances
 * the width and height counters with accelerating velocities, and invalidates. onDraw builds the
 * path from that shared state. The loop stops, and reports done, once the counters' diagonal
 * reaches the view's diagonal. resetMask cancels the loop and restores the initial state.
 * setMaskBitmap must be called before animating, because onDraw draws the bitmap on every
 * animating frame.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView {

   public static final int MSG_UPDATE_MASK = 0xB;
   public static final int DURATION_MASK_ANIMATION = 300;
   public static final int DURATION_DRAW_ONCE = 5;

   private Bitmap mMaskBitmap;
   private Paint mMaskPaint;
   private PorterDuffXfermode mSrcPdxMode = new PorterDuffXfermode(
         PorterDuff.Mode.CLEAR);
   private PorterDuffXfermode mDstPdxMode = new PorterDuffXfermode(
         PorterDuff.Mode.DST_OVER);
   private OnMaskAnimationListener mListener;
   private int mLastMaskWidth = 0;
   /**
    * -1 is a sentinel meaning "derive from the view size on the next animating draw".
    */
   private int mMaskWidthVelocity = -1;
   private int mLastMaskHeight = 0;
   private int mMaskHeightVelocity = -1;
   private float mMaskScaleWidth = 1.0f;
   private float mMaskScaleHeight = 1.0f;
   private Path mPath = new Path();
   private RectF mRectF = new RectF();
   private Matrix mMatrix = new Matrix();
   private Matrix mMatrix2 = new Matrix();
   private float mCenterX = -1;
   private float mCenterY = -1;
   private boolean mIsAnimating = false;
   private Handler mHandler;

   public MaskImageView(Context context) {
      super(context);
      init(context);
   }

   private void init(Context context) {
      mMaskPaint = new Paint();
      // The handler is bound to the looper of the thread that constructs the view, so the steps
      // run there.
      mHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_MASK) {
               // Each step adds 4 to both scale factors. The counters move by their velocity, and
               // the velocities then grow by 9 (height) and 5 (width), so the counters accelerate.
               mMaskScaleWidth = mMaskScaleWidth + 4.0f;
               mMaskScaleHeight = mMaskScaleHeight + 4.0f;
               mLastMaskHeight = mLastMaskHeight + mMaskHeightVelocity;
               mLastMaskWidth = mLastMaskWidth + mMaskWidthVelocity;
               mMaskHeightVelocity = mMaskHeightVelocity + 9;
               mMaskWidthVelocity = mMaskWidthVelocity + 5;
               invalidate();
               // The loop continues while mLastMaskHeight² + mLastMaskWidth² is below width² +
               // height². For a 300×400 view, it stops once that sum reaches 250000.
               if (Math.pow(mLastMaskHeight, 2) + Math.pow(mLastMaskWidth, 2) < Math
                     .pow(getWidth(), 2) + Math.pow(getHeight(), 2)) {
                  sendEmptyMessageDelayed(MSG_UPDATE_MASK, DURATION_DRAW_ONCE);
               } else {
                  mIsAnimating = false;
                  if (mListener != null) {
                     mListener.onMaskAnimationDone();
                  }
               }
            }
         }
      };
   }

   public void maskAnimate() {
      // The first step is queued before the start callback fires, but the step runs no earlier
      // than a later pass of the looper.
      mIsAnimating = true;
      mHandler.sendEmptyMessage(MSG_UPDATE_MASK);
      if (mListener != null) {
         mListener.onMaskAnimationStart();
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (mIsAnimating) {
         // 初始化velocity
         if (mMaskHeightVelocity == -1) {
            // For a view 600 px high this gives 600 × 5 / 300 = 10 px per step.
            mMaskHeightVelocity = getHeight() * DURATION_DRAW_ONCE
                  / DURATION_MASK_ANIMATION;
         }
         if (mMaskWidthVelocity == -1) {
            mMaskWidthVelocity = getWidth() * DURATION_DRAW_ONCE
                  / DURATION_MASK_ANIMATION;
         }
         // draw path
         mPath.reset();
         // The outline spans x 0–40 and y about 6–38 in local units. The translate below relies on
         // that 40-unit box.
         mPath.moveTo(40.0f, 16.95f);
         mPath.cubicTo(40.0f, 19.0f, 38.92f, 27.0f, 32.61f, 32.0f);
         mPath.cubicTo(26.54f, 36.81f, 20.46f, 37.92f, 20.01f, 38.0f);
         mPath.cubicTo(19.54f, 37.92f, 13.46f, 36.81f, 7.39f, 32.0f);
         mPath.cubicTo(1.08f, 27.0f, 0.0f, 19.0f, 0.0f, 17.0f);
         mPath.cubicTo(0.0f, 15.0f, 1.08f, 6.0f, 9.49f, 6.0f);
         mPath.cubicTo(17.53f, 6.0f, 19.81f, 11.47f, 20.0f, 11.96f);
         mPath.cubicTo(20.19f, 11.47f, 22.47f, 6.0f, 30.51f, 6.0f);
         mPath.cubicTo(38.92f, 6.0f, 40.0f, 15.0f, 40.0f, 17.0f);
         mPath.lineTo(40.0f, 16.95f);
         mPath.close();
         // transform
         if (mCenterX <= 0) {
            // 如果没有设置中心点，则使用控件中心点
            mCenterX = getWidth() / 2;
         }
         if (mCenterY <= 0) {
            mCenterY = getHeight() / 2;
         }
         // Subtracting 20 puts the 40-unit box's top-left at 20 units above and left of the target
         // point.
         mMatrix.setTranslate(mCenterX - 20, mCenterY - 20);
         mPath.transform(mMatrix);
         mPath.computeBounds(mRectF, true);
         // Scaling about the bounds' own centre keeps the shape anchored while it grows.
         mMatrix2.setScale(mMaskScaleWidth, mMaskScaleHeight,
               mRectF.centerX(), mRectF.centerY());
         mPath.transform(mMatrix2);
         // draw mask
         mMaskPaint.setXfermode(mSrcPdxMode);
         canvas.drawPath(mPath, mMaskPaint);
         mMaskPaint.setXfermode(mDstPdxMode);
         canvas.drawBitmap(mMaskBitmap, 0, 0, mMaskPaint);
      }
   }

   /**
    * This does not invalidate the view, so the next draw simply skips the mask.
    */
   public void resetMask() {
      mIsAnimating = false;
      mHandler.removeMessages(MSG_UPDATE_MASK);
      mLastMaskHeight = 0;
      mLastMaskWidth = 0;
      mMaskHeightVelocity = -1;
      mMaskWidthVelocity = -1;
      mMaskScaleHeight = 1.0f;
      mMaskScaleWidth = 1.0f;
   }

   // -------------------------set methods--------------------------------
   public void setCenterTarget(float x, float y) {
      mCenterX = x;
      mCenterY = y;
   }

   public void setMaskPaintColor(int color) {
      mMaskPaint.setColor(color);
   }

   public void setMaskBitmap(Bitmap bitmap) {
      mMaskBitmap = bitmap;
   }

   public void setOnMaskAnimationListener(OnMaskAnimationListener listener) {
      mListener = listener;
   }

   public MaskImageView(Context context, AttributeSet attrs,
         int defaultStyle) {
      super(context, attrs, defaultStyle);
      init(context);
   }

   public MaskImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public interface OnMaskAnimationListener {
      void onMaskAnimationStart();

      void onMaskAnimationDone();
   }
}
