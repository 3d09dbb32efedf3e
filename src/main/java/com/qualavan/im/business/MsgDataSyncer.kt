/*
 * For one conversation partner, keeps the SDK message objects by id and pulls older history into
 * the local ChatMessage store. addCache fills the map, and getCache turns a stored mid back into
 * the SDK message that the history call needs as its anchor. syncHistory feeds every fetched
 * message through both. Nothing here removes entries from the map. Results reach the chat screen
 * only as EventBus ChatDraft events, never as return values.
 */
package com.qualavan.im.business

import app.share.Logger
import com.qualavan.android.activity.ChatMsgActivity
import com.qualavan.android.db.ChatMessage
import com.qualavan.im.utils.IMAdapter
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus

/**
 * One per conversation partner (uid): keeps the SDK messages by id, so they can be revoked or
 * deleted later, and pulls the conversation's history into the local database.
 */
class MsgDataSyncer(private val uid: Long) {

    private val cache = mutableMapOf<String, V2TIMMessage>()

    fun addCache(msg: V2TIMMessage) {
        // Messages without an id are not kept, since the id is the key.
        msg.msgID?.let { cache[it] = msg }
    }

    fun getCache(mid: String?): V2TIMMessage? {
        return if (mid == null) null else cache[mid]
    }

    /**
     * Fetches up to a page of messages older than the message seq (from the newest when seq is
     * null or unknown here); each is kept, and stored unless its mid is already stored. The chat
     * screen of uid then hears of it (ChatDraft: type 1 reloads its rows, type 0 tells of a failed fetch).
     */
    fun syncHistory(seq: String?) {
        // The peer's uid is passed as the SDK user id in text form, so 42 becomes "42".
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(uid.toString(), PAGE_SIZE, getCache(seq),
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(messages: List<V2TIMMessage>?) {
                    messages?.forEach { msg ->
                        addCache(msg)
                        // Checking by mid first means insertOrReplace only adds new rows here.
                        // Messages that IMAdapter cannot convert (null) are not stored, though
                        // they are still cached.
                        if (ChatMessage.getByMid(msg.msgID) == null) {
                            IMAdapter.V2TimToMsg(msg, uid)?.let { ChatMessage.insertOrReplace(it) }
                        }
                    }
                    // Type 1 is posted even when the list is null or empty.
                    post(1)
                }

                override fun onError(code: Int, desc: String?) {
                    Logger.logDebug(TAG, "syncHistory fail:$code=$desc")
                    post(0)
                }
            })
    }

    /**
     * Events carry uid so that receivers can tell which partner's chat they concern.
     */
    private fun post(type: Int) {
        val event = ChatMsgActivity.ChatDraft()
        event.userId = uid
        event.type = type
        EventBus.getDefault().post(event)
    }

    companion object {
        private const val TAG = "MsgDataSyncer"
        private const val PAGE_SIZE = 20
    }
}
