/*
 * Callback for a request whose success carries no data.
 */
package com.qualavan.latest.base

/**
 * Outcome of a request that returns nothing: success, or failure with the message to show.
 */
interface ResultListener {
    fun onSuccess()

    fun onFail(message: String)
}
