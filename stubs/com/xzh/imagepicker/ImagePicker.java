// Stand-in for ImagePicker (com.xzh.imagepicker): picker settings shared by its screens.
package com.xzh.imagepicker;

import com.xzh.imagepicker.loader.GlideImageLoader;
import com.xzh.imagepicker.loader.ImageLoader;

public class ImagePicker {

    /** Select mode: 0 picks one item, 1 several. */
    private int mSelectMode = 1;
    private ImageLoader mImageLoader = new GlideImageLoader();

    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public int getSelectMode() {
        return mSelectMode;
    }
}
