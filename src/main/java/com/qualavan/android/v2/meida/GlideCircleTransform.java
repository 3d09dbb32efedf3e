/*
 * A Glide bitmap transformation that circle-crops images to the requested size. Glide keys its
 * memory and disk caches by transformation, so equals, hashCode and the disk key all rest on the
 * one ID constant. As a result, any two instances count as the same transformation and share
 * cached results.
 */
package com.qualavan.android.v2.meida;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle fitting the target size, for round avatars.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.qualavan.android.v2.meida.GlideCircleTransform";
    /**
     * Encoded once, so every disk key update adds the same bytes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
