/*
 * Wraps the SameService endpoints in suspend functions for callers elsewhere in the app, turning
 * each call into a plain return value or a thrown error. Every public method goes through the
 * private await helper, which hands the current coroutine's continuation straight to the matching
 * service method. Methods that return a bare model unwrap the BaseResponse envelope with data!!,
 * and list methods go on to take only results. Methods that return Response<ResponseBody> or
 * BaseResponse pass the whole reply back, so the caller must check status or null data. The
 * repository keeps no state beyond the injected service, so calls may come in any order.
 */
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
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * One injected instance is shared, which is fine because every call only forwards to the service
 * and nothing is cached between calls.
 */
@Singleton
class SameRepository @Inject constructor(private val service: SameService) {

    /**
     * The envelope is unwrapped with !!, so a reply whose data is null throws here instead of
     * returning null.
     */
    suspend fun getUser(userId: String): UserResponse {
        return await<BaseResponse<UserResponse>> { service.getUser(userId, it) }.data!!
    }

    /**
     * Location and from go to the service unchanged, and the whole ListData page is returned
     * rather than just its results.
     */
    suspend fun getNearbys(location: String, from: Int): ListData<Nearby> {
        return await<BaseResponse<ListData<Nearby>>> { service.getNearbys(location, from, it) }.data!!
    }

    /**
     * Only the results list is kept from the page, and a null data field throws before results is
     * read.
     */
    suspend fun getRecommendContacts(): List<User> {
        return await<BaseResponse<ListData<User>>> { service.getRecommendContacts(it) }.data!!.results
    }

    /**
     * The raw Response is returned, so the caller has to check the HTTP status itself; the same
     * holds for the other Response<ResponseBody> methods below.
     */
    suspend fun addContact(userId: Long): Response<ResponseBody> = await { service.addContact(userId, it) }

    suspend fun ignoreContact(userId: Long): Response<ResponseBody> = await { service.ignoreContact(userId, it) }

    suspend fun likeChatLog(item: LikeItem): Response<ResponseBody> = await { service.likeChatLog(item, it) }

    suspend fun unlikeChatLog(item: LikeItem): Response<ResponseBody> = await { service.unlikeChatLog(item, it) }

    /**
     * This overload builds the request from an attribute and a channel id, while the one below
     * takes a full url and yields untyped JsonData.
     */
    suspend fun getGiftWeekWall(presentAttribute: String, channelId: Int): ListData<GiftWall> {
        return await<BaseResponse<ListData<GiftWall>>> { service.getGiftWeekWall(presentAttribute, channelId, it) }.data!!
    }

    /**
     * requestGiftWeekWall is called with the type argument Any, and the reply's data is read as
     * JsonData.
     */
    suspend fun getGiftWeekWall(url: String): JsonData {
        return await<BaseResponse<JsonData>> { service.requestGiftWeekWall<Any>(url, it) }.data!!
    }

    suspend fun getLeaderInfo(): LeaderInfo {
        return await<BaseResponse<LeaderInfo>> { service.getLeaderInfo(it) }.data!!
    }

    /**
     * The server takes flags in its own encoding: decoration picks the function, sent as the
     * string "photo" or an empty string (the level), and show is sent as 1 or 0. For example,
     * (true, false) is sent as ("photo", 0).
     */
    suspend fun setLeaderIconShow(decoration: Boolean, show: Boolean): Response<ResponseBody> =
        await { service.setLeaderIconShow(if (decoration) SameService.LEADER_FUNCTION_DECORATION else SameService.LEADER_FUNCTION_LEVEL, if (show) 1 else 0, it) }

    /**
     * Like the other list getters, this returns only results and throws if the envelope has no
     * data.
     */
    suspend fun getLeaderLevels(): List<LeaderLevel> {
        return await<BaseResponse<ListData<LeaderLevel>>> { service.getLeaderLevels(it) }.data!!.results
    }

    suspend fun getCreditsDetail(page: Int): List<CreditDetail> {
        return await<BaseResponse<ListData<CreditDetail>>> { service.getCreditsDetail(page, it) }.data!!.results
    }

