// Stand-in for ImagePicker (com.xzh.imagepicker): picker settings shared by its screens.
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Intent;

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

    private String mTitle;
    private boolean mShowImage = true;
    private boolean mShowVideo = true;
    private int mMaxCount = 1;

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowImage() {
        return mShowImage;
    }

    public boolean isShowVideo() {
        return mShowVideo;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public ImagePicker setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        mShowImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        mShowVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** Opens the library's picker screen; its result carries the picked files as "selectItems". */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.xzh.imagepicker.activity.ImagePickerActivity");
        activity.startActivityForResult(intent, requestCode);
    }
}
