package com.qualavan.latest.util

import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.qualavan.latest.widget.DrawableViewBackgroundTarget

/**
 * An unparseable or null color string is logged and leaves the background unchanged; the receiver
 * is returned for chaining.
 */
fun View.setBackgroundColor(s: String?): View = apply {
    try {
        setBackgroundColor(Color.parseColor(s))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun View.setBackgroundImage(s: String?) = apply {
    // A null source leaves the current background untouched.
    s?.let {
        Glide.with(this).load(s).centerCrop().into(DrawableViewBackgroundTarget(this))
    }
}
