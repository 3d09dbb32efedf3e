/*
 * View extensions that set a background from a colour string or a Glide-loaded image URL,
 * returning the view for chaining.
 */
package com.qualavan.latest.util

import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.qualavan.latest.widget.DrawableViewBackgroundTarget

fun View.setBackgroundColor(color: String?): View = apply {
    // A null or malformed colour makes parseColor throw; the background then stays unchanged.
    try {
        setBackgroundColor(Color.parseColor(color))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun View.setBackgroundImage(url: String?) = apply {
    url?.let {
        Glide.with(this).load(url).centerCrop().into(DrawableViewBackgroundTarget(this))
    }
}
