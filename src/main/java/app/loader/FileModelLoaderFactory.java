package app.loader;

import a2.v_2;

import java.io.File;

import y1.h_2;
import y1.j_2;

public class FileModelLoaderFactory implements j_2<File, File> {

    /**
     * Accepts every File model and never looks at the options.
     */
    @Override
    public boolean b(File model, h_2 options) {
        return true;
    }

    /**
     * Width, height and options play no part in the fetcher built here.
     */
    @Override
    public v_2<File> a(File model, int width, int height, h_2 options) {
        return new FileDataFetcher(model);
    }

}
