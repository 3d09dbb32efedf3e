/*
 * Builds a share image on a background thread from the picture at imagePath: either that picture
 * alone, or a poster with the picture on top and a white strip below holding a QR code of
 * qrContent and the footer drawable. The result, or null when the picture, footer or QR code
 * cannot be made, goes to callback.onResult on the main thread with a null path.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.qualavan.android.R;

import com.google.zxing.WriterException;

public class FooterPosterTask extends AsyncTask<Void, Integer, Bitmap> {

    public static final String TAG = "l1";
    public String qrContent;
    public String imagePath;
    public Context context;
    public Canvas canvas;
    public PosterCallback callback;
    public Bitmap footerBitmap;
    public boolean keepOriginal = false;

    public interface PosterCallback {
        public void onResult(Bitmap image, String path);
    }

    public FooterPosterTask(Context context, boolean keepOriginal, String imagePath, String qrContent, PosterCallback callback) {
        this.context = context;
        this.imagePath = imagePath;
        this.qrContent = qrContent;

        // The footer is decoded here on the calling thread; the drawable must be a BitmapDrawable
        // or this cast throws.
        this.footerBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.poster_footer)).getBitmap();
        this.callback = callback;
        this.keepOriginal = keepOriginal;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        Bitmap sourceImage = null;
        if (imagePath != null) {
            sourceImage = ImageUtils.loadSmallBitmap(imagePath,true);
        }

        if (sourceImage == null) {
            return null;
        }

        if (footerBitmap == null) {
            return null;
        }

        LogUtils.logInfo(TAG, "FooterBitmap Size: " + footerBitmap.getWidth() + " / " + footerBitmap.getHeight());

        // In keep-original mode no poster is drawn: a picture wider than 640 pixels goes through
        // ImageUtils.scaleToScreen, and a narrower one is returned as loaded.
        if (keepOriginal) {
            if (sourceImage.getWidth()>640) {
                return ImageUtils.scaleToScreen(sourceImage);
            }

            return sourceImage;
        }

        LogUtils.logInfo(TAG, "截图取出来大小为： " + sourceImage.getWidth() + " / " + sourceImage.getHeight());
        int paddingSize;
        // Layout is based on a 640-pixel width with a 402 by 104 footer and 20-pixel padding. A
        // 1080 by 1920 picture is scaled to 640 by 1137 (1920 × 640 / 1080, rounded down) and
        // keeps padding 20; a 480-wide picture keeps its size while the footer shrinks by 480/640
        // to 301 by 78 and the padding to 15.
        if (sourceImage.getWidth() > 640) {
            // 缩小长宽
            paddingSize = 20;
            sourceImage = Bitmap.createScaledBitmap(
                    sourceImage,
                    640,
                    sourceImage.getHeight() * 640 / sourceImage.getWidth(),
                    true);

            LogUtils.logInfo(TAG, "缩小截图大小到：" + sourceImage.getWidth() + " / " + sourceImage.getHeight());
        } else {
            LogUtils.logInfo(TAG, "都不到640，需要把footer缩小");
            // 缩小footer
            footerBitmap = Bitmap.createScaledBitmap(
                    footerBitmap,
                    (int)(sourceImage.getWidth() / 640.0 * 402.0),
                    (int)(sourceImage.getWidth() / 640.0 * 104.0),
                    true);
            paddingSize = (int)(sourceImage.getWidth() / 640.0 * 20.0);

            LogUtils.logInfo(TAG, "After footer缩小 mFooterBitmap Size: " + footerBitmap.getWidth() + " / " + footerBitmap.getHeight());
        }

        Bitmap qrBitmap = null;
        try {
            qrBitmap = QrCodeUtils.encodeQrBitmap(qrContent,110,110);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (qrBitmap == null) {
            return null;
        }

        LogUtils.logInfo(TAG, "生成二维码图片大小为：" + qrBitmap.getWidth() + " / " + qrBitmap.getHeight());

        int width = sourceImage.getWidth();
        // The strip height is the fixed 104 plus three paddings whatever the footer's scaled size;
        // the 1080-wide example gives 1137 + 104 + 60 = 1301.
        int height = sourceImage.getHeight() + 104 + paddingSize * 3;

        int[] buffer = new int[width * height];
        Bitmap result = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        result.setPixels(buffer, 0, width, 0, 0, width, height);

        canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(width,0);
        path.lineTo(width,height);
        path.lineTo(0,height);
        path.lineTo(0,0);
        path.close();

        // The white path covers the whole bitmap, so any area the picture, QR code and footer
        // leave uncovered is white rather than transparent.
        canvas.drawPath(path,paint);
        canvas.drawBitmap(sourceImage, null, new Rect(0,0,width,sourceImage.getHeight()), new Paint());
        // The QR code sits one padding in from the left and one below the picture, and the footer
        // one more padding to its right; with padding 20 and a 110-wide QR code the footer starts
        // at x = 150.
        canvas.drawBitmap(qrBitmap, paddingSize, paddingSize + sourceImage.getHeight(), new Paint());
        canvas.drawBitmap(footerBitmap, paddingSize + paddingSize + qrBitmap.getWidth(), paddingSize + sourceImage.getHeight(), new Paint());

        return result;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        if (callback != null) {
            callback.onResult(result, null);
        }
    }

}
