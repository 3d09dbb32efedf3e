/*
 * Keeps the contacts from the stick list endpoint for the current user as an in-memory map from
 * friend id to StickerCatalogBean, saved to preferences under keys ending in the user id. A
 * per-user synced flag decides whether the map is trusted. When it is set, initialization reloads
 * the stored JSON. When it is not, getStickerList and checkSync fetch from the server, replace the
 * map and mark it synced, which writes the map back to preferences. addSticker and delSticker post
 * to the server and change the map only on success.
 */
package com.qualavan.im.business

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.share.AccountManager
import app.share.GsonUtil
import app.share.Logger
import com.qualavan.android.activity.PrefsHelper
import app.share.ToastUtils2
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.BaseDto
import com.qualavan.android.http.HttpAPI
import com.qualavan.base.http.HttpError
import com.qualavan.im.listener.IMCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CatalogStickerManager {
    private const val TAG = "CatalogStickerManager"

    private const val KEY_STICK_CONTACT_FETCHED = "key_connect_stick_fetched"
    private const val KEY_STICK_CONTACT_DATA = "key_connect_stick_data_gson"

    /**
     * Observers receive the same mutable map instance as stickers, not a snapshot, so later
     * changes show through even before a new emission.
     */
    private val stickerObservable = MutableLiveData<Map<Long, StickerCatalogBean>>()
    private val stickers: MutableMap<Long, StickerCatalogBean> = mutableMapOf()
    /**
     * Null means the preference has not been read yet; the isSync getter fills it on first access
     * and reads preferences again only if it is set back to null.
     */
    private var syncFlag: Boolean? = null

    /**
     * Setting isSync to false also writes false to preferences for the current user, so the next
     * getStickerList or checkSync fetches from the server; the LiveData keeps its last value.
     */
    fun clear() {
        isSync = false
        stickers.clear()
    }

    val observable: LiveData<Map<Long, StickerCatalogBean>>
        get() = stickerObservable

    var isSync: Boolean?
        get() {
            if (syncFlag == null) {
                syncFlag = isStickContactSynced()
            }
            return syncFlag
        }
        set(value) {
            syncFlag = value
            setStickContactSynced(value ?: false)

            if (value == true) {
                saveStickerData()
            }
        }

    /**
     * Serializes the map values as a list on the IO dispatcher; the key uses the user id read when
     * the coroutine runs.
     */
    private fun saveStickerData() {
        Logger.logDebug(TAG, "save sp:${stickers.size}")
        GlobalScope.launch(Dispatchers.IO) {
            PrefsHelper.get(SameApplication.getAppContext()).putString(
                "${KEY_STICK_CONTACT_DATA}${AccountManager.getCurrentUserId()}",
                GsonUtil.toJson(stickers.values.toList())
            )
        }
    }

    /**
     * Runs on first access to the object, so stored stickers arrive asynchronously: the map starts
     * empty and is filled on the main dispatcher after the read.
     */
    init {
        // must read if already sync
        if (isSync == true) {
            readStickerData()
        }
    }

    /**
     * Reports -1 when logged out; when synced it answers at once with the cached map, otherwise it
     * fetches, replaces the map, calls back and only then marks synced, which saves the map.
     */
    fun getStickerList(callBack: IMCallBack<Map<Long, StickerCatalogBean>>) {
        if (AccountManager.isLoggedOut()) {
            callBack.onError(-1, "用户未登录")
            return
        }

        if (isSync == true) {
            callBack.onSuccess(stickers)
        } else {
            SameApplication.instance.httpShortcuts.getDTO(
                ":same02-api:/contact/stick/list",
                StickerList::class.java,
                object : HttpAPI.Listener<StickerList?>() {
                    override fun onSuccess(list: StickerList?, msg: String?) {
                        super.onSuccess(list, msg)
                        // Clearing first makes the server list replace local entries; a null
                        // response or null list leaves the map empty, and it is still marked
                        // synced.
                        stickers.clear()
                        list?.list?.let {
                            stickers.putAll(it.map { bean -> bean.friendId to bean })
                        }

                        callBack.onSuccess(stickers)

                        isSync = true
                    }

                    // Sync state is untouched on failure, so the next call sends the request
                    // again; a missing code or message falls back to -1 or a fixed text.
                    override fun onFail(e: HttpError?) {
                        callBack.onError(
                            e?.code ?: -1,
                            e?.message ?: "置顶会话列表请求失败"
                        )
                    }
                })
        }
    }

    private fun isStickContactSynced() = PrefsHelper.get(
        SameApplication.getAppContext()
    ).getBoolean("${KEY_STICK_CONTACT_FETCHED}${AccountManager.getCurrentUserId()}", false)

    private fun readStickerData() {
        GlobalScope.launch(Dispatchers.IO) {
            val data = PrefsHelper.get(SameApplication.getAppContext()).getString(
                "${KEY_STICK_CONTACT_DATA}${AccountManager.getCurrentUserId()}"
            )

            // Null or empty data skips the update, leaving the map and LiveData unchanged.
            if (!data.isNullOrEmpty()) {
                Logger.logDebug(TAG, "read sp:${data}")
                val list = GsonUtil.fromJson(data, StickerCatalogBean::class.java)
                val map = list.map { it.friendId to it }

                // putAll merges, so entries added before the read finished stay unless a stored
                // entry has the same friend id.
                launch(Dispatchers.Main) {
                    stickers.putAll(map)
                    stickerObservable.setValue(stickers)
                }
            }
        }
    }

    private fun setStickContactSynced(value: Boolean) {
        PrefsHelper.get(SameApplication.getAppContext())
            .putBoolean("${KEY_STICK_CONTACT_FETCHED}${AccountManager.getCurrentUserId()}", value)
    }

    /**
     * Has no caller callback: it refreshes only when not synced and logged in, ignores failures,
     * and publishes through the LiveData after saving.
     */
    fun checkSync() {
        if (isSync != true && AccountManager.isLoggedIn()) {
            SameApplication.instance.httpShortcuts.getDTO(
                ":same02-api:/contact/stick/list",
                StickerList::class.java,
                object : HttpAPI.Listener<StickerList?>() {
                    override fun onSuccess(list: StickerList?, msg: String?) {
                        super.onSuccess(list, msg)
                        stickers.clear()
                        list?.list?.let {
                            stickers.putAll(it.map { bean -> bean.friendId to bean })
                        }

                        isSync = true

                        stickerObservable.setValue(stickers)
                    }

                    override fun onFail(e: HttpError?) {
                    }
                })
        }
    }

    fun addSticker(
        friendId: Long,
        needCallback: Boolean = true
    ) {
        SameApplication.instance.httpShortcuts.postEmptyDTOTransparent<BaseDto>(
            String.format(":same02-api:/contact/friend/%s/stick", friendId.toString()),
            null,
            object : HttpAPI.Listener<BaseDto?>() {
                override fun onFail(e: HttpError?) {
                    if (needCallback) {
                        ToastUtils2.showToast(
                            SameApplication.getAppContext(),
                            "置顶联系人请求失败 ${e?.message}"
                        )
                    }
                }

                override fun onSuccess(dto: BaseDto?, msg: String?) {
                    // Stores the time in seconds, e.g. 1700000000123 ms becomes 1700000000; adding
                    // an existing id replaces its entry.
                    stickers[friendId] = StickerCatalogBean(
                        friendId,
                        System.currentTimeMillis() / 1000
                    )

                    // With needCallback false the map is still updated, but there is no toast, no
                    // emission and no checkSync.
                    if (needCallback) {
                        stickerObservable.postValue(stickers)
                        // If the map was never synced, this fetch replaces the whole map,
                        // including the entry just added, with the server list.
                        checkSync()
                    }
                }
            })
    }


    fun delSticker(friendId: Long) {
        SameApplication.instance.httpShortcuts.postEmptyDTOTransparent<BaseDto>(
            String.format(":same02-api:/contact/friend/%s/unstick", friendId),
            null,
            object : HttpAPI.Listener<BaseDto?>() {
                override fun onFail(e: HttpError?) {
                    super.onFail(e)
                    ToastUtils2.showToast(
                        SameApplication.getAppContext(),
                        "取消置顶请求失败 ${e?.message}"
                    )
                }

                override fun onSuccess(dto: BaseDto?, msg: String?) {
                    // Removal happens only after the server accepts; checkSync may then replace
                    // the map again if it is not synced.
                    stickers.remove(friendId)
                    stickerObservable.postValue(stickers)
                    checkSync()
                }
            })
    }
}
