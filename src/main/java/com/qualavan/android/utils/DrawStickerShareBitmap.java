/*
 * Composes a square share image. The sticker is scaled to width by width, and a watermark drawable
 * is scaled to 78 by 20 and drawn near its top-left corner. If a save path is given the result is
 * first written there as PNG. The bitmap and that path then go to the listener on the main thread.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualavan.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawStickerShareBitmap extends AsyncTask<Void, Integer, Bitmap> {

    private Context mContext;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private String mMsg;
    private int mWidth;
    private CallbackListener listener;
    private String localSavePicPath;


    public interface CallbackListener{
        void returnResultBitmap(Bitmap bitmap, String localSavePicPath);
    }

    public DrawStickerShareBitmap(Context context, Bitmap bitmap, String msg, int width, String localSavePicPath, CallbackListener listener) {
        mContext = context;
        mBitmap = bitmap;
        mMsg = msg;
        mWidth = width;
        this.localSavePicPath = localSavePicPath;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int targetWidth = mWidth;

        // Square canvas with no white fill, so transparent areas of the sticker stay transparent.
        Bitmap drawBitmap = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(drawBitmap);

        Bitmap stickerBitmap = Bitmap.createScaledBitmap(mBitmap, targetWidth, targetWidth, true);
        mCanvas.drawBitmap(stickerBitmap, null, new Rect(0, 0, targetWidth, targetWidth), new Paint());

        Bitmap watermarkIconBitmap =((BitmapDrawable)mContext.getResources()
                .getDrawable(R.drawable.share_sticker_same_watermark)).getBitmap();
        Bitmap watermarkIcon = Bitmap.createScaledBitmap(watermarkIconBitmap, 78, 20, true);

        // The destination rect from (10,10) to (88,30) matches the watermark's scaled 78 by 20
        // size.
        mCanvas.drawBitmap(watermarkIcon, null, new Rect(10, 10, 88, 30), new Paint());

        mCanvas.save();

        // A null or empty path skips saving; the bitmap is still returned.
        if (!TextUtils.isEmpty(localSavePicPath)) {
            File file = new File(localSavePicPath);
            if(!file.exists())
            {
                try {
                    // A failed createNewFile is only logged; opening the stream below decides
                    // whether saving goes on.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be opened, the unsaved bitmap is returned and the listener
                // still receives the path.
                return drawBitmap;
            }
            // PNG is lossless, so the quality value 100 has no effect on the output.
            drawBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally{
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return drawBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.returnResultBitmap(bitmap,localSavePicPath);
        }
    }
}
