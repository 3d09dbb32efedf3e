/*
 * Sends a like or an unlike for one chat log entry, picked by isLike, and reports the outcome
 * through the listener.
 */
package com.qualavan.latest.source

import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.LikeItem
import kotlinx.coroutines.CoroutineScope

internal class SameViewModelLikeChatLogClosure(
    private val id: Long,
    private val senseId: Long,
    private val isLike: Boolean,
    private val viewModel: SameViewModel,
    private val onResult: ResultListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val likeItem = LikeItem(id, senseId)
            val response = if (isLike) {
                viewModel.repository.likeChatLog(likeItem)
            } else {
                viewModel.repository.unlikeChatLog(likeItem)
            }

            // Any response that is not successful ends in onFail with an empty message.
            if (response.isSuccessful) {
                onResult.onSuccess()
            } else {
                onResult.onFail("")
            }
        } catch (e: Exception) {
            // Every exception is printed and then passed to onFail with its message, or with an
            // empty string when the message is null.
            e.printStackTrace()
            onResult.onFail(e.message ?: "")
        }
    }
}
