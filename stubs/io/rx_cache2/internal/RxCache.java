// Stand-in for RxCache 2 (io.rx_cache2): a cache kept in one folder.
package io.rx_cache2.internal;

import java.io.File;

public class RxCache {

    private final File mCacheDirectory;

    public RxCache(File cacheDirectory) {
        this.mCacheDirectory = cacheDirectory;
    }
}
