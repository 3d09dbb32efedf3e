/*
 * Image loader disk cache with no size or age limit; it adds nothing of its own and only passes
 * the cache directory to UnlimitedDiskCache.
 */
package com.qualavan.android.utils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * Unlimited disk cache of the image loader; images are looked up by key, which may be an image
 * uri or a local key such as a chat message's local_pic_key.
 */
public class AliasDiskCache extends UnlimitedDiskCache {

	public AliasDiskCache(File cacheDir) {
		super(cacheDir);
	}
}
