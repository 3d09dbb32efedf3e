/*
 * Glide target that wraps each loaded bitmap in a BitmapDrawable built with the view's resources
 * and sets it as the view's background.
 */
package com.qualavan.latest.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View

import com.bumptech.glide.request.transition.Transition

class BitmapViewBackgroundTarget(view: View) : ViewBackgroundTarget<Bitmap>(view) {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        view.background = BitmapDrawable(view.resources, resource)
    }
}
