/*
 * Provides an unlimited Universal Image Loader disk cache that writes bitmaps as JPEG through a
 * 2048-byte buffer. It can store either a bitmap or an existing file's bytes under a key.
 */
package app.share;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageDiskCache extends UnlimitedDiskCache {


    public ImageDiskCache(File cacheDir) {
        super(cacheDir);
        this.bufferSize = 2048;
        this.compressFormat = Bitmap.CompressFormat.JPEG;
    }

    public boolean saveBitmap(String key, Bitmap bitmap) throws IOException {
        return this.save(key, bitmap);
    }

    public boolean saveFile(String key, String filePath) throws IOException {
        // A missing path makes FileInputStream throw FileNotFoundException, which is an
        // IOException, before anything is saved. No progress listener is passed.
        return this.save(key, new FileInputStream(filePath), null);
    }
}
