/*
 * Single-method listener. The message argument is nullable, so implementers must handle a null
 * delivery.
 */
package com.qualavan.im.business

import com.qualavan.android.dao.entity.ChatMessageEntity

/**
 * Receives every new message the chat client gets, already converted to the app's entity.
 */
interface MessageCallBack {

    fun onRecvNewMessage(newMessage: ChatMessageEntity?)
}
