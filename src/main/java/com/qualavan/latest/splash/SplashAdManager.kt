/*
 * start reports a request error to the listener at once, so callers go straight to their error
 * handling.
 */
package com.qualavan.latest.splash

import android.app.Activity
import android.view.ViewGroup

class SplashAdManager(
    val activity: Activity,
    val adContainer: ViewGroup,
    val adListener: AdListener
) {
    fun start() {
        adListener.onRequestError("Ad SDK removed")
    }
}
