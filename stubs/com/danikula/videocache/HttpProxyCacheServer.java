// Stand-in for AndroidVideoCache (com.danikula.videocache): no local proxy runs, so getProxyUrl
// hands back a local file url when the whole file is already in the cache folder and otherwise the
// original url; nothing is downloaded into the cache by this stand-in.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {

    private final File mCacheRoot;
    /**
     * Unused: nothing is evicted at this size, unlike the real server.
     */
    private final long mMaxCacheSize;
    private final Map<String, List<CacheListener>> mListeners = new HashMap<>();

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.mCacheRoot = cacheRoot;
        this.mMaxCacheSize = maxCacheSize;
    }

    public static final class Builder {

        private final Context context;
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            File root = cacheRoot;
            if (root == null) {
                File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                root = new File(base, "video-cache");
            }
            return new HttpProxyCacheServer(root, maxCacheSize);
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Hex MD5 of the url without the file extension that the real default name generator
            // appends, so files it cached may not match.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(mCacheRoot, name);
    }

    public boolean isCached(String url) {
        File file = cacheFile(url);
        return file.isFile() && file.length() > 0;
    }

    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    /**
     * Listeners are kept but never called, since nothing here downloads.
     */
    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = mListeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = mListeners.get(url);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                mListeners.remove(url);
            }
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (String url : new ArrayList<>(mListeners.keySet())) {
            unregisterCacheListener(listener, url);
        }
    }
}
