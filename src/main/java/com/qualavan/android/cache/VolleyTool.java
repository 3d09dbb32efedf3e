/*
 * Keeps one Volley RequestQueue and an ImageLoader that uses a shared BitmapCache, created
 * together on first access and handed out through getters until release.
 */
package com.qualavan.android.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.qualavan.android.http.DefaultVolleyImageLoader;

public class VolleyTool {
	private static VolleyTool mInstance = null;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private BitmapCache mBitmapCache;

	private VolleyTool(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mBitmapCache = new BitmapCache();
		mImageLoader = new DefaultVolleyImageLoader(mRequestQueue, mBitmapCache);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context is passed.
	 */
	public static VolleyTool getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyTool(context);
		}
		return mInstance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public BitmapCache getBitmapCache() {
		return mBitmapCache;
	}

	/**
	 * Clears the instance, so the next getInstance builds a new queue, loader and BitmapCache.
	 */
	public void release() {
		mImageLoader = null;
		mRequestQueue = null;
		mInstance = null;
	}
}
