// Stand-in for MVPArt (me.jessyan.art): builds the RxCache and its folder for the generated factories.
package me.jessyan.art.di.module;

import android.app.Application;
import android.content.Context;

import io.rx_cache2.internal.RxCache;

import java.io.File;

public abstract class ClientModule {

    public interface RxCacheConfiguration {
        /** Returns the cache to use, or null to use a plain cache in the given folder. */
        RxCache configRxCache(Context context, File cacheDirectory);
    }

    static File provideRxCacheDirectory(File cacheDir) {
        File dir = new File(cacheDir, "RxCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static RxCache provideRxCache(Application application, RxCacheConfiguration configuration, File cacheDirectory) {
        RxCache cache = null;
        if (configuration != null) {
            // The library hands this hook an RxCache.Builder instead of the folder, and builds its
            // default cache from that builder.
            cache = configuration.configRxCache(application, cacheDirectory);
        }
        return cache != null ? cache : new RxCache(cacheDirectory);
    }
}
