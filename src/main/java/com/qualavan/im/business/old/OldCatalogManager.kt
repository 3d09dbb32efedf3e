/*
 * Keeps a local database table of old chat catalogs in step with the server and publishes the
 * current list through a LiveData. A non-refresh sync only reads the table and posts it. A refresh
 * fetches up to 100 catalogs over HTTP, replaces the whole table with them and posts the fetched
 * list. isSyncing blocks overlapping refreshes, and isSynced records that a refresh has succeeded.
 * Deletes and saves run in fire-and-forget IO coroutines, so callers get no completion signal.
 */
package com.qualavan.im.business.old

import androidx.lifecycle.MutableLiveData
import app.share.AccountManager
import app.share.Logger
import com.qualavan.android.app.SameApplication
import com.qualavan.android.http.HttpAPI
import com.qualavan.base.http.HttpError
import com.qualavan.database.entity.OldCatalogEntity
import com.qualavan.im.IMApi
import com.qualavan.im.business.CatalogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object OldCatalogManager {

    /**
     * Values are posted from background coroutines with postValue, so observers receive them on
     * the main thread.
     */
    var oldCatalogObservable = MutableLiveData<List<OldChatCatalog>>()
    private const val TAG = "OldCatalogManager"

    private var isSyncing : Boolean = false
    private var isSynced : Boolean? = null
    /**
     * Returns true once a refresh has succeeded or the AccountManager check passes. An unset flag
     * becomes false, so the result is never null.
     */
    fun isSyncedCatalog() : Boolean {
        if (AccountManager.isTencentImStatic()) {
            isSynced = true
        }
        if (isSynced == null) {
            isSynced = false
        }
        return isSynced!!
    }
    fun syncOldCatalog(isRefresh : Boolean){
        Logger.logDebug(TAG,"syncOldCatalog")
        if (!isRefresh){
            // Publish the locally stored catalogs without hitting the server
            GlobalScope.launch(Dispatchers.IO) {
                val list =   IMApi.api.imDb.getImDao().all
                val catalogs = list.map {
                    OldChatCatalog.fromEntity(it)
                }
                oldCatalogObservable.postValue(catalogs)
            }
            return
        }
        // Only one refresh runs at a time, and isSyncing is reset only in onDone.
        if (isSyncing) return
        isSyncing = true

        Logger.logDebug(TAG,"syncOldCatalog start")
        // The user id and the fixed limit are formatted into the query, for example
        // uid=42&limit=100.
        val url = String.format(
            ":im-xs:/imcatalog/list?uid=%s&limit=%d", AccountManager.getInstance()
                .getUserId().toString(), 100
        )
        SameApplication.instance.httpShortcuts.getDTO(
            url,
            OldCatalogListResult::class.java, object : HttpAPI.Listener<OldCatalogListResult>() {
                override fun onSuccess(result: OldCatalogListResult?, msg: String?) {
                    Logger.logDebug(TAG,"syncOldCatalog end " + result?.results?.size)
                    GlobalScope.launch(Dispatchers.IO) {
                        val catalogs = result?.results
                        if (catalogs != null) {
                            // Clearing before inserting makes the table mirror the fetched list. A
                            // null result leaves the table untouched but still posts an empty
                            // list.
                            IMApi.api.imDb.getImDao().clear()
                            catalogs.forEach { catalog ->
                                val rowId = IMApi.api.imDb.getImDao().insert(catalog.toEntity())
                                Logger.logDebug(TAG,"insert " + catalog.user?.username +" "+ rowId  )
                            }
                            oldCatalogObservable.postValue(catalogs)
                        }else{
                            oldCatalogObservable.postValue(emptyList())
                        }
                    }
                    // These lines run right after the coroutine is launched, so the flag is set
                    // before the database writes finish.
                    isSynced = true
                    AccountManager.markCurrentTencentIm()
                }

                override fun onFail(error: HttpError?) {
                }

                override fun onDone() {
                    isSyncing = false
                }
            })
    }
    fun delCatalog(catalogId:String){
        GlobalScope.launch(Dispatchers.IO) {
            // The catalog id is converted to a friend id, which is the key that deleteByUid
            // removes by.
            IMApi.api.imDb.getImDao().deleteByUid(CatalogManager.catalogIdToFriendId(catalogId))
        }
    }
    fun delCatalog(entity : OldCatalogEntity){
        GlobalScope.launch(Dispatchers.IO) {
            IMApi.api.imDb.getImDao().delete(entity)
        }
    }
    fun delAllOldCatalog(){
        GlobalScope.launch(Dispatchers.IO) {
            IMApi.api.imDb.getImDao().clear()
        }
    }

    fun saveCatalogs(oldCatalogs: List<OldChatCatalog>) {
        GlobalScope.launch(Dispatchers.IO) {
            val catalogs = oldCatalogs.map { it.toEntity() }.toTypedArray()
            IMApi.api.imDb.getImDao().insertAll(*catalogs)
        }
    }
}
