/*
 * Draws a tall share picture on a background thread and keeps it only in memory. The constructor
 * truncates the channel name, lays out the description text and loads the top and bottom mark
 * drawables. doInBackground stacks several parts on a white canvas: the top mark on the right, the
 * channel icon beside the name and record text, the optional source image, the description, and
 * the footer mark. onPostExecute passes the bitmap to the listener with a null path, since nothing
 * is saved.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qualavan.android.R;

public class DrawShareLongPicBitmap extends AsyncTask<Void, Integer, Bitmap> {
	
	private Context mContext;
	private Bitmap mBitmap;
	private Bitmap mFooterBitmap;
	private Bitmap mMarkBitmap;
	private Bitmap mChannelIconBitmap;
	private Canvas mCanvas;
	private StaticLayout mLayout;
	
	/**
	 * The default of 640 is always replaced by the constructor's width argument.
	 */
	private int mWidth = 640;
	private int h_margin;
	private int h_summary;
	private int h_footer;
	private int h_header;
	private int w_margin;
	
	private CallbackListener listener;
	
	private String mChannelName;
	private String mContentStr;
	private String mRecordTxt;

	public DrawShareLongPicBitmap(Context context, 
			Bitmap mChannelIconBitmap,Bitmap bitmap,
			String mChannelTitleStr,String mRecordTxt,String mChannelDesStr, int width,
			CallbackListener listener) {
		mContext = context;
		this.mChannelIconBitmap = mChannelIconBitmap;
		mBitmap = bitmap;
		// Names longer than 18 characters are cut to 18 and followed by "...", so a 20-character
		// name becomes 21 characters. A null name is kept as null.
		mChannelName = mChannelTitleStr!=null&&mChannelTitleStr.length()>18?mChannelTitleStr.substring(0, 18)+"...":mChannelTitleStr;
		this.mRecordTxt = mRecordTxt;
		mContentStr = mChannelDesStr;
		mWidth = width;
		h_margin = 20;
		h_header = 100;
		w_margin = 44;
		
		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);                          //抗锯齿  
		tp.setColor(0xFF696969);                        //设置颜色  
		tp.setTextSize(28);                              //设置文字大小  
		
		
		mLayout = new StaticLayout(mContentStr, tp, mWidth - 4 * h_margin,    //内容,画笔,宽度  
		        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);                      //对齐, 间距倍数, 额外间距  
		
		// Reserves the layout height plus a single margin for the description.
		h_summary = mLayout.getHeight() +  h_margin;

		
		this.listener = listener;
	
		mFooterBitmap = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.share_template_bottom_mark)).getBitmap();
		h_footer = mFooterBitmap.getHeight();
		mMarkBitmap = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.share_template_top_mark)).getBitmap();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		// The source image is optional; when it is null the image band has zero height and nothing
		// is drawn there.
		int bitmapHeight=0;
		if(mBitmap!=null){
			bitmapHeight = (int) ((float) mBitmap.getHeight() / mBitmap.getWidth() * (mWidth - 2 * h_margin));
		}
		
		// Adds the sections to 48 extra pixels at the bottom. The space reserved for the footer is
		// its natural height, not the 108 it is drawn at.
		int bitmapHeighttemp = h_header+bitmapHeight + h_margin + h_summary + h_margin + h_footer+48;
		
		int pixels[] = new int[mWidth * bitmapHeighttemp];
		for (int i = 0; i < bitmapHeighttemp; i++) {
			for (int j = 0; j < mWidth; j++) {
				pixels[i * mWidth + j] = Color.WHITE;
			}
		}

		bitmap = Bitmap.createBitmap(mWidth, bitmapHeighttemp, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, bitmapHeighttemp);
		
		mCanvas = new Canvas(bitmap);
		
		Bitmap mPreviewBitmap1;
		// The top mark is scaled to a fixed 336x83 and drawn flush against the right edge, with
		// its top at h_margin.
		mPreviewBitmap1 = Bitmap.createScaledBitmap(mMarkBitmap, 336, 83, true);
		mCanvas.drawBitmap(mPreviewBitmap1, null, new Rect(mWidth-336, h_margin, mWidth-336+336, h_margin+83), new Paint());
		// mChannelIconBitmap is drawn without a null check into a 100x100 square from x = 44, y =
		// 10, so it must be supplied.
		mCanvas.drawBitmap(mChannelIconBitmap, null, new Rect(w_margin, h_margin-10, w_margin+100, h_margin-10+100), new Paint());
				
		Paint timePaint = new Paint();//频道名称
		timePaint.setAlpha(255);
		timePaint.setColor(mContext.getResources().getColor(R.color.text_blue));
		timePaint.setTextSize(38);
		timePaint.setAntiAlias(true);
		
		// Text starts at x = 164, past the icon's right edge at 144. The name baseline is at 60
		// and the record text baseline at 85.
		mCanvas.drawText(mChannelName, w_margin+120 , h_margin*3 , timePaint);
		
		Paint sumTimePaint = new Paint();//发布总时间
		sumTimePaint.setAlpha(255);
		sumTimePaint.setColor(mContext.getResources().getColor(R.color.mc_share_grey_c));
		sumTimePaint.setTextSize(20);
		sumTimePaint.setAntiAlias(true);
		
		mCanvas.drawText(mRecordTxt, w_margin+120 , h_margin*3+25 , sumTimePaint);

		if(mBitmap!=null){
			Bitmap mPreviewBitmap;
			int bitmapHeigt1 = (int) (mBitmap.getHeight() * ((float) (mWidth-2*h_margin) / mBitmap.getWidth()));
			mPreviewBitmap = Bitmap.createScaledBitmap(mBitmap, mWidth - 2*h_margin, bitmapHeigt1, true);
			
			// The image is scaled to the inner width but stretched to the full canvas width,
			// starting one margin below the header.
			mCanvas.drawBitmap(mPreviewBitmap, null, new Rect(0, h_header+h_margin, mWidth, h_header+h_margin+bitmapHeigt1), new Paint()); 
		}

		Paint paint1 = new Paint();//background for summary
		paint1.setAlpha(255);
		paint1.setAntiAlias(true);
		paint1.setColor(0xffffffff);

		// The white box begins at h_header + bitmapHeight + h_margin, while the text below is
		// translated one margin further down.
		mCanvas.drawRect(new Rect(w_margin, h_header+bitmapHeight+h_margin, mWidth - w_margin, h_header+bitmapHeight+h_margin + h_summary), paint1);
		
		mCanvas.save();
		mCanvas.translate(w_margin, h_header+h_margin+bitmapHeight+h_margin);//set location of summary 
		mLayout.draw(mCanvas);
		mCanvas.restore();

		Bitmap footerbitmap;
		footerbitmap = Bitmap.createScaledBitmap(mFooterBitmap, 406, 108, true);

		// The footer is drawn at a fixed 406x108 from x = w_margin, one margin below the
		// description box.
		mCanvas.drawBitmap(footerbitmap, null, new Rect(w_margin, h_header+bitmapHeight+h_margin + h_summary + h_margin,
				w_margin + footerbitmap.getWidth(), h_header+bitmapHeight+h_margin + h_summary + h_margin+footerbitmap.getHeight()), new Paint());   //footer bitmap


		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Always passes null as the path because this task does not write a file.
		if (listener != null )
			listener.returnResultBitmap(result, null);
	}
	
	public interface CallbackListener {
		
		public void returnResultBitmap(Bitmap result , String imagePath);
		
	}



}
