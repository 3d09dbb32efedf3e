/*
 * Runs one gift-send request as a suspending block that takes a CoroutineScope, so it can be
 * handed to a coroutine builder. packageId picks which repository call is made. Success, an HTTP
 * failure and a thrown exception are each reported to the listener.
 */
package com.qualavan.latest.source

import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.SendGiftRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Sends a gift either directly (packageId == 0) or from the user's package,
 * reporting the outcome to [onResult].
 */
internal class GiftViewModelSendGiftClosure(
    private val packageId: Int,
    private val viewModel: GiftViewModel,
    private val friendId: Int,
    private val presentId: Int,
    private val senseId: Long,
    private val num: Int,
    private val onResult: ResultListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Both branches build the same request and only the endpoint differs, so a direct send
            // still carries packageId 0.
            val response = if (packageId == 0) {
                viewModel.giftRepository.sendGift(
                    SendGiftRequest(
                        friendId,
                        presentId,
                        packageId,
                        senseId,
                        num
                    )
                )
            } else {
                viewModel.giftRepository.sendGiftFromPackage(
                    SendGiftRequest(
                        friendId,
                        presentId,
                        packageId,
                        senseId,
                        num
                    )
                )
            }
            // isSuccessful is true only for HTTP status 200-299; a 4xx or 5xx reply passes the
            // response's status message to onFail.
            if (response.isSuccessful) {
                onResult.onSuccess()
            } else {
                onResult.onFail(response.message())
            }
        } catch (e: Exception) {
            // A network or parsing failure with no message is reported as an empty string rather
            // than null.
            onResult.onFail(e.message ?: "")
        }
    }
}
