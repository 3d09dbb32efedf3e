/*
 * Draws a message over the image that the superclass renders, as black bold text with a white
 * outline. setMessage stores the text, picks a size from its length and invalidates. onDraw then
 * lays the text out twice with the same width and alignment: a stroked white pass first and a
 * filled black pass on top. The text sits one fifteenth in from the left and 110 px above the
 * bottom.
 */
package com.qualavan.android.widget.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.share.DensityUtils;

/**
 * 带圆角的绘制图片View
 * 
 */
public class RoundedCornerDrawTextImageView extends
      CallBackRoundedCornerNetworkImageView {
   private Typeface mDefaultTf;
   private float mTextSize = 40.f;
   private String mMsg;
   /**
    * This is replaced in init by DensityUtils.dp2px of 1.
    */
   private float mStrokeSize = 8f;

   public RoundedCornerDrawTextImageView(Context context, AttributeSet attrs,
         int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   public RoundedCornerDrawTextImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public RoundedCornerDrawTextImageView(Context context) {
      super(context);
      init();
   }

   private void init() {
      mDefaultTf = Typeface.DEFAULT_BOLD;
      mStrokeSize = DensityUtils.dp2px(getContext(), 1.f);
   }

   @SuppressLint("DrawAllocation")
   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (!TextUtils.isEmpty(mMsg)) {
         TextPaint tp = new TextPaint();
         tp.setTextSize(mTextSize);
         tp.setColor(Color.BLACK);
         tp.setAntiAlias(true);
         tp.setStyle(Paint.Style.FILL);
         tp.setTypeface(mDefaultTf);
         canvas.save();
         // 构建文本
         StaticLayout myStaticLayout = new StaticLayout(mMsg, tp,
               getWidth() * 13 / 15, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F,
               false);

         // Single-line text is centred. Wrapped text is re-laid out left-aligned so its lines
         // start at the same edge.
         boolean needAlign = myStaticLayout.getLineCount() > 1;
         if (needAlign) {
            myStaticLayout = new StaticLayout(mMsg, tp,
                  getWidth() * 13 / 15, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                  1.0F, false);
         }

         // The bottom of the text block lands 110 px above the view's bottom, whatever its height.
         canvas.translate(getWidth() / 15, getHeight()
               - myStaticLayout.getHeight() - 110);

         TextPaint borderPaint = new TextPaint();
         borderPaint.setTextSize(mTextSize);
         borderPaint.setColor(Color.WHITE);
         borderPaint.setAntiAlias(true);
         borderPaint.setStyle(Paint.Style.STROKE);
         borderPaint.setStrokeWidth(mStrokeSize);
         borderPaint.setTypeface(mDefaultTf);
         StaticLayout borderStaticLayout = new StaticLayout(mMsg,
               borderPaint, getWidth() * 13 / 15, Layout.Alignment.ALIGN_CENTER,
               1.0F, 1.0F, false);
         if (needAlign) {
            borderStaticLayout = new StaticLayout(mMsg, borderPaint,
                  getWidth() * 13 / 15, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                  1.0F, false);
         }
         // The stroke pass is drawn first so the fill covers its inner half, leaving only an
         // outline.
         borderStaticLayout.draw(canvas);
         myStaticLayout.draw(canvas);
         canvas.restore();
      }
   }

   public void setMessage(String msg) {
      // Null or empty text is ignored and the previous message is kept.
      if (!TextUtils.isEmpty(msg)) {
         mMsg = msg;
         // Messages of up to 20 chars get size 19 via dp2px, and longer ones get 16.
         if (mMsg.length() > 0 && mMsg.length() <= 20) {
            mTextSize = DensityUtils.dp2px(getContext(), 19.f);
         } else {
            mTextSize = DensityUtils.dp2px(getContext(), 16.f);
         }
         invalidate();
      }
   }
}
