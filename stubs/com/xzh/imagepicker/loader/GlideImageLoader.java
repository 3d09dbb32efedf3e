// Stand-in for ImagePicker (com.xzh.imagepicker): the default loader, through Glide.
package com.xzh.imagepicker.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(new File(imagePath)).centerCrop().into(imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(new File(imagePath)).into(imageView);
    }
}
