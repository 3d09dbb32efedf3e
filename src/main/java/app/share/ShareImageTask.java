/*
 * An AsyncTask that composes a square share image. On the background thread it draws the source
 * scaled to size × size, stamps the share logo at the top left and, if filePath is set, writes the
 * result as a PNG. On the main thread it then passes the bitmap and the path to ResultCallback.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualavan.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageTask extends AsyncTask<Void, Integer, Bitmap> {
    public Bitmap source;
    public String tag;
    public int size;
    public String filePath;
    public Context context;
    public Canvas canvas;
    public ResultCallback callback;

    public ShareImageTask(Context context, Bitmap source, String title, int size,
                          String filePath, ResultCallback callback) {
        this.context = context;
        this.source = source;
        this.tag = title;
        this.size = size;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public Bitmap doInBackground(Void... arg0) {
        Bitmap ret = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(ret);
        // The source is stretched to the square, ignoring its aspect ratio; for example, 400×200
        // becomes size×size.
        Bitmap resized = Bitmap.createScaledBitmap(source, size, size, true);
        canvas.drawBitmap(resized, null, new Rect(0, 0, size, size), new Paint());

        // 绘制logo 78*20
        final int LOGO_PADDING = 10;
        Drawable shareLogo = context.getResources().getDrawable(R.drawable.img_share_2_x);
        Bitmap shareBitmap = ((BitmapDrawable) shareLogo).getBitmap();
        Bitmap logoBitmap = Bitmap.createScaledBitmap(shareBitmap, 78, 20, true);
        // The logo rectangle runs from 10 to 88 horizontally and 10 to 30 vertically, the 78×20
        // logo inset by the padding.
        canvas.drawBitmap(logoBitmap, null, new Rect(LOGO_PADDING, LOGO_PADDING, 88, 30), new Paint());

        canvas.save();

        // With a null or empty path nothing is written, but the callback still runs with that
        // path.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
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
                // If the file cannot be opened, the bitmap is still returned and the callback
                // still gets the path.
                return ret;
            }

            // PNG is lossless, so the quality value 100 has no effect.
            ret.compress(Bitmap.CompressFormat.PNG, 100, fos);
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

        return ret;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        // onPostExecute runs on the main thread, so the callback may touch views.
        if (callback != null) {
            callback.onSaved(result, filePath);
        }
    }

    public interface ResultCallback {
        public void onSaved(Bitmap bmp, String path);
    }
}
