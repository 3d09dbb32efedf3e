/*
 * Wraps a locally stored chat catalog record as an IChatCatalog and converts it to and from
 * OldCatalogEntity. Reads prefer the attached message and fall back to the stored fields. A
 * catalog reloaded through fromEntity carries no message, so it still shows the preview and time
 * that toEntity saved. Changing the pin time writes the record back in the background.
 */
package com.qualavan.im.business.old

import com.qualavan.android.bean.ContactGroupDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.UserInfo
import com.qualavan.database.entity.OldCatalogEntity
import com.qualavan.im.IMApi
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.im.business.CatalogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

data class OldChatCatalog(
    val id: String,
    private var badge: Int = 0,
    val user: UserInfo? = null,
    var touch_time: Long = 0,
    val msg_id: Long = 0,
    val seq: String? = null,
    private val draft: String? = null,
    var updated_at: Long = 0,
    var new_msg_mid: Long = 0,
    private var msg: ChatMessageEntity? = null,
    private var msg_media: String? = null
) : IChatCatalog {

    /**
     * Two catalogs are equal when their catalog IDs match, whatever their other fields hold.
     */
    override fun equals(other: IChatCatalog): Boolean {
        return other.getCatalogId() == this.getCatalogId()
    }

    override fun getBadge(): Int {
        return badge
    }

    override fun setBadge(badge: Int) {
        this.badge = badge
    }

    override fun getCatalogId(): String {
        return id
    }

    override fun getDraft(): String? {
        return draft
    }

    override fun getGroup(): ContactGroupDto? {
        return null
    }

    override fun getMsg(): ChatMessageEntity? {
        return msg
    }

    override fun getMsgContent(): String? {
        // With no message attached, the saved media text is used, so the preview survives a
        // reload.
        return msg?.contactDisplayStr ?: msg_media
    }

    override fun timestamp(): Long {
        // Falls back to updated_at, which fromEntity fills from the stored time_stamp.
        return msg?.time ?: updated_at
    }

    override fun getUserID(): String {
        return CatalogManager.catalogIdToFriendId(id).toString()
    }

    override fun isNotice(): Boolean {
        return false
    }

    override fun isOldCatalog(): Boolean {
        return true
    }

    override fun isTop(): Boolean {
        // The default of 0 means not pinned, and any positive touch time marks it pinned.
        return touch_time > 0
    }

    fun toEntity(): OldCatalogEntity {
        // The badge is written as 0, so a catalog rebuilt with fromEntity starts with no badge.
        // msg_media and time_stamp store the derived values rather than the raw fields.
        return OldCatalogEntity(
            catalog_id = this.id,
            badge = 0,
            touch_time = this.touch_time,
            uid = CatalogManager.catalogIdToFriendId(id),
            msg_id = this.msg_id.toString(),
            seq = this.seq,
            draft = this.draft,
            msg_media = this.getMsgContent(),
            time_stamp = this.timestamp(),
        )
    }

    override fun updateStickerTamp(touch_time: Long) {
        this.touch_time = touch_time
        // Saves the new pin time at once, so it is kept across reloads.
        update()
    }

    override fun update(other: IChatCatalog) {
    }

    // Persists this catalog to the local database in the background.
    private fun update() {
        // This is fire-and-forget: callers go on without waiting for the insert.
        GlobalScope.launch(Dispatchers.IO) {
            IMApi.api.imDb.getImDao().insert(this@OldChatCatalog.toEntity())
        }
    }

    companion object {
        fun fromEntity(entity: OldCatalogEntity): OldChatCatalog {
            return OldChatCatalog(
                id = entity.catalog_id,
                badge = entity.badge,
                touch_time = entity.touch_time,
                msg_id = entity.msg_id?.toLong() ?: 0,
                seq = entity.seq,
                draft = entity.draft,
                msg_media = entity.msg_media,
                updated_at = entity.time_stamp
            )

        }
    }

}
