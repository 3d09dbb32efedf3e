/*
 * Glide target that assigns each loaded drawable directly as the view's background; if it is a
 * GifDrawable, a loop count of -1 makes it repeat forever and it starts animating.
 */
package com.qualavan.latest.widget

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.resource.gif.GifDrawable

import com.bumptech.glide.request.transition.Transition

class DrawableViewBackgroundTarget(view: View) : ViewBackgroundTarget<Drawable>(view) {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        view.background = resource
        if (resource is GifDrawable) {
            resource.setLoopCount(-1)
            resource.start()
        }
    }
}
