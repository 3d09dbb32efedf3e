/*
 * Two-level image cache for Volley's ImageLoader: an in-memory LRU bounded by bitmap bytes, backed
 * by files in a directory chosen at construction. getBitmap checks memory first, then decodes the
 * disk file and promotes it into memory. putBitmap stores into memory at once and queues the disk
 * write on one background thread, so writes run in the order they were submitted. Both levels use
 * the same key derived from the URL, so a memory key and its disk file name match.
 */
package com.qualavan.android.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.UILUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache implements ImageLoader.ImageCache {
    private static final String TAG = BitmapCache.class.getSimpleName();

    private static final String DISK_CACHE_PATH = "/" + SameApplication.appName + "/image/";
    private final String diskCachePath;
    private static final String DATA_CACHE_PATH = "/webimage_cache/";

    private boolean diskCacheEnabled = false;

    private final LruCache<String, Bitmap> mCache;

    private final ExecutorService writeThread;

    public BitmapCache() {
        // The budget is in bytes because sizeOf reports bytes; a 256 MB heap limit gives a 32 MB
        // cache. The cast applies to maxMemory before the division.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        mCache = new LruCache<String, Bitmap>(maxSize) {
            // Row bytes times height gives the pixel buffer size, e.g. a 100x100 ARGB_8888 bitmap
            // is 400 * 100 = 40000 bytes.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 返回Bitmap对象的字节数
                return value.getRowBytes() * value.getHeight();
            }
        };

        Context context = SameApplication.sameApp.getApplicationContext();

        // Prefer the app-specific external files directory when storage is mounted; otherwise fall
        // back to the internal cache directory under a different subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && context.getExternalFilesDir("data") != null) {
            diskCachePath = context.getExternalFilesDir("data").getPath()
                    + DISK_CACHE_PATH;
        } else {
            diskCachePath = context.getCacheDir().getAbsolutePath()
                    + DATA_CACHE_PATH;
        }

        // The result of mkdirs is ignored; disk caching is enabled only if the directory exists
        // afterwards. If it does not, disk reads return null and queued writes do nothing.
        File dir = new File(diskCachePath);
        dir.mkdirs();
        if (dir.exists()) {
            diskCacheEnabled = true;
        }

        writeThread = Executors.newSingleThreadExecutor();
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = getBitmapFromMemory(url);
        // A memory miss falls back to disk, and a disk hit is put into memory so the next lookup
        // skips decoding.
        if (bitmap == null) {
            bitmap = getBitmapFromDisk(url);
            if (bitmap != null) {
                cacheBitmapToMemory(url, bitmap);
            }
        }


        // A recycled bitmap is reported as a miss so the loader fetches it again, though the
        // recycled entry stays in the LRU.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cacheBitmapToMemory(url, bitmap);//内存缓存
        cacheBitmapToDisk(url, bitmap);//磁盘缓存
    }

    private Bitmap getBitmapFromMemory(String url) {
        String key = getCacheKey(url);
        return mCache.get(key);
    }

    public Bitmap getBitmapFromDisk(String url) {
        Bitmap bitmap = null;

        if (diskCacheEnabled) {
            String path = getFilePath(url);
            File file = new File(path);
            // A missing file yields null, as does any decode or stream error, which is only
            // logged.
            if (file.exists() && file.isFile()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inDither = false;
                opts.inPurgeable = true;
                opts.inTempStorage = new byte[16 * 1024];

                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(path);
                    // decodeFileDescriptor returns null when the file content cannot be decoded,
                    // which callers treat as a miss.
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                } catch (Exception e) {
                    Log.e(TAG, "decode error", e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            Log.e(TAG, "close decode stream error", e);
                        }
                    }
                }
            }
        }

        return bitmap;
    }

    private void cacheBitmapToMemory(String url, Bitmap bitmap) {
        // Null keys and values are skipped because androidx LruCache rejects them with an
        // exception.
        if (url == null || bitmap == null) {
            return;
        }
        String key = getCacheKey(url);
        mCache.put(key, bitmap);
    }

    public void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        writeThread.execute(new Runnable() {
            @Override
            public void run() {
                if (diskCacheEnabled) {
                    BufferedOutputStream out = null;
                    try {
                        // The bitmap may have been recycled between queuing and running, so this
                        // is checked on the worker thread.
                        if (bitmap.isRecycled()) {
                            return;
                        }
                        File dirFile = new File(diskCachePath);
                        // The directory is recreated here in case it was removed after
                        // construction.
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }

                        out = new BufferedOutputStream(new FileOutputStream(
                                new File(diskCachePath, getCacheKey(url))), 2 * 1024);

                        // The format is picked by a substring anywhere in the URL, so
                        // "...?type=jpg" also gives JPEG. PNG is lossless and ignores the quality
                        // value.
                        if (url.toLowerCase().contains("jpg") || url.toLowerCase().contains("jpeg")) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, "file not found exception when cache bitmap to file");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, "exception when cache bitmap to file");
                    } finally {
                        if (out != null) {
                            try {
                                // Flush before close pushes the 2 KB buffer to the file; close
                                // failures are silently dropped.
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        });
    }

    public String getFilePath(String url) {
        // diskCachePath ends in "/", so plain concatenation lands inside the cache directory.
        String filePath = diskCachePath + getCacheKey(url);
        return filePath;
    }


    /**
     * 获取一个String cache key，Lru里面的key是唯一的
     */
    private String getCacheKey(String url) {
        if (url == null)
            return "";
        return UILUtils.getFileNameGenerator().generate(url);
    }

    public void clearCacheUrl(String url) {
        // Only the disk file is deleted; a copy already in memory is still returned by getBitmap.
        File file = new File(diskCachePath, getCacheKey(url));
        LogUtils.d(TAG, "clearCacheUrl " + url + ", local file = " + file.getAbsolutePath() + ", isexit = " + file.exists());
        if (file.exists()) {
            LogUtils.d(TAG, "clearCacheUrl clear " + url + " = " + file.delete());
        }
    }

    public static String getCacheKey(String url, int width, int height) {
        return new StringBuilder(url.length() + 12)
                .append("#W").append(width)
                .append("#H").append(height)
                .append(url).toString();
    }

    public void clear() {
        // Only memory entries are evicted; files on disk remain and are read back on later
        // lookups.
        if (mCache != null) {
            mCache.evictAll();
        }
    }
}
