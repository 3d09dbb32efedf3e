/*
 * Decodes a File into a Glide Resource by wrapping that same File unchanged in FileDataFetcher,
 * and accepts every File whatever the options.
 */
package app.loader;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(File model, Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        return new FileDataFetcher(model);
    }

}
