/*
 * Glide transformation that resizes a bitmap within bounds and then rounds its corners. equals,
 * hashCode and the disk cache key all use the three sizes, so a cached result is matched only to
 * the same settings.
 */
package com.qualavan.latest.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation for chat images: scales the image so that its longer side is at most
 * maxSize and its shorter side at least minSize (keeping the aspect ratio, the longer side wins),
 * then rounds its corners by radius px.
 */
class RoundedCorner(private val radius: Int, private val maxSize: Int, private val minSize: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        var scale = 1f
        // With minSize 100 and maxSize 400, a 50x200 image scales by 2 to 100x400.
        if (Math.min(width, height) < minSize) {
            scale = minSize.toFloat() / Math.min(width, height)
        }
        // Capping the long side overrides the step above. A 2000x60 image would reach 3333 wide,
        // so the scale becomes 0.2 and the result is 400x12.
        if (Math.max(width, height) * scale > maxSize) {
            scale = maxSize.toFloat() / Math.max(width, height)
        }
        // Each side is at least 1 px, since a very thin image can round to zero and
        // createScaledBitmap rejects a zero size.
        val targetWidth = Math.max(1, Math.round(width * scale))
        val targetHeight = Math.max(1, Math.round(height * scale))
        // An unchanged size skips the copy.
        val scaled = if (targetWidth == width && targetHeight == height) toTransform
            else Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true)
        return TransformationUtils.roundedCorners(pool, scaled, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCorner($radius,$maxSize,$minSize)".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCorner && other.radius == radius && other.maxSize == maxSize && other.minSize == minSize

    override fun hashCode(): Int = ("RoundedCorner".hashCode() * 31 + radius) * 31 * 31 + maxSize * 31 + minSize
}
