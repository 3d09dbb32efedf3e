/*
 * Renders a QR-code bitmap onto a white canvas 70 pixels taller than itself and, when asked,
 * centers a caption in that bottom strip. The drawing runs in doInBackground and the finished
 * bitmap reaches the listener on the main thread.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.qualavan.android.R;

/**
 *
 * 描述：为分享画二维码图片
 */
public class DrawShareQrcodeBitmap extends AsyncTask<Void, Integer, Bitmap> {
    private static final String TAG = "DrawShareQrcodeBitmap";
    private Context mContext;
    private Canvas mCanvas;
    private String mBottomTxt;
    private Bitmap mBitmap;
    private CallbackListener listener;
    private boolean mIsDrawBottomText;

    public interface CallbackListener{
        void returnResultBitmap(Bitmap bitmap);
    }

    public DrawShareQrcodeBitmap(Context context, String bottomTxt, Bitmap bitmap,boolean isDrawBottomText, CallbackListener listener) {
        mContext = context;
        mBottomTxt = bottomTxt;
        mBitmap = bitmap;
        this.listener = listener;
        mIsDrawBottomText = isDrawBottomText;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        // mBitmap must be non-null; its width fixes the output width and 70 pixels are added below
        // it for the caption.
        int qrcodeBitmapWidth = mBitmap.getWidth();
        int drawBitmapHeight = mBitmap.getHeight() + 70;

        int[] mArgb = new int[qrcodeBitmapWidth * drawBitmapHeight];
        // Opaque white fill, since a new bitmap is transparent and the strip under the code would
        // otherwise show through.
        for (int i = 0; i < drawBitmapHeight; i++) {
            for (int j = 0; j < qrcodeBitmapWidth; j++) {
                mArgb[i * qrcodeBitmapWidth + j] = 0xFFFFFFFF;
            }
        }
        Bitmap drawBitmap = Bitmap.createBitmap(qrcodeBitmapWidth, drawBitmapHeight, Bitmap.Config.ARGB_8888);
        drawBitmap.setPixels(mArgb, 0, qrcodeBitmapWidth, 0, 0, qrcodeBitmapWidth, drawBitmapHeight);
        mCanvas = new Canvas(drawBitmap);

        mCanvas.drawBitmap(mBitmap, null, new Rect(0, 0, qrcodeBitmapWidth,  mBitmap.getHeight()), new Paint());

        if (mIsDrawBottomText) {
            LogUtils.d(TAG, "targetWidth = " + qrcodeBitmapWidth);
            LogUtils.d(TAG, "mBottomTxt.length() = " + mBottomTxt.length());
            LogUtils.d(TAG, "targetWidth = " + mBottomTxt.length());
            Paint bottomTxtPaint = new Paint();
            bottomTxtPaint.setAlpha(255);
            bottomTxtPaint.setAntiAlias(true);
            bottomTxtPaint.setColor(mContext.getResources().getColor(R.color.mc_share_grey_6));
            // Captions longer than 15 characters use the smaller 20-pixel size so more of them
            // fits in the fixed width.
            if (mBottomTxt.length() > 15) {
                bottomTxtPaint.setTextSize(20);
            }else {
                bottomTxtPaint.setTextSize(30);
            }

            Paint.FontMetricsInt fontMetrics = bottomTxtPaint.getFontMetricsInt();
            // Centers the text vertically in the strip from drawBitmapHeight - 70 to
            // drawBitmapHeight: it takes the midpoint of those edges and shifts it by the font's
            // top and bottom metrics. For a 300-pixel code the strip runs from 300 to 370.
            int baseline = (drawBitmapHeight - 70 + drawBitmapHeight - fontMetrics.bottom - fontMetrics.top) / 2;
            bottomTxtPaint.setTextAlign(Paint.Align.CENTER);
            // With CENTER alignment the x coordinate is the text's midpoint, so half the width
            // centers it horizontally.
            mCanvas.drawText(mBottomTxt, qrcodeBitmapWidth / 2, baseline, bottomTxtPaint);
        }
        return drawBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result is not passed on, so the listener only ever receives a drawn bitmap.
        if (listener != null && bitmap != null) {
            listener.returnResultBitmap(bitmap);
        }
    }
}
