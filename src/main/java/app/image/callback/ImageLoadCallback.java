/*
 * Callback contract for image loads into a container of type T, with separate success and failure
 * methods for a resource id and for a Drawable, each given the Uri involved.
 */
package app.image.callback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ImageLoadCallback<T> {

    void onFailResource(Context context, int res, int drawableRes, T container, Uri uri);

    void onFailDrawable(Context context, int res, Drawable drawable, T container, Uri uri);

    void onLoadResource(Context context, int res, int drawableRes, T container, Uri uri);

    void onLoadDrawable(Context context, int res, Drawable drawable, T container, Uri uri);
}