    suspend fun getChannelTags(): List<ChannelTag> {
        return await<BaseResponse<ListData<ChannelTag>>> { service.getChannelTags(it) }.data!!.results
    }

    suspend fun getChannels(body: RequestBody): List<ChannelSection> {
        return await<BaseResponse<ListData<ChannelSection>>> { service.getChannels(body, it) }.data!!.results
    }

    /**
     * The flag chooses between two endpoints rather than being sent as a value, so
     * subscribeChannel(false, 7) calls unsubscribeChannel(7).
     */
    suspend fun subscribeChannel(subscribe: Boolean, channelId: Long): Response<ResponseBody> =
        if (subscribe) await { service.subscribeChannel(channelId, it) } else await { service.unsubscribeChannel(channelId, it) }

    suspend fun subscribeChannels(body: RequestBody): Response<ResponseBody> =
        await { service.subscribeChannels(body, it) }

    /**
     * The envelope is returned unopened here, so a null data field reaches the caller instead of
     * throwing.
     */
    suspend fun getChatSetting(senseId: Long): BaseResponse<ChatnoteSetting> = await { service.getChatSetting(
        senseId, it
    ) }
    suspend fun updateChannelSetting(channelId: Long, body: RequestBody): BaseResponse<Any> = await { service.updateChannelSetting(channelId,body, it) }

    suspend fun updateChatSetting(setting: ChatLog.ChatlogSetting): Response<ResponseBody> = await { service.updateChatSetting(setting, it) }

    suspend fun updateChatnoteChannel(config: UserInfo.ChatLogConfig): Response<ResponseBody> = await { service.updateChatnoteChannel(config, it) }

    suspend fun setFindFriendConfig(config: UpdateNearbyConfig): Response<ResponseBody> = await { service.setFindFriendEnabled(config, it) }

    suspend fun getFindFriendConfig(location: String): BaseResponse<NearbyConfig> = await { service.getFindFriendEnabled(location, it) }

    suspend fun checkMail(mail: String): BaseResponse<Any> = await { service.checkMail(mail, it) }
    suspend fun sendMailCode(mail: String): Response<ResponseBody> = await { service.sendMailCode(mail, it) }
    /**
     * The arguments go into BindMail in the same order, code then mail, so swapping them at a call
     * site would send the mail address as the code.
     */
    suspend fun bindMail(code: String, mail: String): Response<ResponseBody> = await { service.bindMail(
        BindMail(code, mail), it
    ) }

    suspend fun getChannelDetail(channelId: Long): BaseResponse<ChannelDetail> = await { service.getChannelDetail(channelId, it) }
    suspend fun getChannelOnlineCount(channelId: Long): BaseResponse<OnlineUserCountDto> =
        await { service.getChannelOnlineCount(channelId, it) }

    suspend fun deleteChannel(channelId: Long): BaseResponse<Any> = await { service.deleteChannel(channelId, it) }

    /**
     * The list is unwrapped on one line, so a missing data field throws before results is read.
     */
    suspend fun getPrivilegeList(): List<Privilege> = await<BaseResponse<ListData<Privilege>>> { service.getPrivilegeList(it) }.data!!.results

    /**
     * The boolean is sent as a number inside a Privilege, so setPrivilegeEnabled(5, false) sends
     * Privilege(5, 0).
     */
    suspend fun setPrivilegeEnabled(privilegeId: Int, enabled: Boolean): Response<ResponseBody> =
        await { service.setPrivilegeEnabled(Privilege(privilegeId, if(enabled) 1 else 0), it) }

    /**
     * Calls a SameService method with this coroutine's continuation; Retrofit then suspends the
     * caller until the response arrives.
     */
    private suspend inline fun <T> await(crossinline call: (Continuation<T>) -> Any?): T =
        suspendCoroutineUninterceptedOrReturn { call(it) }

    /**
     * The config is unwrapped with !!, so a reply without data throws instead of handing back a
     * null config.
     */
    suspend fun getAppConfig(): AppConfig = await<BaseResponse<AppConfig>> { service.getAppConfig(it) }.data!!
}
