/*
 * Builds a long share image off the main thread. The constructor fixes the margins, measures the
 * wrapped title with a StaticLayout and loads the two mark drawables. doInBackground then sizes a
 * white canvas from those heights plus the scaled picture height, and paints the top mark, channel
 * icon, name, record text, picture and footer mark onto it. onPostExecute passes the result to the
 * listener with a null save path; the result is null when no channel icon was given. All layout
 * values are pixels fixed in code, so the output is mWidth wide whatever the screen density.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qualavan.android.R;

public class DrawSharePunchLongPicBitmap extends AsyncTask<Void, Integer, Bitmap> {

    private Context mContext;
    private Bitmap mChannelIconBitmap;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private String mChannelName;
    private String mRecordTxt;
    private String mTitle;
    private int mWidth = 640;
    private CallbackListener listener;
    private StaticLayout mLayout;
    private int h_margin;
    private int h_header;
    private int w_margin;
    private int h_title;
    private int h_footer;
    private Bitmap mFooterBitmap;
    private Bitmap mMarkBitmap;

    public interface CallbackListener{
        void returnResultBitmap(Bitmap bitmap, String localSavePicPath);
    }

    public DrawSharePunchLongPicBitmap(Context context, Bitmap channelIconBitmap, Bitmap bitmap, String channelName, String recordTxt, String title, int width, CallbackListener listener) {
        mContext = context;
        mChannelIconBitmap = channelIconBitmap;
        mBitmap = bitmap;
        // Names longer than 10 characters keep their first 10 and gain "...", so "abcdefghijkl"
        // becomes "abcdefghij..."; a null name stays null.
        mChannelName = channelName != null && channelName.length() > 10 ? channelName.substring(0,10) + "..." : channelName;
        mRecordTxt = recordTxt;
        mTitle = title;
        mWidth = width;
        h_margin = 20;
        h_header = 100;
        w_margin = 44;

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setColor(0xff666666);
        paint.setTextSize(28);

        // The title wraps at mWidth minus four horizontal margins, e.g. 640 - 80 = 560 pixels; its
        // measured height plus one margin becomes h_title, which doInBackground adds into the
        // canvas height.
        mLayout = new StaticLayout(mTitle, paint,mWidth - h_margin * 4, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        h_title = h_margin + mLayout.getHeight();

        this.listener = listener;

        // The cast requires a bitmap drawable; any other drawable type throws ClassCastException
        // here. h_footer takes the drawable's own height, while doInBackground draws it scaled to
        // 406 by 108.
        mFooterBitmap =((BitmapDrawable)mContext.getResources()
                .getDrawable(R.drawable.share_template_bottom_mark)).getBitmap();
        h_footer = mFooterBitmap.getHeight();

        mMarkBitmap =((BitmapDrawable)mContext.getResources()
                .getDrawable(R.drawable.share_template_top_mark)).getBitmap();;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        // Without a channel icon nothing is drawn and null reaches the listener.
        if (mChannelIconBitmap == null){
            return null;
        }
        int targetWidth = mWidth;

        int h_scale_pic = 0;
        if (mBitmap != null) {
            // Picture height after fitting its width to mWidth minus two margins, keeping aspect
            // ratio: a 1000 by 500 picture at width 640 gives 500 / 1000 * 600 = 300.
            h_scale_pic = (int) ((float) mBitmap.getHeight() / mBitmap.getWidth() * (targetWidth - h_margin * 2));
        }

        // Canvas height stacks header, picture, title block, two margins, footer and 48 extra
        // pixels; with the example above, h_title 60 and h_footer 108 it is 100 + 300 + 20 + 60 +
        // 20 + 108 + 48 = 656.
        int target_H = h_header + h_scale_pic + h_margin + h_title + h_margin + h_footer + 48;
        int[] mArgb = new int[targetWidth * target_H];
        // A new ARGB_8888 bitmap starts fully transparent, so every pixel is first set to opaque
        // white to give the image a white background.
        for (int i = 0; i < target_H; i++) {
            for (int j = 0; j < targetWidth; j++) {
                mArgb[i * targetWidth + j] = 0xFFFFFFFF;
            }
        }
        Bitmap drawBitmap = Bitmap.createBitmap(targetWidth, target_H, Bitmap.Config.ARGB_8888);
        drawBitmap.setPixels(mArgb, 0, targetWidth, 0, 0, targetWidth, target_H);
        mCanvas = new Canvas(drawBitmap);

        Bitmap markBitmap = Bitmap.createScaledBitmap(mMarkBitmap, 336, 83, true);
        // The top mark is right-aligned, its 336-pixel width ending at the canvas edge.
        mCanvas.drawBitmap(markBitmap, null, new Rect(mWidth -336, h_margin, mWidth -336 + 336,
                h_margin + 83), new Paint());

        Bitmap channelIconBitmap = Bitmap.createScaledBitmap(mChannelIconBitmap, 100, 100, true);
        mCanvas.drawBitmap(channelIconBitmap, null, new Rect(w_margin, h_margin - 10,
                w_margin + 100, h_margin-10 +  100), new Paint());

        Paint nameTxtPaint = new Paint();
        nameTxtPaint.setAlpha(255);
        nameTxtPaint.setAntiAlias(true);
        nameTxtPaint.setColor(mContext.getResources().getColor(R.color.text_blue));
        nameTxtPaint.setTextSize(38);

        mCanvas.drawText(mChannelName, w_margin + 120, h_margin * 3, nameTxtPaint);

        Paint matchNameTxtPaint = new Paint();
        matchNameTxtPaint.setAlpha(255);
        matchNameTxtPaint.setAntiAlias(true);
        matchNameTxtPaint.setColor(mContext.getResources().getColor(R.color.mc_share_grey_c));
        matchNameTxtPaint.setTextSize(20);
        mCanvas.drawText(mRecordTxt, w_margin + 120, h_margin * 3  + 30, matchNameTxtPaint);

        if (mBitmap != null) {
            int w_scale_pic = targetWidth - h_margin * 2;
            int h_draw_pic = (int) ((float) mBitmap.getHeight() * ((float) w_scale_pic / mBitmap.getWidth()));
            Bitmap punchBitmap = Bitmap.createScaledBitmap(mBitmap, w_scale_pic, h_draw_pic, true);
            // The destination rect spans the full canvas width and adds h_margin to the height, so
            // the scaled picture is stretched to fill that rect.
            mCanvas.drawBitmap(punchBitmap, null, new Rect(0, h_header + 20, targetWidth,
                    h_header + 20 + h_margin + h_draw_pic), new Paint());
        }

        Bitmap footerBitmap = Bitmap.createScaledBitmap(mFooterBitmap, 406, 108, true);
        // The footer sits 25 pixels below the picture and title block, inside the space reserved
        // by target_H.
        mCanvas.drawBitmap(footerBitmap, null, new Rect(w_margin, h_header + h_scale_pic + h_margin + h_title + 25, w_margin + footerBitmap.getWidth(),
                h_header + h_scale_pic + h_margin + h_title + 25 + footerBitmap.getHeight()), new Paint());

        return drawBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.returnResultBitmap(bitmap,null);
        }
    }
}
