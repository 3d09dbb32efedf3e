/*
 * Builds shared, static image-loading pieces on first use and then reuses them: an LRU memory
 * cache sized from the heap limit, a disk cache in a hidden temp folder, display options that
 * cache in memory and on disk, and a hash-based file name generator. ImagePreloader uses those
 * options to fetch images before they are displayed, tracks each URL while it loads, and posts a
 * PreloadEvent on the default EventBus when the load ends. createSquareCropProcessor supplies a
 * bitmap processor that centre-crops to a square.
 */
package app.share;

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

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import app.util.StorageUtils2;

public class FileCacheManager {
    public static int memoryCacheSize;
    public static ImageDiskCache diskCache = null;
    public static MemoryCache memoryCache = null;
    public static DisplayImageOptions displayImageOptions = null;
    public static FileNameGenerator fileNameGenerator = null;

    public static int getMemoryCacheSize() {
        // Zero marks the size as unset; the first call stores one eighth of the heap limit, so a
        // 256 MB limit gives 32 MB, counted in bytes.
        if (memoryCacheSize == 0) {
            memoryCacheSize = ((int) Runtime.getRuntime().maxMemory()) / 8;
        }
        return memoryCacheSize;
    }

    public static ImageDiskCache getDiskCache() {
        if (diskCache == null) {
            // mkdirs also creates missing parent folders before ImageDiskCache is given the
            // directory.
            File cacheDir = new File(StorageUtils2.getHiddenTempDir(), ".uil");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            diskCache = new ImageDiskCache(cacheDir);
        }
        return diskCache;
    }

    public static MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new LruMemoryCache(getMemoryCacheSize());
        }
        return memoryCache;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        if (displayImageOptions == null) {
            // With both flags on, every load that uses these options, preloads included, ends up
            // in the loader's memory and disk caches.
            displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return displayImageOptions;
    }

    public static FileNameGenerator getFileNameGenerator() {
        if (fileNameGenerator == null) {
            fileNameGenerator = new HashCodeFileNameGenerator();
        }
        return fileNameGenerator;
    }

    public static class ImagePreloader {

        public static class PreloadEvent {
            public String url = null;
            public boolean success = false;
            public PreloadEvent() {
            }
        }
        public static final String TAG = "w1$b";
        public static ImagePreloader instance;
        /**
         * URLs whose preload has started but not yet ended; created lazily by getPendingUrls.
         */
        public HashSet<String> pendingUrls = null;
        public static ImagePreloader getInstance() {
            if (instance == null) {
                instance = new ImagePreloader();
            }
            return instance;
        }
        public void preload(String url) {
            LogUtils.logInfo(TAG, "predownload image: " + url);
            // Added before the load starts, so a repeated preloadIfNeeded for the same URL sees it
            // as pending while it downloads.
            getPendingUrls().add(url);
            // No target view is passed, so the loader only fetches and caches the bitmap; cancel,
            // complete and fail each end the entry and post one event.
            ImageLoader.getInstance().loadImage(url, null, getDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    onPreloadFinished(false, imageUri);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    onPreloadFinished(true, imageUri);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    onPreloadFinished(false, imageUri);
                }
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
            }, null);
        }

        public final HashSet<String> getPendingUrls() {
            if (this.pendingUrls == null) {
                this.pendingUrls = new HashSet<>();
            }
            return this.pendingUrls;
        }

        public boolean isCached(String url) {
            return getDiskCache().get(url).exists();
        }
        public final void onPreloadFinished(boolean success, String url) {
            // Reads the field directly, which preload has already created; the URL is removed
            // before posting, so a subscriber may request it again at once.
            pendingUrls.remove(url);
            PreloadEvent event = new PreloadEvent();
            event.success = success;
            event.url = url;
            EventBus.getDefault().post(event);
        }
        public void preloadIfNeeded(String url) {
            // Skips URLs already on disk or still in flight, so repeated calls through this method
            // start no second preload for a URL that is still loading.
            if (!isCached(url) && !isPending(url)) {
                preload(url);
            }
        }

        public boolean isPending(String url) {
            return getPendingUrls().contains(url);
        }
    }

    public static BitmapProcessor createSquareCropProcessor() {
        return new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                // A square or recycled input comes back unchanged and is not recycled.
                if (bitmap.getHeight() == bitmap.getWidth() || bitmap.isRecycled()) {
                    return bitmap;
                }
                int i;
                Bitmap createBitmap;
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    // Keeps the centred square of the shorter side: a 400x300 bitmap gives offset
                    // 200 - 150 = 50 and a 300x300 crop starting at x 50.
                    i = (bitmap.getWidth() / 2) - (bitmap.getHeight() / 2);
                    createBitmap = Bitmap.createBitmap(bitmap, i, 0, bitmap.getHeight(), bitmap.getHeight());
                } else {
                    i = (bitmap.getHeight() / 2) - (bitmap.getWidth() / 2);
                    createBitmap = Bitmap.createBitmap(bitmap, 0, i, bitmap.getWidth(), bitmap.getWidth());
                }
                // The source is recycled after the crop, so the caller must not use the bitmap it
                // passed in.
                bitmap.recycle();
                return createBitmap;
            }
        };
    }
}
