/*
 * Saves one sense id's chat log nickname and its show-nickname flag through the repository, and
 * reports the outcome through the listener.
 */
package com.qualavan.latest.source

import com.qualavan.android.bean.ChatLog
import com.qualavan.latest.base.ResultListener
import kotlinx.coroutines.CoroutineScope

internal class SameViewModelUpdateChatSettingClosure(
    private val senseId: Long,
    private val nickname: String?,
    private val showNickname: Boolean,
    private val viewModel: SameViewModel,
    private val onResult: ResultListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val chatlogSetting = ChatLog.ChatlogSetting(senseId, nickname, showNickname)
            val response = viewModel.repository.updateChatSetting(chatlogSetting)

            // A response that is not successful calls onFail with an empty message.
            if (response.isSuccessful) {
                onResult.onSuccess()
            } else {
                onResult.onFail("")
            }
        } catch (e: Exception) {
            // Exceptions are printed and passed to onFail with their message, or with an empty
            // string when the message is null.
            e.printStackTrace()
            onResult.onFail(e.message ?: "")
        }
    }
}
