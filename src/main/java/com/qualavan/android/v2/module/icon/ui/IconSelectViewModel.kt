/*
 * Loads icon entries for the selection screen and publishes them through iconList. getAll tries
 * three sources in order: the in-memory allData, then the local ChannelIconManager store, and,
 * only when that store is empty, the remote icon list, which is saved locally and sorted. search
 * skips allData and publishes the store's matches directly, so allData keeps the full list for the
 * next getAll.
 */
package com.qualavan.android.v2.module.icon.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.share.ToastUtils2
import com.qualavan.android.app.SameApplication
import com.qualavan.android.dao.ChannelIconManager
import com.qualavan.android.dao.entity.IconEntity
import com.qualavan.android.dao.entity.IconHttpDto
import com.qualavan.android.http.HttpAPI
import com.qualavan.base.http.HttpError

class IconSelectViewModel : ViewModel() {
    val iconList = MutableLiveData<List<IconEntity>>()
    /**
     * Serves as a cache: once it is non-empty, getAll republishes it without touching the store or
     * the network.
     */
    var allData = mutableListOf<IconEntity>()


    fun getAll() {
        if (allData.size > 0) {
            iconList.value = allData
        } else if (ChannelIconManager.getSize() <= 0L) { //本地为空则获取远程数据
            SameApplication.getApplicationInstance().httpShortcuts.getDTO(
                "/channel/icons",
                IconHttpDto::class.java,
                object : HttpAPI.Listener<IconHttpDto>() {

                    override fun onSuccess(result: IconHttpDto?, tag: String?) {
                        val icons = result?.icons ?: listOf()
                        ChannelIconManager.add(icons)
                        allData.clear()
                        allData.addAll(icons)
                        allData.sortWith { o1, o2 ->
                            (o1?.sortKey ?: '\u0000').minus(o2?.sortKey ?: '\u0000')
                        }
                        iconList.value = allData
                    }

                    override fun onFail(error: HttpError?) {
                        ToastUtils2.showToastText(SameApplication.getAppContext(), "请求网络数据失败" + error?.message)
                        // Observers still get a value on failure, namely whatever allData already
                        // holds, which may be empty.
                        iconList.value = allData
                    }

                }
            )
        } else {
            // The store path takes a mutable copy and does not sort it here.
            allData = ChannelIconManager.allIcons().toMutableList()
            iconList.value = allData
        }
    }

    fun search(key: String) {
        iconList.value = ChannelIconManager.search(key)
    }


}
