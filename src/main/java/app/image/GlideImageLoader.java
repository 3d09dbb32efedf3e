/*
 * Every ImageLoadCallback hook does the same thing: Glide loads the given Uri into the ImageView,
 * using the given Context. The resource ids and default drawable are accepted but ignored in all
 * four methods.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.image.callback.ImageLoadCallback;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoadCallback<ImageView> {

    /**
     * resId and defResId are unused, so only uri decides the image; there is no placeholder or
     * error image.
     */
    @Override
    public void onLoadResource(Context context, int resId, int defResId, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void onFailDrawable(Context context, int resId, Drawable defDrawable, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void onFailResource(Context context, int resId, int defResId, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void onLoadDrawable(Context context, int resId, Drawable defDrawable, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

}
