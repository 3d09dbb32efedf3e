/*
 * Callbacks for one splash ad request: loading, showing, click, skip, time over, and failure by
 * error message or timeout.
 */
package com.qualavan.latest.splash

/**
 * Events of a splash ad request, reported to the splash screen by SplashAdManager.
 */
interface AdListener {

    fun onAdLoaded()

    fun onAdShow()

    fun onAdClick()

    fun onAdSkip()

    fun onAdTimeOver()

    fun onRequestError(message: String)

    fun onRequestTimeout()
}
