/*
 * Composes a share image on a background thread and can write it as a PNG file. The constructor
 * precomputes the summary layout and a footer height scaled to the inner width. doInBackground
 * then draws a solid coloured header with the header text, the source image inset by margins, the
 * summary on a light grey box, and the footer, with each section's top derived from the heights
 * above it. onPostExecute hands the result and the save path to the CallbackListener on the main
 * thread.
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

public class DrawShareBitmap extends AsyncTask<Void, Integer, Bitmap> {
	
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
	private String localSavePicPath;

	public DrawShareBitmap(Context context, Bitmap bitmap,
			String header, String summary, int width,
			String mLocalSavePicPath, CallbackListener listener) {
		mContext = context;
		mBitmap = bitmap;
		mHeaderStr = header;
		mSummaryStr = summary;
		mWidth = width;
		h_margin = 20;
		h_header = 130;
		
		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);                          //抗锯齿  
		tp.setColor(0xFF696969);                        //设置颜色  
		tp.setTextSize(28);                              //设置文字大小  
		
		// The wrap width is four margins narrower than the canvas because the text starts at
		// 2*h_margin; a width of 720 wraps at 640px.
		mLayout = new StaticLayout(mSummaryStr, tp, mWidth - 4 * h_margin,    //内容,画笔,宽度  
		        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);                      //对齐, 间距倍数, 额外间距  
		
		h_summary = mLayout.getHeight() + h_margin * 2;
		localSavePicPath = mLocalSavePicPath;
		
		this.listener = listener;
	
        mFooterBitmap = ((BitmapDrawable) mContext.getResources()
        		.getDrawable(R.drawable.android_share)).getBitmap();
        // Scales the footer's height to keep its aspect ratio at the inner width; a 600x150 footer
        // at a width of 720 gives 150 * 680/600 = 170.
        h_footer = (int) (mFooterBitmap.getHeight() * ((float)(mWidth - 2 * h_margin) / mFooterBitmap.getWidth()));
		
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		int bitmapHeight = (int) ((float) mBitmap.getHeight() / mBitmap.getWidth() * (mWidth - 2 * h_margin));
		
		// Total height with no music band: header, margin, image, margin, summary box, margin,
		// footer. The footer's bottom is exactly the last row of the canvas.
		int bitmapHeighttemp = h_header + h_margin + bitmapHeight + h_margin + h_summary + h_margin + h_footer;
		
		int pixels[] = new int[mWidth * bitmapHeighttemp];
		for (int i = 0; i < bitmapHeighttemp; i++) {
			for (int j = 0; j < mWidth; j++) {
				pixels[i * mWidth + j] = Color.WHITE;
			}
		}

		bitmap = Bitmap.createBitmap(mWidth, bitmapHeighttemp, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, bitmapHeighttemp);

		mCanvas = new Canvas(bitmap);
		
		Paint paintHeader = new Paint();//create header
		paintHeader.setAlpha(255);
		paintHeader.setAntiAlias(true);
		paintHeader.setColor(mContext.getResources().getColor(R.color.text_blue));
		mCanvas.drawRect(0, 0, mWidth, h_header, paintHeader);
		
		Paint paintHeaderText = new Paint();//create header text
		paintHeaderText.setAlpha(255);
		paintHeaderText.setColor(mContext.getResources().getColor(R.color.white));
		paintHeaderText.setTextSize(36);
		
		// Integer division gives a header text baseline of 130/5*3 = 78, at the left margin.
		mCanvas.drawText(mHeaderStr, h_margin, h_header / 5 * 3, paintHeaderText);
		
		Bitmap mPreviewBitmap;
		mPreviewBitmap = Bitmap.createScaledBitmap(mBitmap, mWidth - 2 * h_margin, (int) (mBitmap.getHeight() * ((float) (mWidth - 2 * h_margin) / mBitmap.getWidth())), true);
		
		// Drawn inside the left and right margins at its scaled size, so the image is not
		// stretched.
		mCanvas.drawBitmap(mPreviewBitmap, null, new Rect(h_margin, h_header + h_margin, mWidth - h_margin, h_header + h_margin + mPreviewBitmap.getHeight()), new Paint()); //preview bitmap

		Paint paint1 = new Paint();//background for summary
		paint1.setAlpha(255);
		paint1.setAntiAlias(true);
		paint1.setColor(0xFFf5f5f5);

		mCanvas.drawRect(new Rect(h_margin, h_header + h_margin + bitmapHeight + h_margin, mWidth - h_margin, h_header + h_margin + bitmapHeight + h_margin + h_summary), paint1);
		
		mCanvas.save();
		// The text starts one margin lower than the top of the grey box, which uses up the top
		// padding included in h_summary; the other margin pads the bottom.
		mCanvas.translate(2 * h_margin, h_header + h_margin + bitmapHeight + h_margin + h_margin);//set location of summary 
		mLayout.draw(mCanvas);
		mCanvas.restore();
		
		Bitmap footerbitmap;
		// The footer is stretched to the inner width and the precomputed h_footer, matching its
		// destination rect exactly.
		footerbitmap = Bitmap.createScaledBitmap(mFooterBitmap, mWidth - 2 * h_margin, h_footer, true);

		mCanvas.drawBitmap(footerbitmap, null, new Rect(h_margin, h_header + h_margin + bitmapHeight + h_margin + h_summary + h_margin,
				mWidth - h_margin, h_header + h_margin + bitmapHeight + h_margin + h_summary + h_margin + h_footer), new Paint());   //footer bitmap

		// The save step only runs for a non-empty path. Create or open failures are printed and
		// skipped, and the bitmap is still returned either way.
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
		// The path is returned whether or not the file was written.
		if (listener != null)
			listener.returnResultBitmap(result, localSavePicPath);
	}
	
	public interface CallbackListener {
		
		public void returnResultBitmap(Bitmap result , String imagePath);
		
	}



}
