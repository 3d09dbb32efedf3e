/*
 * Renders a share card bitmap on a background thread: an avatar, title and subtitle, an optional
 * cover scaled to the card width, a gray panel with wrapped content text, and a logo, all on
 * white. The constructor does the measuring on the caller's thread. It shortens the title, lays
 * out the text and loads the logo and banner bitmaps, so that doInBackground can work out the
 * total height before it draws. onPostExecute passes the bitmap to the callback with a null
 * message. The layout offsets padding, imageTop and leftMargin are fixed by the constructor.
 */
package app.share;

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

public class ShareImageTask2 extends AsyncTask<Void, Integer, Bitmap> {
    public Bitmap avatar;
    public String title;
    /**
     * Laid out to wrap at width - 4 * padding (560px for a 640px card) and drawn later at a
     * leftMargin offset.
     */
    public StaticLayout textLayout;
    /**
     * The default is always overwritten by the constructor argument.
     */
    public int width = 640;
    public Context context;
    public Bitmap cover;
    public String subtitle;
    public Canvas canvas;
    public String content;
    public Bitmap logo;
    public int logoHeight;
    public Bitmap background;

    public interface ResultCallback{
        void onResult(Bitmap bmp, String msg);
    }

    public ShareImageTask2(Context context, Bitmap avatar, Bitmap cover, String title, String subtitle, String content, int width, ResultCallback callback){
        this.context = context;
        this.avatar = avatar;
        this.cover = cover;
        // Titles over 18 characters are cut to 18 and given "..."; a 25-character title becomes 21
        // characters.
        if(title != null && title.length() > 18){
            title = title.substring(0, 18) + "...";
        }
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.width = width;
        // These have to be set before the StaticLayout below uses padding. Their fields are
        // declared after the constructor and start at 0 until this point.
        padding = 20;
        imageTop = 100;
        leftMargin = 44;
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF696969);
        paint.setTextSize(28f); // 设置字体大小
        textLayout = new StaticLayout(this.content, paint, this.width - 4 * padding, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, true);  //生成TextLayout
        // The content height gets one extra padding, which becomes the gray panel's inner space.
        this.textHeight = textLayout.getHeight() + padding;
        this.callback = callback;
        // The cast requires the drawable to be a BitmapDrawable; any other drawable type throws a
        // ClassCastException here.
        BitmapDrawable logoDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.logo);
        logo = logoDrawable.getBitmap();
        logoHeight = logo.getHeight();

        BitmapDrawable backgroundDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.world_background);
        background = backgroundDrawable.getBitmap();
    }

    public int padding;
    public int textHeight;
    public ResultCallback callback;
    public int imageTop;
    public int leftMargin;

    @Override
    public Bitmap doInBackground(Void... params) {
        // Worked height: width 640 with a 1000x500 cover gives coverWidth 600 and coverHeight 300.
        // With textHeight 200 and a 108px logo, that is 100 + 300 + 20 + 200 + 20 + 108 + 48 =
        // 796.
        int width = this.width;
        int coverHeight = 0;
        int coverWidth = width - 2 * padding;
        if(cover != null){
            // Float division keeps the aspect ratio; integer division would give 0 for any cover
            // that is wider than it is tall.
            coverHeight = (int) ((float) cover.getHeight() / cover.getWidth() * coverWidth);
        }
        int height = imageTop + coverHeight + padding + textHeight + padding  + logoHeight + 48;

        // An int array of width * height pixels is filled with white and copied in, so every pixel
        // starts opaque white.
        int[] colors = new int[width * height];
        int bgColor = Color.WHITE;
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                colors[i * width + j] = bgColor;
            }
        }
        Bitmap bmpOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpOut.setPixels(colors, 0, width, 0, 0, width, height);
        canvas = new Canvas(bmpOut);
        int w = 336;
        int h = 83;

        Bitmap bitmap_req = Bitmap.createScaledBitmap(background, w, h, true);
        // The banner is scaled to 336x83 and placed flush with the right edge, padding pixels from
        // the top.
        canvas.drawBitmap(bitmap_req, null, new Rect(width-w, padding, width-w+w, padding+h), new Paint());
        // A 100x100 avatar box at x 44, y 10.
        canvas.drawBitmap(avatar, null, new Rect(leftMargin, padding-10, leftMargin + 100 , padding  + 100 - 10), new Paint());

        Paint t = new Paint();
        t.setAlpha(255);

        t.setColor(context.getResources().getColor(R.color.channel_theme_color));
        t.setTextSize(38);
        t.setAntiAlias(true);
        // The title baseline is at x 164 and y 60 with padding 20; title and subtitle have to be
        // non-null, or drawText throws.
        canvas.drawText(title, leftMargin + 120, padding*3 , t);

        t = new Paint();
        t.setAlpha(255);
        int tc = context.getResources().getColor(R.color.black4);
        t.setColor(tc);
        t.setTextSize(20);
        t.setAntiAlias(true);
        canvas.drawText(subtitle, leftMargin + 120, padding*3 + 25, t);

        if(this.cover != null) {
            int coverWidthReq = width - 2 * padding;
            // Scales the cover to the card width minus both paddings, keeping its aspect ratio.
            // The cover starts at imageTop + padding, and the panel below starts where the cover
            // ends.
            int coverHeightReq = (int)(cover.getHeight() * ((float)coverWidthReq / cover.getWidth()));
            Bitmap scaledCover = Bitmap.createScaledBitmap(cover, coverWidthReq, coverHeightReq, true);
            canvas.drawBitmap(scaledCover, null, new Rect(0, imageTop + padding, width, imageTop + padding + coverHeightReq), new Paint());
        }

        Paint p = new Paint();
        p.setAlpha(255);
        p.setAntiAlias(true);
        p.setColor(context.getResources().getColor(R.color.light_gray_common_bk));

        canvas.drawRect(new Rect(leftMargin, imageTop + coverHeight + padding, width - leftMargin, imageTop + coverHeight + padding + textHeight), p);

        // The save/restore pair keeps the translation from shifting the logo that is drawn
        // afterwards.
        canvas.save();
        // The text starts one padding below the panel's top edge and leftMargin in from the left.
        canvas.translate(leftMargin, imageTop + padding + coverHeight + padding);
        textLayout.draw(canvas);
        canvas.restore();//别忘了restore

        int w1 = 406, h1=108;
        Bitmap bitmap = Bitmap.createScaledBitmap(logo, w1, h1, true);
        // The logo is drawn at 406x108, one padding below the gray panel.
        canvas.drawBitmap(bitmap, null, new Rect(leftMargin, imageTop + coverHeight + padding + textHeight + padding, leftMargin + bitmap.getWidth(), imageTop + coverHeight + padding + textHeight + padding + bitmap.getHeight()), new Paint());
        return bmpOut;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        if(callback != null) {
            // The message argument is always null on this path.
            callback.onResult(result, null);
        }
    }

}
