/*
 * Loads the channel skin choices, shows them as a clickable section and uploads the one picked.
 * request fetches /config/channel_skin once and caches the result in skinList, with a default skin
 * placed first. It then posts a section built from that list. A click on an item posts it to
 * selectSkin, and upload later reads that value and sends it as JSON config for the channel. All
 * LiveData updates use postValue, so they may come from network callbacks.
 */
package com.qualavan.android.v2.module.channel

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.share.GsonUtil
import app.share.Logger
import app.share.ToastUtils2
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.adapter.sectionview.SectionViewHolderType
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.BaseDto
import com.qualavan.android.bean.ChannelDetailConfigDto
import com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto
import com.qualavan.android.http.HttpAPI
import com.qualavan.base.http.HttpError
import com.qualavan.android.v2.module.channel.adapter.OnItemViewClickListener

class SkinSettingViewModel : ViewModel() {

    val skinEntity = MutableLiveData<Section<SkinDto>>()
    val requestState = MutableLiveData<ReqeustStatus>()

    /**
     * Cache of loaded skins. Once it is non-empty, request serves it again without any network
     * call.
     */
    var skinList: MutableList<SkinDto> = mutableListOf()
    val selectSkin = MutableLiveData<SkinDto>()

    fun request() {
        Logger.logDebug("SkinSettingViewModel", "request")
        // Returns without doing anything while a fetch is marked as in flight.
        if (requestState.value === ReqeustStatus.REQUESTING) {
            return
        }
        requestState.postValue(ReqeustStatus.REQUESTING)

        if (skinList.isNotEmpty()) {
            postSkinValue()
            return
        }

        SameApplication.instance.httpShortcuts.getDTO("/config/channel_skin", SkinList::class.java, object : HttpAPI.Listener<SkinList>() {

            override fun onFail(e: HttpError?) {
                super.onFail(e)
                requestState.postValue((ReqeustStatus.ERROR))
            }

            override fun onSuccess(dto: SkinList?, displayMessage: String?) {
                // If the body or its value list is null, no section is posted, but the state below
                // still becomes SUCCESS.
                dto?.run {
                    value?.let {
                        // Builds a new list so that a reload does not append to old entries.
                        // Example: the server returns three values, one with a null skin, and the
                        // list holds the default skin plus two others.
                        skinList = mutableListOf()
                        skinList.add(ChannelDetailConfigDto.createDefaultSkin())
                        for (skinValue in it) {
                            // Entries whose skin is null are skipped.
                            skinValue.skin?.run {
                                skinList.add(this)
                            }
                        }
                        postSkinValue()
                    }
                }

                requestState.postValue((ReqeustStatus.SUCCESS))
            }
        })
    }

    private fun postSkinValue() {
        // Each post builds a fresh section from the current skinList. A click stores the item,
        // which upload picks up.
        skinEntity.postValue(Section.SectionBuilder<SkinDto>().setItems(skinList, SectionViewHolderType.TYPE_CHANNEL_SKIN_COLOR_SHOW).setListener(object : OnItemViewClickListener<SkinDto>() {
            override fun onItemClick(view: View?, dto: SkinDto, position: Int) {
                selectSkin.postValue(dto)
            }
        }).build())
    }

    /**
     * A skin with id -1 sends a DefaultSkinValue with an empty skin string. Any other skin is
     * wrapped in SkinValue.
     */
    private fun getParams(skinDto: SkinDto): String {
        return if (skinDto.id == -1) {
            GsonUtil.toJsonString(DefaultSkinValue())
        } else {
            GsonUtil.toJsonString(SkinValue(skinDto))
        }
    }

    fun upload(channelId: Long) {
        // Negative channel ids are ignored, and so is a call made before any skin was clicked.
        if (channelId < 0) return
        val selectSelf = selectSkin.value
        selectSelf?.run {
            // Example: channelId 42 posts to /channel/42/update, with the serialized skin in the
            // config field. The outcome is only shown in a toast, and the selection stays set.
            SameApplication.instance.httpShortcuts.postDTOTransparent(String.format("/channel/%s/update",channelId), mutableMapOf("config" to getParams(selectSelf)), BaseDto::class.java, object : HttpAPI.Listener<BaseDto>() {
                override fun onSuccess(dto: BaseDto?, displayMessage: String?) {
                    ToastUtils2.showToast(SameApplication.getContext(), "设置频道颜色成功")
                }

                override fun onFail(e: HttpError?) {
                    ToastUtils2.showToast(SameApplication.getContext(), "设置频道颜色失败:" + e?.message)
                }
            })
        }


    }
}
