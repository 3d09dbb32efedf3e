package com.qualavan.latest.source

import com.qualavan.android.bean.ChatLog
import com.qualavan.android.bean.OnlineUserCountDto
import com.qualavan.android.db.UserInfo
import com.qualavan.latest.base.BaseResponse
import com.qualavan.latest.base.JsonData
import com.qualavan.latest.base.ListData
import com.qualavan.latest.data.AppConfig
import com.qualavan.latest.data.BindMail
import com.qualavan.latest.data.ChannelDetail
import com.qualavan.latest.data.ChannelSection
import com.qualavan.latest.data.ChannelTag
import com.qualavan.latest.data.ChatnoteSetting
import com.qualavan.latest.data.CreditDetail
import com.qualavan.latest.data.GiftWall
import com.qualavan.latest.data.LeaderInfo
import com.qualavan.latest.data.LeaderLevel
import com.qualavan.latest.data.LikeItem
import com.qualavan.latest.data.Nearby
import com.qualavan.latest.data.NearbyConfig
import com.qualavan.latest.data.Privilege
import com.qualavan.latest.data.UpdateNearbyConfig
import com.qualavan.latest.data.User
import com.qualavan.latest.data.UserResponse
import com.qualavan.latest.net.SameService
import javax.inject.Singleton
import javax.inject.Inject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Thin suspend wrapper over SameService. Methods that return a payload unwrap the response
 * envelope, while methods that return Response or BaseResponse hand the raw result to the caller,
 * who must check status and errors itself.
 */
@Singleton
class SameRepository @Inject constructor(private val service: SameService) {

    /**
     * Reading .data assumes the envelope carries a payload. Failures show up as whatever the
     * service call throws, not as a null return.
     */
    suspend fun getUser(userId: String): UserResponse {
        return service.getUser(userId).data
    }

    suspend fun getNearbys(keyword: String, page: Int): ListData<Nearby> {
        return service.getNearbys(keyword, page).data
    }

    /**
     * Drops paging metadata and returns only results. Unlike the ListData getters, callers cannot
     * tell whether more pages exist.
     */
    suspend fun getRecommendContacts(): List<User> {
        return service.getRecommendContacts().data.results
    }

    suspend fun addContact(userId: Long): Response<ResponseBody> = service.addContact(userId)

    suspend fun ignoreContact(userId: Long): Response<ResponseBody> = service.ignoreContact(userId)

    suspend fun likeChatLog(item: LikeItem): Response<ResponseBody> = service.likeChatLog(item)

    suspend fun unlikeChatLog(item: LikeItem): Response<ResponseBody> = service.unlikeChatLog(item)

    suspend fun getGiftWeekWall(week: String, page: Int): ListData<GiftWall> {
        return service.getGiftWeekWall(week, page).data
    }

    /**
     * Same name as the paged overload, but this one calls requestGiftWeekWall and returns raw
     * JsonData, not a typed list.
     */
    suspend fun getGiftWeekWall(week: String): JsonData {
        return service.requestGiftWeekWall(week).data
    }

    suspend fun getLeaderInfo(): LeaderInfo {
        return service.getLeaderInfo().data
    }

    /**
     * The server takes flags in its own encoding: showPhoto is sent as the string "photo" or an
     * empty string, and showLevel as 1 or 0. For example, (true, false) is sent as ("photo", 0).
     */
    suspend fun setLeaderIconShow(showPhoto: Boolean, showLevel: Boolean): Response<ResponseBody> =
        service.setLeaderIconShow(if (showPhoto) "photo" else "", if (showLevel) 1 else 0)

    suspend fun getLeaderLevels(): List<LeaderLevel> {
        return service.getLeaderLevels().data.results
    }

    suspend fun getCreditsDetail(page: Int): List<CreditDetail> {
        return service.getCreditsDetail(page).data.results
    }

    suspend fun getChannelTags(): List<ChannelTag> {
        return service.getChannelTags().data.results
    }

    suspend fun getChannels(body: RequestBody): List<ChannelSection> {
        return service.getChannels(body).data.results
    }

    /**
     * One flag picks between two separate endpoints, so unsubscribing is not the same call with a
     * false value.
     */
    suspend fun subscribeChannel(subscribe: Boolean, channelId: Long): Response<ResponseBody> =
        if (subscribe) service.subscribeChannel(channelId) else service.unsubscribeChannel(channelId)

    suspend fun subscribeChannels(body: RequestBody): Response<ResponseBody> =
        service.subscribeChannels(body)

    suspend fun getChatSetting(channelId: Long): BaseResponse<ChatnoteSetting> = service.getChatSetting(
        channelId
    )
    suspend fun updateChannelSetting(channelId: Long, body: RequestBody): BaseResponse<Any> = service.updateChannelSetting(channelId,body)

    suspend fun updateChatSetting(setting: ChatLog.ChatlogSetting): Response<ResponseBody> = service.updateChatSetting(setting)

    suspend fun updateChatnoteChannel(config: UserInfo.ChatLogConfig): Response<ResponseBody> = service.updateChatnoteChannel(config)

    suspend fun setFindFriendConfig(config: UpdateNearbyConfig): Response<ResponseBody> = service.setFindFriendEnabled(config)

    suspend fun getFindFriendConfig(key: String): BaseResponse<NearbyConfig> = service.getFindFriendEnabled(key)

    suspend fun checkMail(mail: String): BaseResponse<Any> = service.checkMail(mail)
    suspend fun sendMailCode(mail: String): Response<ResponseBody> = service.sendMailCode(mail)
    /**
     * Mail and code are wrapped into one BindMail body, so both must come from the same
     * verification step started by sendMailCode.
     */
    suspend fun bindMail(mail: String, code: String): Response<ResponseBody> = service.bindMail(
        BindMail(mail, code)
    )

    suspend fun getChannelDetail(channelId: Long): BaseResponse<ChannelDetail> = service.getChannelDetail(channelId)
    suspend fun getChannelOnlineCount(channelId: Long): BaseResponse<OnlineUserCountDto> =
        service.getChannelOnlineCount(channelId)

    suspend fun deleteChannel(channelId: Long): BaseResponse<Any> = service.deleteChannel(channelId)

    suspend fun getPrivilegeList(): List<Privilege> = service.getPrivilegeList().data.results

    /**
     * Enabled is sent as an int inside a Privilege body, so (3, true) becomes Privilege(3, 1).
     */
    suspend fun setPrivilegeEnabled(privilegeId: Int, enabled: Boolean): Response<ResponseBody> =
        service.setPrivilegeEnabled(Privilege(privilegeId, if(enabled) 1 else 0))

    suspend fun getAppConfig(): AppConfig = service.getAppConfig().data
}
