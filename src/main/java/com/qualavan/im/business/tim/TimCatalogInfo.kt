/*
 * Adapts an IM SDK V2TIMConversation to IChatCatalog, reading the unread count, ID and user
 * straight from the conversation. The last message is converted to a ChatMessageEntity only when
 * first needed and is then cached. update clears that cache when it swaps in a newer conversation
 * with the same ID. Pin state is kept only in memory, in topTime.
 */
package com.qualavan.im.business.tim

import com.qualavan.base.log.LogUtil
import com.qualavan.android.bean.ContactGroupDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.im.utils.IMAdapter
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager

class TimCatalogInfo(
    var timConversation: V2TIMConversation,
    var topTime: Long = -1
 ) : IChatCatalog {

    private val TAG: String = "TimCatalogInfo"
    private var msgEntity: ChatMessageEntity? = null

    override fun equals(other: IChatCatalog): Boolean {

        return getCatalogId() == other.getCatalogId()
    }

    override fun getMsg(): ChatMessageEntity? {
        if (msgEntity == null) {
            // A user ID that is not numeric is passed as -1.
            var userId = timConversation.userID.toLongOrNull() ?: -1
            msgEntity = IMAdapter.V2TimToMsg(timConversation.lastMessage,userId)
        }
        return msgEntity
    }

    override fun getBadge(): Int {
        return timConversation.unreadCount
    }

    override fun setBadge(value: Int) {
        LogUtil.d(TAG, "setBadge $value")
        // Only a value of zero marks the C2C conversation as read, and any other value is just
        // logged.
        if (value==0) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(timConversation.userID,null)
        }
    }

    override fun update(other: IChatCatalog) {
        if (equals(other)) {
            timConversation = (other as TimCatalogInfo).timConversation
            // Clearing the cache makes the next getMsg rebuild the entity from the new last
            // message.
            msgEntity = null
        }
    }

    override fun timestamp(): Long {
        // A conversation without a last message gives 0.
        return timConversation.lastMessage?.timestamp ?: 0
    }

    override fun updateStickerTamp(topTime: Long) {
        this.topTime = topTime
    }

    override fun getCatalogId(): String {
        return timConversation.conversationID
    }

    override fun getDraft(): String? {
        return null
    }

    override fun getGroup(): ContactGroupDto? {
        return null
    }

    override fun getMsgContent(): String? {
        return getMsg()?.contactDisplayStr
    }

    override fun getUserID(): String {
        return timConversation.userID
    }

    override fun isNotice(): Boolean {
        // A single fixed conversation ID is treated as the notice catalog.
        return timConversation.conversationID == "c2c_80001"
    }

    override fun isOldCatalog(): Boolean {
        return false
    }

    override fun isTop(): Boolean {
        // The default of -1 means not pinned.
        return topTime > 0
    }

}
