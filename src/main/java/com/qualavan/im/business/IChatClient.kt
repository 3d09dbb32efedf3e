/*
 * Declares the chat client contract: push type, message callback, initialization, connecting a
 * user id, sending strings or message entities, deleting and revoking by peer and message id,
 * connection checks, heartbeat and clearing data.
 */
package com.qualavan.im.business

import push.PushHelper
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.im.listener.IMMessageListener
import com.qualavan.im.listener.IMRevokeListener

interface IChatClient {

    fun getPushType(): PushHelper.PushType

    fun setMessageCallBack(callBack: MessageCallBack)

    fun init(force: Boolean)

    fun connect(userId: Long)

    /**
     * Reports its outcome as a Boolean, while the entity overload reports through a nullable
     * listener.
     */
    fun sendMessage(
        message: String,
        isJsonObject: Boolean? = true,
        dataAppendJsonStr: String? = null
    ): Boolean

    fun sendMessage(message: ChatMessageEntity, completedListener: IMMessageListener?)

    fun delMessage(
        peer: Long,
        mid: String,
        completedListener: IMMessageListener
    )

    fun revokeMessage(
        peer: Long,
        mid: String,
        completedListener: IMRevokeListener?
    )

    fun isConnected(): Boolean

    fun checkConnect()

    fun disconnect()

    fun sendHeartBeat()

    fun clearData()
}
