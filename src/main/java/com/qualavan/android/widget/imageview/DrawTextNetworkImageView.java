/*
 * Draws a caption near the bottom of the network image as bold black text with a white outline.
 * setMessage stores the text and picks a text size from its length. onDraw then lays the text out
 * twice, once with a stroke paint and once with a fill paint, and draws the outline first so the
 * fill sits on top of it.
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

public class DrawTextNetworkImageView extends CallBackNetworkImageView{
	
	private String mMsg;
	private float mTextSize = 40.0f;//模板绘制文字的目标文字大小
	private float mStrokeSize = 8.0f;//描边宽度
	private Typeface mDefaultTf;//水印文字字体
	
	public DrawTextNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DrawTextNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawTextNetworkImageView(Context context) {
		super(context);
		init();
	}
    
	/**
	 * 初始化view相关属性
	 */
	private void init() {
		mDefaultTf =Typeface.DEFAULT_BOLD;
		// The outline width is 1 dp in pixels.
		mStrokeSize = DensityUtils.dip2px(getContext(), 1);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setMessage has stored non-empty text.
		if(!TextUtils.isEmpty(mMsg)) {
	    	TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(mTextSize);
			textPaint.setColor(Color.BLACK);
			textPaint.setAntiAlias(true);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTypeface(mDefaultTf);
			
			canvas.save();
	        
			// The text width is 13/15 of the view in integer math: a 300-pixel view gives 260, and
			// the translate below offsets the text by 20, leaving equal side margins.
			StaticLayout layout = new StaticLayout(mMsg, 
					textPaint, 
					getWidth()*13/15, 
					Layout.Alignment.ALIGN_CENTER, 
					1.0F, 
					1.0F, 
					false);
			// A single line stays centred, while wrapped text is laid out again left-aligned.
			boolean autoWarp = layout.getLineCount()>1;
            if(autoWarp) {
            	layout = new StaticLayout(mMsg, 
        				textPaint, 
        				getWidth()*13/15, 
        				Layout.Alignment.ALIGN_NORMAL, 
        				1.0F, 
        				1.0F, 
        				false);
            }			
			
			// The bottom of the text sits 60 pixels above the view's bottom edge.
			canvas.translate(getWidth()/15,getHeight() - layout.getHeight() - 60);
			
			//描边效果
			textPaint = new TextPaint();
			textPaint.setTextSize(mTextSize);
			textPaint.setColor(Color.WHITE);
			textPaint.setAntiAlias(true);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(mStrokeSize);
			textPaint.setTypeface(mDefaultTf);
			
			StaticLayout strokeLayout = new StaticLayout(mMsg, 
					textPaint, 
					getWidth()*13/15, 
					Layout.Alignment.ALIGN_CENTER, 
					1.0F, 
					1.0F, 
					false);
			
			if(autoWarp) {
				strokeLayout = new StaticLayout(mMsg, 
						textPaint, 
						getWidth()*13/15, 
						Layout.Alignment.ALIGN_NORMAL, 
						1.0F, 
						1.0F, 
						false);
			}
			
			strokeLayout.draw(canvas);
			
			//绘制实体文字
			layout.draw(canvas);
			
			canvas.restore();
		}
	}
	
	/**
	 * 设置绘制文本
	 * @param msg
	 */
	public void setMessage(String msg) {
    	// Null or empty text is ignored, so the last message stays.
    	if(!TextUtils.isEmpty(msg)) {
    		mMsg = msg;
    		// Lengths 1 to 6 give 38 dp, 7 to 20 give 30 dp, and longer text gives 19 dp, each
    		// converted to pixels.
    		if(mMsg.length()>0&&mMsg.length()<7) {
            	mTextSize = DensityUtils.dip2px(getContext(), 38);
        	} else if(mMsg.length()>=7&&mMsg.length()<=20) {
        		mTextSize = DensityUtils.dip2px(getContext(), 30);
        	} else {
        		mTextSize = DensityUtils.dip2px(getContext(), 19);
        	}
    		invalidate();
    	}
    }
}
