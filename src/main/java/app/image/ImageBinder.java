/*
 * Front for XpopupUtil's image viewer. Every method passes its arguments on unchanged, and the
 * overloads differ only in whether the caller chooses showSave or gets the save button by default.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.qualavan.android.utils.xpop.XpopupUtil;

import java.io.File;

/**
 * Opens the full-screen image viewer from a tapped image view (through {@link XpopupUtil}).
 */
public class ImageBinder {

    /** A local file; showSave adds the save button. */
    public static void showLocalFile(ImageView imageView, File file, boolean showSave) {
        XpopupUtil.clickImageView(imageView, file, showSave);
    }

    /** A remote image, with the save button. */
    public static void showImage(Context context, ImageView imageView, String url) {
        XpopupUtil.clickSimpleImageView(context, imageView, url);
    }

    /**
     * The caller decides through showSave whether the save button appears.
     */
    public static void showImage(Context context, ImageView imageView, String url, boolean showSave) {
        XpopupUtil.clickSimpleImageView(context, imageView, url, showSave);
    }

    /**
     * Same call as the three-argument showImage, so the viewer opens with the save button.
     */
    public static void bind(Context context, ImageView imageView, String url) {
        XpopupUtil.clickSimpleImageView(context, imageView, url);
    }

    /**
     * Same call as bind and the three-argument showImage.
     */
    public static void openPreview(Context context, ImageView imageView, String url) {
        XpopupUtil.clickSimpleImageView(context, imageView, url);
    }

    /**
     * Same call as the four-argument showImage.
     */
    public static void openPhoto(Context context, ImageView imageView, String url, boolean showSave) {
        XpopupUtil.clickSimpleImageView(context, imageView, url, showSave);
    }
}
