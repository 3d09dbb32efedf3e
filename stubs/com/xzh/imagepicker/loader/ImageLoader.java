// Stand-in for ImagePicker (com.xzh.imagepicker): shows a picture file in an ImageView.
package com.xzh.imagepicker.loader;

import android.widget.ImageView;

public interface ImageLoader {

    /** A thumbnail-sized load, for grids and lists. */
    void displayImage(ImageView imageView, String imagePath);

    /** A full-size load, for previews. */
    void loadImage(ImageView imageView, String imagePath);
}
