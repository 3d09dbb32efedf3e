package com.qualavan.im

/**
 * Session events from the IM SDK that end the current login.
 */
interface IMEventListener {

    /** The account logged in on another device. */
    fun onForceOffline()

    /** The user signature is no longer valid; a new one must be fetched. */
    fun onUserSigExpired()
}
