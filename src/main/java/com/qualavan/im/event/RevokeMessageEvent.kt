/*
 * Reports the result of revoking msg, with a result code and optional error text.
 */
package com.qualavan.im.event

import com.qualavan.android.dao.entity.ChatMessageEntity

data class RevokeMessageEvent(val msg: ChatMessageEntity, val result: Int, val error: String?=null)
