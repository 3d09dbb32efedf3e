/*
 * Builds one text chat-room message and hands it to MessageManager. The message gets a random seq,
 * the current account as sender and the room id as receiver. The single instance keeps no fields,
 * so every call builds its message from scratch.
 */
package message

import app.share.AccountManager
import com.qualavan.android.bean.ChatMsgMediaNew
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.service.socket.ChatRoomManager
import com.qualavan.android.service.socket.MsgType
import com.qualavan.im.business.MessageManager
import java.util.UUID

/**
 * Sends a text message to the chat room the user is in; without a current room nothing is sent.
 */
class MessageSender private constructor() {

    fun send(text: String) {
        val room = ChatRoomManager.getInstance().currentChatroom ?: return
        // toLongOrNull gives null for a missing id or a non-numeric one such as "abc", and the
        // send stops here without an error.
        val roomId = room.room_id?.toLongOrNull() ?: return
        val cme = ChatMessageEntity()
        val media = ChatMsgMediaNew()
        media.txt = text
        cme.media = media
        // A fresh UUID on every call, so sending the same text twice still gives two distinct seq
        // values.
        cme.seq = UUID.randomUUID().toString()
        cme.chatroom = ChatMessageEntity.TYPE_CHAT_ROOM
        cme.type = MsgType.TYPE_MSG_TXT
        // Message time is stored in seconds.
        cme.time = System.currentTimeMillis() / 1000
        cme.fuid = AccountManager.getInstance().userId
        cme.tuid = roomId
        cme.status = 2
        cme.op = 1
        cme.initCatalogId()
        MessageManager.sendMsg(cme, null)
    }

    companion object {
        private val instance = MessageSender()

        @JvmStatic
        fun getInstance(): MessageSender = instance
    }
}
