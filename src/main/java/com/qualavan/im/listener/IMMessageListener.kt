/*
 * Reports one message operation by message id: success, failure with code and text, or progress.
 */
package com.qualavan.im.listener

/**
 * Outcome of a send or delete handed to the IM SDK; msgId is the SDK message id, null when the SDK
 * gave none.
 */
interface IMMessageListener {

    fun onSuccess(msgId: String?)

    fun onError(msgId: String?, code: Int, desc: String?)

    fun onProgress(msgId: String, progress: Int)
}
