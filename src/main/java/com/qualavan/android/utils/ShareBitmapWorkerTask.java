/*
 * Builds a share image off the UI thread from a screenshot file and reports it, or null, to the
 * listener on the UI thread with a null path. With the footer hidden, the screenshot is returned
 * alone, compressed when wider than 640. Otherwise the screenshot is scaled down to 640 wide, or
 * the footer graphic and margin are shrunk to match a narrower screenshot, and all three are drawn
 * onto a white card with a 110 by 110 QR code of the link placed left of the footer beneath the
 * screenshot.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.zxing.WriterException;
import com.qualavan.android.R;
import app.share.ImageUtils;

public class ShareBitmapWorkerTask extends AsyncTask<Void, Integer, Bitmap> {
	private static final String TAG = "ShareBitmapWorkerTask";
	private String mScreenshotFilePath;
	private Canvas mCanvas;
	private String mLink;
	private Context mContext;
	/**
	 * Replaced by a scaled copy when the screenshot is narrower than 640, so its size after
	 * doInBackground depends on the input.
	 */
	private Bitmap mFooterBitmap;
	private boolean mIsHideFooter = false;
	private CallbackListener mListener;
	
	public ShareBitmapWorkerTask(Context context,
			boolean isHideFooter, String screenshotFilePath,
			String link, CallbackListener listener) {
		mContext = context;
		mIsHideFooter = isHideFooter;
		mScreenshotFilePath = screenshotFilePath;
		mLink = link;

		Drawable myTempDrawable = context.getResources().getDrawable(R.drawable.share_bottom);
		// The share_bottom resource must be a bitmap drawable, or this cast throws in the
		// constructor.
		mFooterBitmap = ((BitmapDrawable)myTempDrawable).getBitmap();
		mListener = listener;
	}


	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap sourceBitmap = null;
		if (mScreenshotFilePath != null) {
			sourceBitmap = ImageUtils.decodeThumbnailBitmapFromFile(mScreenshotFilePath, true);
		}
		// A null path or a failed decode ends the task with a null result for the listener.
		if (sourceBitmap == null) {
			return null;
		}
		if (mFooterBitmap == null) {
			return null;
		}
		
		LogUtils.i(TAG, "FooterBitmap Size: " + mFooterBitmap.getWidth() + " / "
				+ mFooterBitmap.getHeight());
		
		if (mIsHideFooter) {
			// no footer: only shrink screenshots wider than 640
			if (sourceBitmap.getWidth() > 640) {
				sourceBitmap = ImageUtils.compressBitmap(sourceBitmap);
			}
		} else {
			LogUtils.i(TAG, "\u622a\u56fe\u53d6\u51fa\u6765\u5927\u5c0f\u4e3a\uff1a " + sourceBitmap.getWidth()
					+ " / " + sourceBitmap.getHeight());
			int iconMargin = 0;
			
			// wider than 640: scale the screenshot down to 640, footer unchanged
			if (sourceBitmap.getWidth() > 640) {
		        // For example 1080 by 1920 becomes 640 by 1137, since 1920 * 640 / 1080 rounds
		        // down; Math.max keeps the height at least 1.
		        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, 640, Math.max(1, sourceBitmap.getHeight() * 640 / sourceBitmap.getWidth()), true);
				LogUtils.i(TAG, "\u7f29\u5c0f\u622a\u56fe\u5927\u5c0f\u5230\uff1a" + sourceBitmap.getWidth()
						+ " / " + sourceBitmap.getHeight());
		        iconMargin = 20;
			} else {
				// otherwise shrink the footer and margin in proportion to width / 640
				LogUtils.i(TAG, "\u90fd\u4e0d\u5230640\uff0c\u9700\u8981\u628afooter\u7f29\u5c0f");
				// Footer and margin are scaled by width / 640 from 402 by 104 and 20; for example
				// a width of 480 gives a 301 by 78 footer and a margin of 15.
				mFooterBitmap = Bitmap.createScaledBitmap(mFooterBitmap,
						(int)((double)sourceBitmap.getWidth() / 640 * 402),
						(int)((double)sourceBitmap.getWidth() / 640 * 104), true);
				iconMargin = (int)((double)sourceBitmap.getWidth() / 640* 20);
				LogUtils.i(TAG, "After footer\u7f29\u5c0f mFooterBitmap Size: "
						+ mFooterBitmap.getWidth() + " / "
						+ mFooterBitmap.getHeight());
			}
			
			
			// QR code of the link
			Bitmap resultBitmap = null;
			Bitmap qrImgBitmap = null;
			try {
				// The QR code is always 110 by 110, whatever the scale; an encoding failure leaves
				// it null and the task returns null.
				qrImgBitmap = QRCodeUtils.createQRCodeWithSize(mLink, 110, 110);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			if (qrImgBitmap == null) {
				return null;
			}

			LogUtils.i(TAG, "\u751f\u6210\u4e8c\u7ef4\u7801\u56fe\u7247\u5927\u5c0f\u4e3a\uff1a" + qrImgBitmap.getWidth() + " / "
					+ qrImgBitmap.getHeight());

			// create a bitmap for the result
			int width = sourceBitmap.getWidth();
			// The card adds three margins and 104, the unscaled footer height; for example 1137 +
			// 60 + 104 = 1301 for a 640 wide screenshot with margin 20.
			int height = sourceBitmap.getHeight()+iconMargin*3 + 104;
			int[] argb = new int[width * height];
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The zeroed pixel array makes the new bitmap fully transparent before the white
            // rectangle is painted over it.
            resultBitmap.setPixels(argb, 0, width, 0, 0, width, height);
            mCanvas = new Canvas(resultBitmap);
			Paint finPaint = new Paint();
			finPaint.setColor(Color.WHITE);
			finPaint.setStyle(Paint.Style.FILL);
			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(width, 0);
			path.lineTo(width, height);
			path.lineTo(0, height);
			path.lineTo(0, 0);
			path.close();
			mCanvas.drawPath(path, finPaint);
			mCanvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, width, sourceBitmap.getHeight()), new Paint());
			// The QR code sits one margin in and one margin below the screenshot, and the footer
			// starts one margin right of it, at x = 150 when the margin is 20.
			mCanvas.drawBitmap(qrImgBitmap, iconMargin, sourceBitmap.getHeight() + iconMargin, new Paint());
			mCanvas.drawBitmap(mFooterBitmap, qrImgBitmap.getWidth() + iconMargin + iconMargin, sourceBitmap.getHeight() + iconMargin, new Paint());
			return resultBitmap;
		}			
		return sourceBitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
        if (mListener != null) {
        	// The path argument is always null here; only the bitmap, which may be null, carries
        	// the result.
        	mListener.returnResultBitmap(result, null);
        }
	}

	public interface CallbackListener {
		void returnResultBitmap(Bitmap result, String path);
	}
}
