/*
 * Builds a share image in doInBackground by measuring each section first, sizing one ARGB_8888
 * bitmap to their sum, then drawing header, image, description and footer top to bottom with a
 * running y offset. The public fields are set by the constructor and read on the worker thread, so
 * they must not change after execute. Sizes are raw pixels, not scaled by density.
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
import android.text.TextUtils;

import com.qualavan.android.R;

/**
 * Draws a share card on a white background: a header with the channel icon, title and caption,
 * the image scaled to the card width, the description and the footer mark. The card goes to the
 * callback on the main thread; it is not saved, so the path is null.
 */
public class ShareCardTask extends AsyncTask<Void, Integer, Bitmap> {
    /**
     * MARGIN is the gap between sections and the image inset; LEFT_MARGIN is the x of the icon and
     * footer; all four values are pixels.
     */
    private static final int MARGIN = 20;
    private static final int HEADER_HEIGHT = 100;
    private static final int LEFT_MARGIN = 44;
    private static final int ICON_SIZE = 100;

    public Context context;
    public Bitmap channelIcon;
    public Bitmap image;
    public String title;
    public String caption;
    public String description;
    public int width;
    public CardReadyCallback callback;

    public ShareCardTask(Context context, Bitmap channelIcon, Bitmap image, String title, String caption,
                         String description, int width, CardReadyCallback callback) {
        this.context = context;
        this.channelIcon = channelIcon;
        this.image = image;
        // Titles longer than 10 characters are cut to fit beside the icon.
        this.title = (title != null && title.length() > 10) ? title.substring(0, 10) + "..." : title;
        this.caption = caption;
        this.description = description;
        this.width = width;
        this.callback = callback;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        StaticLayout descLayout = null;
        int descHeight = 0;
        if (!TextUtils.isEmpty(description)) {
            TextPaint descPaint = new TextPaint();
            descPaint.setAntiAlias(true);
            descPaint.setColor(0xff666666);
            descPaint.setTextSize(28);
            // The description wraps at width - 80 and is later drawn at x = 40, keeping 40 px
            // clear on both sides; descHeight adds one MARGIN below it.
            descLayout = new StaticLayout(description, descPaint, width - MARGIN * 4, Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 0.0F, true);
            descHeight = descLayout.getHeight() + MARGIN;
        }

        int imageHeight = 0;
        Bitmap scaledImage = null;
        if (image != null) {
            int imageWidth = width - MARGIN * 2;
            // The image keeps its aspect ratio at width - 40: a 1000 x 500 image on a 750 px card
            // becomes 710 x 355.
            imageHeight = (int) ((float) image.getHeight() / image.getWidth() * imageWidth);
            scaledImage = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, true);
        }

        Bitmap footer = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.share_template_bottom_mark)).getBitmap();
        // The footer mark is always scaled to 406 x 108, so its height adds a fixed 108 px.
        Bitmap footerBitmap = Bitmap.createScaledBitmap(footer, 406, 108, true);

        // Example with that image and no description: 100 + 20 + 355 + 20 + 0 + 108 + 40 = 643 px
        // tall.
        int height = HEADER_HEIGHT + MARGIN + imageHeight + MARGIN + descHeight + footerBitmap.getHeight() + MARGIN * 2;
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);

        if (channelIcon != null) {
            Bitmap icon = Bitmap.createScaledBitmap(channelIcon, ICON_SIZE, ICON_SIZE, true);
            // The icon is drawn as a 100 px square from y = 10 to 110, just above the image, which
            // starts at y = 120.
            canvas.drawBitmap(icon, null, new Rect(LEFT_MARGIN, MARGIN - 10, LEFT_MARGIN + ICON_SIZE,
                    MARGIN - 10 + ICON_SIZE), new Paint());
        }

        if (!TextUtils.isEmpty(title)) {
            Paint titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            titlePaint.setColor(context.getResources().getColor(R.color.text_blue));
            titlePaint.setTextSize(38);
            // Title and caption share x = 164, to the right of the icon; their baselines sit at y
            // = 60 and y = 90.
            canvas.drawText(title, LEFT_MARGIN + ICON_SIZE + 20, MARGIN * 3, titlePaint);
        }

        if (!TextUtils.isEmpty(caption)) {
            Paint captionPaint = new Paint();
            captionPaint.setAntiAlias(true);
            captionPaint.setColor(context.getResources().getColor(R.color.mc_share_grey_c));
            captionPaint.setTextSize(20);
            canvas.drawText(caption, LEFT_MARGIN + ICON_SIZE + 20, MARGIN * 3 + 30, captionPaint);
        }

        int top = HEADER_HEIGHT + MARGIN;
        if (scaledImage != null) {
            canvas.drawBitmap(scaledImage, MARGIN, top, new Paint());
            top += imageHeight + MARGIN;
        }

        if (descLayout != null) {
            canvas.save();
            // save, translate and restore place the layout at (40, top) without leaving the shift
            // on the canvas for the footer.
            canvas.translate(MARGIN * 2, top);
            descLayout.draw(canvas);
            canvas.restore();
            top += descHeight;
        }

        canvas.drawBitmap(footerBitmap, LEFT_MARGIN, top, new Paint());
        return card;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        if (callback != null) {
            // Runs on the main thread after doInBackground; a null callback drops the card.
            callback.onReady(result, null);
        }
    }

    public interface CardReadyCallback {
        void onReady(Bitmap bitmap, String path);
    }
}
