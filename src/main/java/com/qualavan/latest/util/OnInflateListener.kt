/*
 * Receives a popup's freshly inflated content view together with the PopupWindow that holds it.
 */
package com.qualavan.latest.util

import android.view.View
import android.widget.PopupWindow

/**
 * Called once a popup's content view is inflated, before it is shown, to set up its views.
 */
interface OnInflateListener {
    fun onViewInflated(view: View, popupWindow: PopupWindow)
}
