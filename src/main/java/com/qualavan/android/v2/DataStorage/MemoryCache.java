/*
 * Keeps recently used items in memory: each instance holds items in an LruCache keyed by their
 * primary key, filled through addMemoryCache and read through getMemoryCache. One static cache
 * shared by all instances maps string keys to objects; it is read by get and emptied by
 * clearAllCache under a static lock.
 */
package com.qualavan.android.v2.DataStorage;

import androidx.collection.LruCache;

import java.util.List;

import app.share.LogUtils;

public class MemoryCache<T extends MemoryCache.ICacheItem> {

    private static final String TAG = "MemoryCache";

    private static final Object lock = new Object();

    /**
     * This caps the entry count, not bytes: LruCache's default sizeOf counts each entry as 1, so
     * adding a 201st distinct key evicts the least recently used entry.
     */
    private static final int MAX_SIZE_MEMORY_CACHE = 200;

    /**
     * 缓存都放到内存中
     */
    private LruCache<Long, T> mMemoryCache = new LruCache(MAX_SIZE_MEMORY_CACHE);

    public interface ICacheItem {
        long getPrimaryKey();
    }

    public void addMemoryCache(List<T> list) {
        if (list == null) return;

        for (T item : list) {
            addMemoryCache(item);
        }
    }

    public T getMemoryCache(long primaryKey) {
        T cacheItem = mMemoryCache.get(primaryKey);
        if (cacheItem != null) {
            LogUtils.logDebug(TAG, "getMemoryCache:" + primaryKey);
            return cacheItem;
        } else {
            return null;
        }
    }

    public void addMemoryCache(T obj) {
        // Null items and keys of zero or below are dropped silently. An item whose key is already
        // cached replaces the earlier one.
        if (obj == null || obj.getPrimaryKey() <= 0) return;

        LogUtils.logDebug(TAG, "addMemoryCache:" + obj.getPrimaryKey());
        mMemoryCache.put(obj.getPrimaryKey(), obj);
    }

    // ---- one app-wide cache of objects by string key (e.g. responses by url) ----

    private static final LruCache<String, Object> sharedCache = new LruCache<>(MAX_SIZE_MEMORY_CACHE);

    /** Raw response bytes kept under their url. */
    public static class Bytes {
        public byte[] data;
    }

    /** The object cached under key, or null when there is none or it is of another type. */
    public static <V> V get(String key, Class<V> type) {
        synchronized (lock) {
            Object value = key == null ? null : sharedCache.get(key);
            return type.isInstance(value) ? type.cast(value) : null;
        }
    }

    public static void clearAllCache() {
        synchronized (lock) {
            // Only the shared string-keyed cache is cleared; per-instance caches keep their items.
            sharedCache.evictAll();
        }
        LogUtils.logDebug(TAG, "clearAllCache");
    }
}
