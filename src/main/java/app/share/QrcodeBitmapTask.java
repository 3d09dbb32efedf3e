/*
 * Builds a share image off the main thread. The source bitmap is drawn onto a white canvas that
 * has a 70-pixel strip added below it, and when withText is set the bottom text is centred in that
 * strip. onPostExecute passes the finished bitmap to the callback on the main thread, or skips it
 * when there is no callback.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.qualavan.android.R;

public class QrcodeBitmapTask extends AsyncTask<Void, Integer, Bitmap> {
	public ResultCallback callback;
	public Context context;
	public boolean withText;

	public Bitmap sourceBitmap;
	public String bottomText;
	public Canvas canvas;

	public QrcodeBitmapTask(Context context, String bottomText, Bitmap url_bitmap, boolean withText, ResultCallback callback) {
		this.context = context;
		this.bottomText = bottomText;
		this.sourceBitmap = url_bitmap;
		this.callback = callback;
		this.withText = withText;
	}

	@Override
	public Bitmap doInBackground(Void... params) {
		int targetWidth = sourceBitmap.getWidth();
		// The extra 70 px is the text strip, whose top edge sits at the source height.
		int targetHeight = sourceBitmap.getHeight() + 70;

		int[] tmp = new int[targetWidth * targetHeight];
		// Every pixel starts opaque white, so the strip and any transparent areas of the source
		// show as white.
		for (int h = 0; h < targetHeight; h++) {
			for (int w = 0; w < targetWidth; w++) { // 行优先
				tmp[h * targetWidth + w] = 0xffffffff;// start= coord.y *
														// rowLength + coord.x
			}
		}

		// 绘制白色BITMAP
		Bitmap newb = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		newb.setPixels(tmp, 0, targetWidth, 0, 0, targetWidth, targetHeight);

		canvas = new Canvas(newb);

		// 绘制二维码图片
		canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, targetWidth, sourceBitmap.getHeight()), new Paint());

		// 绘制邀请文本
		if (withText) {
			Logger.logDebug("DrawShareQrcodeBitmap", "targetWidth = " + targetWidth);
			Logger.logDebug("DrawShareQrcodeBitmap", "mBottomTxt.length() = " + bottomText.length());
			Logger.logDebug("DrawShareQrcodeBitmap", "targetWidth = " + bottomText.length());
			Paint textPaint = new Paint();

			textPaint.setAlpha(255);
			textPaint.setAntiAlias(true);
			textPaint.setColor(context.getResources().getColor(R.color.txt_qrcode));

			// 绘制提醒文本
			if (bottomText.length() > 15) {
				// Texts longer than 15 characters use size 20 and shorter ones use size 30. No
				// wrapping is done.
				textPaint.setTextSize(20);
			} else {
				textPaint.setTextSize(30);
			}
			Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
			// Centres the text vertically in the strip: the strip centre is targetHeight - 35,
			// adjusted by half of top + bottom from the font metrics. For example, with height
			// 570, top -32 and bottom 8, the baseline is (1140 - 70 - 8 + 32) / 2 = 547.
			int baseline0 = (2 * targetHeight - 70 - fontMetrics.bottom - fontMetrics.top) / 2;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(bottomText, (int) targetWidth / 2, baseline0, textPaint);
		}

		return newb;
	}

	@Override
	public void onPostExecute(Bitmap result) {

		if (callback != null && result != null) {
			callback.onBitmapReady(result);
		}
	}

	public interface ResultCallback {
		public void onBitmapReady(Bitmap bitmap);
	}

}
