package com.qualavan.android.activity

/**
 * Grid cell holding a drawable resource id.
 */
class IntValueHolder(override val value: Int) : ImageGridItem
