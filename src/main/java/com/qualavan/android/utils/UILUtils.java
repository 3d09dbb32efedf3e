/*
 * Lazily built, shared settings for Universal Image Loader, each stored in a static field on its
 * first request. They cover a disk cache in a hidden temp directory, an LRU memory cache sized at
 * one eighth of the heap limit, hash-code file names, and default options that cache both in
 * memory and on disk. getSquareBitmapProcessor center-crops images to squares.
 * ImageDownloadManager prefetches images into the caches, tracks URIs still in flight, and posts
 * an ImageDownloadEvent on EventBus when each load ends.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class UILUtils {
	
	static AliasDiskCache mDiskCache;
	static MemoryCache mMemoryCache;
	static int mCacheSize;
	static FileNameGenerator mFileNameGenerator;
	static DisplayImageOptions mDisplayImageOptions;

	public static AliasDiskCache getDiskCache() {
		if (mDiskCache == null) {
			// The directory is created before the cache is built on it.
			File cacheDir = new File(SdStorageUtils.getTempHideDir(), ".uil"); 
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			mDiskCache = new AliasDiskCache(cacheDir);
		}
		return mDiskCache;
	}
	
	public static MemoryCache getMemoryCache() {
		if (mMemoryCache == null) {
			mMemoryCache = new LruMemoryCache(getCacheSize());
		}
		return mMemoryCache;
	}
	
	public static int getCacheSize() {
		if (mCacheSize == 0) {
			// maxMemory is in bytes, so a 256 MB heap limit gives 32 MB. Zero doubles as "not yet
			// computed".
			mCacheSize = (int) Runtime.getRuntime().maxMemory()/8;
		}
		return mCacheSize;
	}
	
	public static FileNameGenerator getFileNameGenerator() {
		if (mFileNameGenerator == null) {
			mFileNameGenerator = new HashCodeFileNameGenerator();
		}
		return mFileNameGenerator;
	}
	
	public static DisplayImageOptions getDisplayImageOptions() {
		if (mDisplayImageOptions == null) {
			mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		}
		return mDisplayImageOptions;
	}
	
	public static BitmapProcessor getSquareBitmapProcessor() {
		
		return new BitmapProcessor() {
			
			@Override
			public Bitmap process(Bitmap bitmap) {
				Bitmap result = bitmap;
				
				// Square images and recycled bitmaps are returned untouched.
				if (bitmap.getHeight() != bitmap.getWidth() && !bitmap.isRecycled()) {
					if (bitmap.getWidth() >= bitmap.getHeight()) {
						// Landscape: a height-by-height square centered horizontally, e.g. 400x300
						// starts at x = 200 - 150 = 50.
						result = Bitmap.createBitmap(bitmap,
								bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
								bitmap.getHeight(), bitmap.getHeight());
					} else {
						// Portrait: a width-by-width square centered vertically, e.g. 300x500
						// starts at y = 250 - 150 = 100.
						result = Bitmap.createBitmap(bitmap, 0,
								bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
								bitmap.getWidth(), bitmap.getWidth());
					}
					// The source is recycled only after a crop, so callers must not reuse a
					// non-square input bitmap.
					bitmap.recycle();
				}

				return result;
			}
		};
	}

	public static class ImageDownloadManager {

		private static final String TAG = ImageDownloadManager.class.getSimpleName();
		private static ImageDownloadManager mManager;
		private HashSet<String> mDownloadingUris;

		private ImageDownloadManager() {}
		
		/**
		 * Lazily created single instance, with no locking.
		 */
		public static ImageDownloadManager getInstance() {
			if (mManager == null) {
				mManager = new ImageDownloadManager();
			}
			return mManager;
		}
		
		public void tryDownload(String imageUri) {
			// Skips URIs already on disk or in flight, so repeated calls for one URI start a
			// single load.
			if (!isDownloaded(imageUri) && !isDownloading(imageUri)) {
				download(imageUri);
			}
		}

		/**
		 * Posted on the default EventBus once per finished load, whether it succeeded, failed or
		 * was cancelled.
		 */
		public static class ImageDownloadEvent {
			public boolean isSuccess;
			public String imageUri;
		}
		
		public boolean isDownloaded(String imageUri) {
			// Checks whether the disk cache's file for this URI exists.
			return getDiskCache().get(imageUri).exists();
		}
		
		public boolean isDownloading(String imageUri) {
			return getDownloadingUris().contains(imageUri);
		}
		
		public void download(String imageUri) {
			LogUtils.i(TAG, "predownload image: " + imageUri);
			// Marked before loading starts, so calls made during the load see it as in flight.
			getDownloadingUris().add(imageUri);
			// No target view size and no progress listener; the shared options make the result
			// land in both caches.
			ImageLoader.getInstance().loadImage(imageUri, null, getDisplayImageOptions(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					onImageLoaded(false, imageUri);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					onImageLoaded(false, imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					onImageLoaded(true, imageUri);
				}}, null);
		}

		/**
		 * The URI is removed before the event is posted, so a subscriber that retries can start a
		 * new load.
		 */
		private void onImageLoaded(boolean isSuccess, String imageUri) {
			getDownloadingUris().remove(imageUri);
			ImageDownloadEvent event = new ImageDownloadEvent();
			event.isSuccess = isSuccess;
			event.imageUri = imageUri;
			EventBus.getDefault().post(event);
		}

		private HashSet<String> getDownloadingUris() {
			if (mDownloadingUris == null) {
				mDownloadingUris = new HashSet<String>();
			}
			return mDownloadingUris;
		}
	}
}
