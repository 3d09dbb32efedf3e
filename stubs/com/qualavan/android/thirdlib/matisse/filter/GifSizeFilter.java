// Stand-in for the Matisse sample GifSizeFilter: limits of gif files the picker accepts.
package com.qualavan.android.thirdlib.matisse.filter;

public class GifSizeFilter {

    public final int minWidth;
    public final int minHeight;
    public final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }
}
