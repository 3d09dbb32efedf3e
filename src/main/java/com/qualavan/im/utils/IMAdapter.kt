package com.qualavan.im.utils

import app.share.AccountManager
import app.share.GsonUtil
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.im.business.CatalogManager
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Converts between the app's chat messages and Tencent IM messages. A message travels as a custom
 * element whose data is the entity as JSON; audio kept by the SDK is addressed as "tim://<msgID>".
 */
object IMAdapter {

    /**
     * Prefix that requestMediaUrl strips to get the SDK message id.
     */
    private const val MEDIA_SCHEME = "tim://"

    /**
     * uid is the other party of the conversation; a message sent by this device goes from the
     * current user to uid, any other from uid to the current user; a chat room's message goes from
     * its sender to the room. Null for a null message.
     */
    @JvmStatic
    fun V2TimToMsg(msg: V2TIMMessage?, uid: Long): ChatMessageEntity? {
        if (msg == null) return null
        // Only the custom element's data is read; a message without one yields a blank entity that
        // is still filled in below.
        val data = msg.customElem?.data
        val entity = if (data != null) {
            // Bytes are decoded as UTF-8, as msgToV2Tim encodes them; when the JSON parses to
            // null, the blank entity stands in.
            GsonUtil.getPlainGson().fromJson(String(data, Charsets.UTF_8), ChatMessageEntity::class.java)
                ?: ChatMessageEntity()
        } else {
            ChatMessageEntity()
        }
        val me = AccountManager.getCurrentUserId()
        // A group id that is not a number counts as no room, so the message is handled as
        // one-to-one. Example: group "1001" from sender "42" gives fuid 42, tuid 1001, chatroom 1.
        val room = msg.groupID?.toLongOrNull()
        if (room != null) {
            // a chat room's message: from its sender to the room
            entity.fuid = msg.sender?.toLongOrNull() ?: 0
            entity.tuid = room
            entity.chatroom = 1
        } else if (msg.isSelf) {
            entity.fuid = me
            entity.tuid = uid
        } else {
            entity.fuid = uid
            entity.tuid = me
        }
        entity.mid = msg.msgID
        // The SDK gives seconds, as the app keeps them.
        entity.time = msg.timestamp
        // The data carries the sender's status while sending; the SDK's own tells sending (2),
        // failed (1), withdrawn (5) or sent and received (0).
        entity.status = when (msg.status) {
            V2TIMMessage.V2TIM_MSG_STATUS_SENDING -> 2
            V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> 1
            V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> 5
            else -> 0
        }
        // The conversation is looked up by the room id for rooms and by uid otherwise; the flag
        // tells the two apart.
        entity.catalog_id = CatalogManager.getCatalogIdByUid(room ?: uid, room != null)
        return entity
    }

    @JvmStatic
    fun msgToV2Tim(msg: ChatMessageEntity): V2TIMMessage {
        val json = GsonUtil.getPlainGson().toJson(msg)
        // The whole entity, status and ids included, becomes the payload; the message is only
        // created here, not sent.
        return V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray(Charsets.UTF_8))
    }

    /**
     * Downloads the sound of the message named by url ("tim://<msgID>") to toFile and hands back
     * that path.
     */
    fun requestMediaUrl(toFile: String, url: String, callback: Callback<String>) {
        // A url without the prefix is used whole as the id.
        val msgId = url.removePrefix(MEDIA_SCHEME)
        V2TIMManager.getMessageManager().findMessages(listOf(msgId),
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(messages: List<V2TIMMessage>?) {
                    // Only the first match is used; no match, or a match that holds no sound, is
                    // reported with code -1.
                    val sound = messages?.firstOrNull()?.soundElem
                    if (sound == null) {
                        callback.onError(-1, "message not found: $msgId")
                        return
                    }
                    sound.downloadSound(toFile, object : V2TIMDownloadCallback {
                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
                        }

                        override fun onSuccess() {
                            callback.onSuccess(toFile)
                        }

                        override fun onError(code: Int, desc: String?) {
                            callback.onError(code, desc ?: "download failed")
                        }
                    })
                }

                override fun onError(code: Int, desc: String?) {
                    callback.onError(code, desc ?: "message not found: $msgId")
                }
            })
    }

    /**
     * Unlike IMCallBack, desc is never null here, because requestMediaUrl fills in a text when the
     * SDK gives none.
     */
    interface Callback<T> {
        fun onSuccess(data: T)

        fun onError(code: Int, desc: String)
    }
}
