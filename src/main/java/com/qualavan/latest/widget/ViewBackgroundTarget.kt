/*
 * Base Glide target that applies loaded resources to a view's background. Subclasses set the
 * resource, a failed load leaves the background untouched, and clearing restores the placeholder,
 * which may be null.
 */
package com.qualavan.latest.widget

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomViewTarget

import com.bumptech.glide.request.transition.Transition

/**
 * 修改 view background
 */
abstract class ViewBackgroundTarget<Z>(view: View) : CustomViewTarget<View, Z>(view) {
    abstract override fun onResourceReady(resource: Z, transition: Transition<in Z>?)

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
    }
}
