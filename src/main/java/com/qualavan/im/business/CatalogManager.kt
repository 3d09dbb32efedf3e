/*
 * Merges two sources into one sorted chat list posted through a LiveData. IM SDK conversations
 * arrive page by page through load and are kept in catalogs by catalog id. Old-server catalogs
 * arrive whole through OldCatalogManager's observable into oldCatalogs. allCatalogs adds an old
 * catalog only when no one-to-one IM entry has the same friend id, and publish sorts that union
 * and posts it. syncCatalogs resets the cursor that loadMore continues from. The fields nextSeq,
 * finished and loading are shared by all callers and by the SDK callbacks.
 */
package com.qualavan.im.business

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.share.AccountManager
import app.share.Logger
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.im.business.old.OldCatalogManager
import com.qualavan.im.business.tim.TimCatalogInfo
import com.qualavan.im.listener.IMCallBack
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * The chat list: Tencent IM conversations, fetched a page at a time, plus the catalogs of the old
 * chat server until that one is synced. Every change is published as a CatalogProvider.
 */
object CatalogManager {

    private const val TAG = "CatalogManager"
    /**
     * This many conversations are asked for per SDK call; a page may hold fewer.
     */
    private const val PAGE_SIZE = 100

    private const val C2C_PREFIX = "c2c_"
    private const val GROUP_PREFIX = "group_"

    /**
     * publish uses postValue, so callbacks on any thread can update it; observers receive a
     * CatalogProvider typed as Any.
     */
    private val observable = MutableLiveData<Any>()
    private val catalogs = mutableListOf<IChatCatalog>()
    private val oldCatalogs = mutableListOf<IChatCatalog>()

    private var nextSeq = 0L
    private var finished = false
    /**
     * Set while a request is out, so a second load call returns at once instead of fetching the
     * same page twice.
     */
    private var loading = false

    init {
        // observeForever must run on the main thread, while this object may first be touched from
        // any thread.
        Handler(Looper.getMainLooper()).post {
            OldCatalogManager.oldCatalogObservable.observeForever { list ->
                oldCatalogs.clear()
                list?.let { oldCatalogs.addAll(it) }
                // Each new old-server list replaces oldCatalogs entirely, and then the merged list
                // is posted.
                publish()
            }
        }
    }

    /**
     * Renaming the getter avoids a clash with the getCatalogObservable function below, which Java
     * would otherwise see twice.
     */
    @get:JvmName("catalogObservable")
    val catalogObservable: LiveData<Any>
        get() = observable

    @JvmStatic
    fun getCatalogObservable(): LiveData<Any> = observable

    /**
     * Conversation id of a user or group, e.g. 42 gives "c2c_42", or "group_42" for a group.
     */
    @JvmStatic
    fun getCatalogIdByUid(uid: Long, group: Boolean): String {
        return (if (group) GROUP_PREFIX else C2C_PREFIX) + uid
    }

    /**
     * Friend id inside a catalog id ("c2c_42", "P:42"); with two ids in it ("7_42") the one that is
     * not the current user. -1 when there is none.
     */
    @JvmStatic
    fun catalogIdToFriendId(catalogId: String?): Long {
        if (catalogId == null) return -1
        // Both prefixes are removed and then every run of digits is parsed. "P:42" gives [42] and
        // "7_42" gives [7, 42]; runs too long for a Long are dropped.
        val ids = Regex("\\d+").findAll(catalogId.removePrefix(C2C_PREFIX).removePrefix(GROUP_PREFIX)).mapNotNull { it.value.toLongOrNull() }.toList()
        if (ids.isEmpty()) return -1
        val me = AccountManager.getCurrentUserId()
        // With current user 7, "7_42" gives 42, while "7_7" has no other id and gives 7.
        return ids.firstOrNull { it != me } ?: ids.first()
    }

    /**
     * True when the message belongs to the chat with this catalog id.
     */
    @JvmStatic
    fun isSameCatalog(catalogId: String?, message: ChatMessageEntity?): Boolean {
        if (catalogId == null || message == null) return false
        val me = AccountManager.getCurrentUserId()
        // The peer is whichever of sender and receiver is not the current user.
        val peer = if (message.fuid == me) message.tuid else message.fuid
        // Group messages match only the group id of their tuid, so tuid 42 matches "group_42".
        if (message.isChatroom) {
            return catalogId == getCatalogIdByUid(message.tuid, true)
        }
        // A one-to-one catalog matches by friend id, so "c2c_42" and "P:42" both match a message
        // whose peer is 42.
        return !catalogId.startsWith(GROUP_PREFIX) && catalogIdToFriendId(catalogId) == peer
    }

    @JvmStatic
    fun hasMore(): Boolean = !finished

    /**
     * Reloads the list from its first page; the old server's catalogs are read again unless that
     * server is already synced.
     */
    @JvmStatic
    fun syncCatalogs() {
        // The old server is read only until it reports synced; after that only the IM SDK is
        // reloaded.
        if (!OldCatalogManager.isSyncedCatalog()) {
            OldCatalogManager.syncOldCatalog(false)
        }
        nextSeq = 0
        finished = false
        // Cleared so that a refresh starts even while an earlier request is still out.
        loading = false
        load(true)
    }

    @JvmStatic
    fun loadMore() {
        // At the end of the list it publishes again, so a caller waiting for new data still gets a
        // value.
        if (finished) {
            publish()
            return
        }
        load(false)
    }

