/*
 * Builds a shareable card image on a background thread and can save it as a PNG file. The
 * constructor wraps the summary into a StaticLayout and reads the footer drawable, so the summary
 * and footer heights are known before drawing starts. doInBackground uses those heights to size a
 * white ARGB canvas. It then stacks the header artwork with the created-time text, the scaled
 * source image, the summary, the music title and author lines, and the footer mark. onPostExecute
 * runs on the main thread and hands the bitmap and the save path to the CallbackListener.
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
import android.text.TextUtils;

import com.qualavan.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawMorningCardShareBitmap extends AsyncTask<Void, Integer, Bitmap> {
	
	private Context mContext;
	private Bitmap mBitmap;
	private Bitmap mFooterBitmap;
	private Canvas mCanvas;
	private StaticLayout mLayout;
	
	private int mWidth;
	private int h_margin;
	private int h_summary;
	private int h_footer;
	private int h_header;
	
	private CallbackListener listener;
	
	private String mHeaderStr;
	private String mSummaryStr;
	private String mAuthor;
	private String mMusicTitle;
	private String localSavePicPath;
	private String mCreatedStr;
	
	/**
	 * Fixed height of the band between the summary and the footer that holds the music title and
	 * author lines; it counts toward the canvas height and sets where the footer goes.
	 */
	private int mMusicInfoHeight = 60;

	public DrawMorningCardShareBitmap(Context context, Bitmap bitmap,
			String header, String author, String musicTitle, String summary, String createdStr, int width,
			String mLocalSavePicPath, CallbackListener listener) {
		mContext = context;
		mBitmap = bitmap;
		mHeaderStr = header;
		mSummaryStr = summary; 
		mAuthor = author;
		mMusicTitle = musicTitle;
		mCreatedStr = createdStr;
		
		mWidth = width;
		h_margin = 20;
		h_header = 112;
		
		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);                          //抗锯齿  
		tp.setColor(0xFF696969);                        //设置颜色  
		tp.setTextSize(28);                              //设置文字大小  
		
		// The summary is drawn at x = 2*h_margin, so its wrap width removes four margins to leave
		// the same gap on the right; for example, a width of 720 wraps at 640px.
		mLayout = new StaticLayout(mSummaryStr, tp, mWidth - 4 * h_margin,    //内容,画笔,宽度  
		        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);                      //对齐, 间距倍数, 额外间距  
		
		// Adds one margin above and one below the laid-out text, so a layout that is 100px tall
		// gives h_summary = 140.
		h_summary = mLayout.getHeight() + h_margin * 2;
		localSavePicPath = mLocalSavePicPath;
		
		this.listener = listener;
	
		// The drawable must be a BitmapDrawable or the cast throws. Its natural height is the
		// height reserved for the footer, even though it is drawn scaled later.
		mFooterBitmap = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.share_template_bottom_mark)).getBitmap();
		h_footer = mFooterBitmap.getHeight();
		
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		// Keeps the source aspect ratio at the inner width; for a 1000x500 source and a width of
		// 720 this gives 0.5 * 680 = 340.
		int bitmapHeight = (int) ((float) mBitmap.getHeight() / mBitmap.getWidth() * (mWidth - 2 * h_margin));
		
		// Stacks the sections from top to bottom. With the example above and h_summary = 140 this
		// is 112+20+340+20+140+60+20 = 712 plus the footer height.
		int bitmapHeighttemp = h_header + h_margin + bitmapHeight + h_margin + h_summary + mMusicInfoHeight + h_margin + h_footer;
		
		// Filling the array with white and copying it in makes the whole canvas opaque white, so
		// any area left undrawn stays white.
		int pixels[] = new int[mWidth * bitmapHeighttemp];
		for (int i = 0; i < bitmapHeighttemp; i++) {
			for (int j = 0; j < mWidth; j++) {
				pixels[i * mWidth + j] = Color.WHITE;
			}
		}

		bitmap = Bitmap.createBitmap(mWidth, bitmapHeighttemp, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, bitmapHeighttemp);

		mCanvas = new Canvas(bitmap);
		
		Bitmap headerBitmap = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.morning_checkin_top)).getBitmap();//create header
		mCanvas.drawBitmap(headerBitmap, null, new Rect(0,0,mWidth,h_header), new Paint());
		
		Paint myTimePaint = new Paint();//发布时间(我的时间)
		myTimePaint.setAlpha(255);
		myTimePaint.setColor(mContext.getResources().getColor(R.color.white));
		myTimePaint.setAntiAlias(true);
		myTimePaint.setTextSize(26);
		
		// Integer division puts the label baseline at 112/5*2 = 44, and the created time sits 36px
		// lower at 80, both starting two-thirds across the width.
		mCanvas.drawText(mContext.getResources().getString(R.string.tv_morning_card_my_time), mWidth/3*2, h_header/5*2 , myTimePaint);
		
		Paint createdStrPaint = new Paint();//创建时间
		createdStrPaint.setAlpha(255);
		createdStrPaint.setAntiAlias(true);
		createdStrPaint.setColor(mContext.getResources().getColor(R.color.white));
		createdStrPaint.setTextSize(26);
		
		mCanvas.drawText(mCreatedStr, mWidth/3*2, h_header/5*2 + 36, createdStrPaint);
		
		Bitmap mPreviewBitmap;
		mPreviewBitmap = Bitmap.createScaledBitmap(mBitmap, mWidth - 2*h_margin, (int) (mBitmap.getHeight() * ((float) (mWidth - 2*h_margin) / mBitmap.getWidth())), true);
		
		// The image is scaled to the inner width but drawn into a rect spanning the full width, so
		// the canvas stretches it horizontally to mWidth.
		mCanvas.drawBitmap(mPreviewBitmap, null, new Rect(0, h_header, mWidth, h_header + mPreviewBitmap.getHeight()), new Paint()); //preview bitmap

		Paint paint1 = new Paint();//background for summary
		paint1.setAlpha(255);
		paint1.setAntiAlias(true);
		paint1.setColor(0xffffffff);

		mCanvas.drawRect(new Rect(h_margin, h_header + h_margin + bitmapHeight + h_margin, mWidth - h_margin, h_header + h_margin + bitmapHeight + h_margin + h_summary), paint1);
		
		// StaticLayout draws at the canvas origin, so the translate positions it. Restoring
		// afterwards keeps the later drawText coordinates absolute.
		mCanvas.save();
		mCanvas.translate(2 * h_margin, h_header + h_margin + bitmapHeight + h_margin);//set location of summary 
		mLayout.draw(mCanvas);
		mCanvas.restore();
		
		Paint musicPaint = new Paint();//创建音乐标题
		musicPaint.setAlpha(255);
		musicPaint.setAntiAlias(true);
		musicPaint.setColor(mContext.getResources().getColor(R.color.text_blue));
		musicPaint.setTextSize(26);
		
		// The music band starts at the bottom of the summary box. The title baseline is 20px into
		// it, and the author line below is 30px lower, at 50px, still inside the 60px band.
		mCanvas.drawText(mMusicTitle, 2*h_margin, 
				h_header + h_margin + bitmapHeight + h_margin + h_margin + h_summary, musicPaint);
		
		Paint authorPaint = new Paint();//音乐作者 -
		authorPaint.setAlpha(255);
		authorPaint.setAntiAlias(true);
		authorPaint.setColor(mContext.getResources().getColor(R.color.text_blue));
		authorPaint.setTextSize(26);
		
		mCanvas.drawText(" - " + mAuthor, 2*h_margin, 
				h_header + h_margin + bitmapHeight + h_margin + h_margin + h_margin/2 + h_margin + h_summary, authorPaint);
		
		Bitmap footerbitmap;
		// The footer is scaled to a fixed 406x108 and drawn from the left margin. Its destination
		// rect is h_footer tall, so the canvas scales it vertically whenever the natural height is
		// not 108.
		footerbitmap = Bitmap.createScaledBitmap(mFooterBitmap, 406, 108, true);

		mCanvas.drawBitmap(footerbitmap, null, new Rect(h_margin, h_header + h_margin + bitmapHeight + h_margin + h_summary + mMusicInfoHeight + h_margin,
				h_margin + footerbitmap.getWidth(), h_header + h_margin + bitmapHeight + h_margin + h_summary + mMusicInfoHeight + h_margin + h_footer), new Paint());   //footer bitmap

		// The file is written only for a non-empty path. If creating or opening it fails, the
		// error is printed, the write is skipped, and the bitmap is still returned.
		if (!TextUtils.isEmpty(localSavePicPath)) {
			File file = new File(localSavePicPath);
			if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();

			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				// PNG is lossless, so the quality argument of 100 has no effect. Opening the
				// stream truncates any existing file content.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Passes the path back even when it was empty or the write failed, so callers cannot tell
		// from this call whether a file exists.
		if (listener != null)
			listener.returnResultBitmap(result, localSavePicPath);
	}
	
	public interface CallbackListener {
		
		public void returnResultBitmap(Bitmap result , String imagePath);
		
	}



}
