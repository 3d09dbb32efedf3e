/*
 * Gives the AdListener callbacks empty bodies, so a subclass overrides only the events it needs.
 */
package com.qualavan.latest.splash

open class AdListenerAdapter : AdListener {

    override fun onAdLoaded() {
    }

    override fun onAdShow() {
    }

    override fun onAdClick() {
    }

    override fun onAdSkip() {
    }

    override fun onAdTimeOver() {
    }

    override fun onRequestError(message: String) {
    }

    override fun onRequestTimeout() {
    }
}