    private fun load(refresh: Boolean) {
        if (loading) return
        loading = true
        // nextSeq 0 asks for the first page, and each success stores the cursor for the next one.
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult?) {
                    loading = false
                    if (refresh) {
                        // The list is cleared only when the answer arrives, so the old list stays
                        // visible while the first page loads.
                        catalogs.clear()
                    }
                    result?.conversationList?.forEach { conversation ->
                        val catalog = TimCatalogInfo(conversation)
                        // Conversations already listed are updated in place and keep their
                        // position until publish sorts again.
                        val old = catalogs.firstOrNull { it.getCatalogId() == catalog.getCatalogId() }
                        if (old != null) {
                            old.update(catalog)
                        } else {
                            catalogs.add(catalog)
                        }
                    }
                    // A null result keeps the cursor and counts as finished, so loadMore stops
                    // asking.
                    nextSeq = result?.nextSeq ?: nextSeq
                    finished = result?.isFinished ?: true
                    publish()
                }

                override fun onError(code: Int, desc: String?) {
                    loading = false
                    Logger.logDebug(TAG, "getConversationList error $code $desc")
                    // Publishes even on error, so observers waiting on a load get a value.
                    publish()
                }
            })
    }

    /**
     * Marks the catalog read: its badge goes to 0 and the list is published again.
     */
    @JvmStatic
    fun clearUnread(catalogId: String) {
        val friendId = catalogIdToFriendId(catalogId)
        val isGroup = catalogId.startsWith(GROUP_PREFIX)
        // Matches the exact id, or any catalog of the same kind (group or not) with the same
        // friend id. "c2c_42" therefore also clears an old "P:42".
        allCatalogs().filter { it.getCatalogId() == catalogId || ((it.getCatalogId()?.startsWith(GROUP_PREFIX) == true) == isGroup &&
                catalogIdToFriendId(it.getCatalogId()) == friendId) }
            .forEach { it.setBadge(0) }
        publish()
    }

    /**
     * Removes the chat with this catalog id from the list, from the old server's store and from
     * Tencent IM; callback hears the SDK's answer.
     */
    @JvmStatic
    fun deleteCatalog(catalogId: String, callback: IMCallBack<String>?) {
        val friendId = catalogIdToFriendId(catalogId)
        val isGroup = catalogId.startsWith(GROUP_PREFIX)
        val matches: (IChatCatalog) -> Boolean = {
            it.getCatalogId() == catalogId || ((it.getCatalogId()?.startsWith(GROUP_PREFIX) == true) == isGroup &&
                catalogIdToFriendId(it.getCatalogId()) == friendId)
        }
        // The SDK ids are collected before the lists change, because the matching needs those
        // entries.
        val timIds = catalogs.filter(matches).map { it.getCatalogId() }.toMutableSet()
        // When nothing is listed, the standard id is still sent to the SDK, such as "c2c_42" for
        // friend 42. A friend id of 0 or below (-1 when there are no digits) sends nothing.
        if (timIds.isEmpty() && friendId > 0) {
            timIds.add(getCatalogIdByUid(friendId, isGroup))
        }
        catalogs.removeAll(matches)
        val olds = oldCatalogs.filter(matches)
        if (olds.isNotEmpty()) {
            oldCatalogs.removeAll(matches)
            // Each old match is also removed from the old server's store under its own catalog id.
            olds.forEach { OldCatalogManager.delCatalog(it.getCatalogId()) }
        }
        // The list is posted before the SDK answers, so the chat disappears at once. The callback
        // gets one answer per SDK id.
        publish()
        timIds.forEach { id ->
            V2TIMManager.getConversationManager().deleteConversation(id, object : V2TIMCallback {
                override fun onSuccess() {
                    callback?.onSuccess(id)
                }

                override fun onError(code: Int, desc: String?) {
                    Logger.logDebug(TAG, "deleteConversation error $code $desc")
                    callback?.onError(code, desc)
                }
            })
        }
    }

    @JvmStatic
    fun deleteCatalogByUid(uid: Long, callback: IMCallBack<String>?) {
        // Always treats uid as a one-to-one partner, never as a group.
        deleteCatalog(getCatalogIdByUid(uid, false), callback)
    }

    /**
     * Forgets the list held in memory (on logout); stored conversations are kept.
     */
    @JvmStatic
    fun deleteAll() {
        catalogs.clear()
        oldCatalogs.clear()
        nextSeq = 0
        finished = false
        loading = false
        publish()
    }

    private fun allCatalogs(): List<IChatCatalog> {
        val all = mutableListOf<IChatCatalog>()
        all.addAll(catalogs)
        oldCatalogs.forEach { old ->
            if (all.none { it.getCatalogId()?.startsWith(GROUP_PREFIX) != true && catalogIdToFriendId(it.getCatalogId()) == catalogIdToFriendId(old.getCatalogId()) }) {
                all.add(old)
            }
        }
        return all
    }

    private fun publish() {
        val list = allCatalogs().sortedWith(
            compareByDescending<IChatCatalog> { it.isTop() }.thenByDescending { it.timestamp() })
        // Each post carries a new list, so later changes to catalogs do not alter the list
        // observers already hold.
        observable.postValue(CatalogProvider(list))
    }
}
