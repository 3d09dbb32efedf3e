/*
 * Declares the single read-only Int that each image-grid cell exposes.
 */
package com.qualavan.android.activity

/**
 * One cell of ImageGridAdapter; value is the drawable resource the cell shows.
 */
interface ImageGridItem {
    val value: Int
}
