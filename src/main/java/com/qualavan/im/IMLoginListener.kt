/*
 * Implementers receive either success or a failure text, never a result value.
 */
package com.qualavan.im

/**
 * Told once about the result of an IM login; ImLoginManager drops its listeners after either call.
 */
interface IMLoginListener {

    fun onLoginSuccess()

    fun onLoginError(msg: String)
}
