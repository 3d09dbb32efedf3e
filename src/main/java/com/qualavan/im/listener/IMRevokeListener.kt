/*
 * Implemented by callers of a revoke; onError adds the code and text of the failure.
 */
package com.qualavan.im.listener

import com.qualavan.android.dao.entity.ChatMessageEntity

/**
 * Outcome of a revoke; both calls carry the stored message whose status was already updated.
 */
interface IMRevokeListener {

    fun onSuccess(entity: ChatMessageEntity)

    fun onError(entity: ChatMessageEntity, code: Int, desc: String?)
}
