/*
 * Mutable pixel width and height, both 0 until set; the class exposes setters only.
 */
package com.qualavan.android.utils;

/**
 * Width and height in pixels that BitmapUtil works out for showing a bitmap.
 */
public class ImageSize {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
