/*
 * Extends Volley's ImageLoader so each image request decodes to RGB_565 bitmaps and uses a longer
 * retry policy, handing results back to the loader by cache key.
 */
package com.qualavan.android.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

public class DefaultVolleyImageLoader extends ImageLoader {

	private static final float BACKOFF_MULT = 2f;
	private static final int MAX_RETRIES = 2;
	private static int TIME_OUT = 20000;

	@Override
	public Request<Bitmap> makeImageRequest(String requestUrl,
			int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
		// Success and error both go to the loader's handlers under cacheKey, so requests waiting
		// on the same key are resolved together.
		ImageRequest request = new ImageRequest(requestUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						onGetImageSuccess(cacheKey, response);
					}
				}, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onGetImageError(cacheKey, error);
					}
				});
		// DefaultRetryPolicy adds timeout times the multiplier on each retry, so the first try and
		// two retries wait 20000, 60000 and 180000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, MAX_RETRIES,
				BACKOFF_MULT));
		return request;	
	}


	public DefaultVolleyImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

}
