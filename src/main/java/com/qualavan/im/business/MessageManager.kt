/*
 * Connects the local chat-message database (ChatMessage) to the Tencent IM message manager for
 * sending, revoking and deleting messages and for recording incoming revokes. A MsgDataSyncer per
 * user id caches the SDK's V2TIMMessage objects. Revoke and delete need the SDK object from that
 * cache, so a message that is not cached is handled only locally or is skipped. Database rows get
 * their status or removal written around the SDK calls, and results go to the caller's listener.
 * clear() resets all of this shared state.
 */
package com.qualavan.im.business

import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatMessage
import com.qualavan.im.IMApi
import com.qualavan.im.event.RevokeMessageEvent
import com.qualavan.im.listener.IMMessageListener
import com.qualavan.im.listener.IMRevokeListener
import com.qualavan.im.utils.IMAdapter
import com.qualavan.latest.base.ResultListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import app.share.Logger

object MessageManager {


    /**
     * One syncer per user id, created on demand by getSyncer and removed only by clear().
     */
    private val mMsgSyncer = mutableMapOf<Long, MsgDataSyncer>()
    var mIsInitNoPlay: Boolean = false
    /**
     * Draft text keyed by string; emptied only by clear().
     */
    var mDraftMsg = hashMapOf<String, String>()


    /**
     * Get-or-create: a missing entry is inserted just before the read, so the lookup finds a
     * value.
     */
    internal fun getSyncer(uid: Long): MsgDataSyncer {
        if (!mMsgSyncer.containsKey(uid)) {
            mMsgSyncer[uid] = MsgDataSyncer(uid)
        }
        return mMsgSyncer[uid]!!
    }



    /**
     * Removing the syncers discards their cached SDK messages, so revoke or delete calls for
     * earlier mids then find nothing in the cache.
     */
    fun clear() {
        mIsInitNoPlay = false
        mDraftMsg.clear()
        mMsgSyncer.clear()
    }

    @JvmStatic
    fun syncHistory(uid: Long, seq: String?) {
        // seq is passed on unchanged, including null.
        getSyncer(uid).syncHistory(seq)
    }

    /**
     * send message to im
     * @param msg send data
     */
    fun sendMsg(msg: ChatMessageEntity, listener: IMMessageListener?) {
        Logger.logDebug(TAG, "sendMsg")
        // Starts as the local seq and is replaced by the id that sendMessage returns.
        var msgId: String? = msg.seq
        val uid  = msg.tuid

        val message = IMAdapter.msgToV2Tim(msg)
        val info = V2TIMOfflinePushInfo()
        // The offline-push ext holds the sender fuid as the bytes of its decimal text; fuid 42
        // becomes the bytes of "42".
        info.ext = "${msg.fuid}".toByteArray()
        // sendMessage returns the message id at once. onProgress reads msgId, which is set from
        // this return value.
        // A chat room's message goes to the room (its group), any other to the user tuid.
        msgId = V2TIMManager.getMessageManager().sendMessage(
            message,
            if (msg.isChatroom) null else msg.tuid.toString(),
            if (msg.isChatroom) msg.tuid.toString() else null,
            0,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {
                    listener?.onProgress(msgId!!, progress)
                }

                override fun onSuccess(v2TIMMessage: V2TIMMessage) {
                    Logger.logDebug(TAG, "sendMessage onSuccess:" + v2TIMMessage.msgID)
                    // Caching the SDK's sent message lets revokeMessage and delMessage find it
                    // later by its id.
                    getSyncer(uid).addCache(v2TIMMessage)
                    // The SDK's copy, converted with the target tuid, is merged into the local
                    // entity.
                    msg.mergeSendSuccessMsg(IMAdapter.V2TimToMsg(v2TIMMessage, msg.tuid))

                    listener?.onSuccess(v2TIMMessage.msgID)
                }

                override fun onError(code: Int, desc: String) {
                    Logger.logDebug(TAG, "sendMessage fail:$code=$desc")
                    listener?.onError(msgId, code, desc )

                }
            })

        // Once sendMessage returns, the row is stored with the SDK-assigned id and status 2.
        msg.mid = msgId
        msg.status = 2
        ChatMessage.insertOrReplace(msg)
    }

    fun revokeMessage(uid: Long, mid: String, listener: IMRevokeListener?) {
        // If this uid's cache lacks mid, or the database has no row for it, nothing changes and
        // the listener is not called.
        val msg = getSyncer(uid).getCache(mid)
        if (msg != null) {
            val pmsg = ChatMessage.getByMid(mid)
            if (pmsg != null) {
                // The row holds 4 while the SDK call runs, then becomes 5 on success or 0 on
                // failure.
                pmsg.status = 4
                ChatMessage.insertOrReplace(pmsg)
                V2TIMManager.getMessageManager().revokeMessage(msg, object : V2TIMCallback {
                    override fun onSuccess() {
                        //更新为撤回成功
                        pmsg.status = 5
                        ChatMessage.insertOrReplace(pmsg)
                        listener?.onSuccess(pmsg)
                    }

                    override fun onError(code: Int, desc: String?) {
                        //撤回失败
                        pmsg.status = 0
                        ChatMessage.insertOrReplace(pmsg)
                        listener?.onError(pmsg, code, desc)
                    }
                })
            }
        }
    }

    fun delMessage(uid: Long, mid: String, listener: IMMessageListener?) {
        // The cache is read before the row is deleted; the local row goes even when nothing is
        // cached, and in that case the listener is not called.
        val msg = getSyncer(uid).getCache(mid)
        //数据库先删除
        ChatMessage.delete(mid)
        if (msg != null) {
            val msgs: MutableList<V2TIMMessage> = ArrayList()
            msgs.add(msg)
            V2TIMManager.getMessageManager().deleteMessages(msgs, object : V2TIMCallback {
                override fun onSuccess() {
                    listener?.onSuccess(mid)
                }

                override fun onError(code: Int, desc: String?) {
                    listener?.onError(mid, code, desc)
                }
            })
        }
    }

    fun deleteMessages(fuid:Long,tuid: Long, resultListener: ResultListener) {

        // Each row's mid is looked up in tuid's syncer and uncached rows are skipped, so the SDK
        // may receive an empty list; database rows are not deleted here.
        val list = ChatMessage.getAll(false,fuid,tuid)
        val msgs: MutableList<V2TIMMessage> = ArrayList()
        for (item in list) {
            val cache = getSyncer(tuid).getCache(item.mid)
            cache?.let { msgs.add(cache) }
        }
        V2TIMManager.getMessageManager().deleteMessages(msgs, object : V2TIMCallback {
            override fun onSuccess() {
                resultListener.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                resultListener.onFail(desc ?: "删除失败 $code")
            }
        })
    }

    /**
     * An unknown mid is ignored; a known one gets status 5, the same value as a successful own
     * revoke, and a RevokeMessageEvent is posted.
     */
    fun onReceiveRevokeMsg(mid: String) {
        val msg = ChatMessage.getByMid(mid)
        if (msg != null) {
            msg.status = 5
            ChatMessage.insertOrReplace(msg)
            IMApi.api.imEventBus.post(RevokeMessageEvent(msg, 0, null))
        }
    }

    const val TAG = "MessageManager"

}
