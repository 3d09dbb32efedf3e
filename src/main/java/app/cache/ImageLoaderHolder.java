/*
 * Lazily builds one shared Volley request queue, bitmap cache and image loader, and wires the
 * loader to that queue and cache in the constructor, so every caller of getInstance reuses the
 * same queue and cache.
 */
package app.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.qualavan.android.http.DefaultVolleyImageLoader;

public class ImageLoaderHolder {

    public static ImageLoaderHolder instance;
    public com.qualavan.android.cache.BitmapCache imageCache;
    public ImageLoader imageLoader;

    public RequestQueue requestQueue;

    /**
     * The first call's context builds the instance, and later contexts are ignored.
     */
    public static ImageLoaderHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHolder(context);
        }
        return instance;
    }

    public ImageLoaderHolder(Context context) {
        this.requestQueue = Volley.newRequestQueue(context);
        imageCache = new com.qualavan.android.cache.BitmapCache();
        imageLoader = new DefaultVolleyImageLoader(requestQueue, imageCache);
    }

    public com.qualavan.android.cache.BitmapCache getImageCache() {
        return imageCache;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
