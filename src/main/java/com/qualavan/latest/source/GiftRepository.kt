/*
 * Wraps the gift network service in one injected instance and exposes each call as a suspend
 * function for coroutine callers. Read calls such as the gift list, gift wall and transactions
 * unwrap the response's data field. Actions like sending gifts, subscribing or ordering return the
 * raw or wrapped response, so callers judge success themselves. Boolean flags are turned into the
 * service's string or integer codes here.
 */
package com.qualavan.latest.source

import com.qualavan.latest.base.BaseResponse
import com.qualavan.latest.base.ListData
import com.qualavan.latest.data.GiftReceived
import com.qualavan.latest.data.GiftWallInfo
import com.qualavan.latest.data.Order
import com.qualavan.latest.data.OrderRequest
import com.qualavan.latest.data.OrderSongRequest
import com.qualavan.latest.data.Recharge
import com.qualavan.latest.data.SendGiftRequest
import com.qualavan.latest.data.UserVipInfo
import com.qualavan.latest.net.GiftService
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.ResponseBody
import retrofit2.Response

@Singleton
class GiftRepository @Inject constructor(
    private val giftService: GiftService
) {

    suspend fun getChannelInfo(channelId: Int): Response<ResponseBody> {
        return giftService.getChannel(channelId)
    }

    suspend fun getSongLikeStatus(senseId: Long) = giftService.getSongLikeStatus(senseId)

    /**
     * The !! throws a NullPointerException when the response carries no data, so callers of the
     * unwrapping methods must be ready for that exception.
     */
    suspend fun getAdBanner() = giftService.getAdBanner().data!!

    suspend fun getGiftList(type: Int) = giftService.getGiftList(type).data!!

    suspend fun getAccountWallet() = giftService.getAccountWallet()

    suspend fun getGiftWall(userId: Int, senseId: Long) = giftService.getGiftWall(userId, senseId).data!!

    suspend fun getGiftReceived(isGiven: Boolean, userId: Int, page: Int): ListData<GiftReceived> {
        // isGiven true requests the give list type and false the receive list type; page is passed
        // through unchanged for paging.
        return giftService.getGiftReceived(if (isGiven) GiftService.GIFT_TYPE_GIVE else GiftService.GIFT_TYPE_RECEIVE, userId, page).data!!
    }

    suspend fun getRechargeList(isUseSubscription: Boolean, isWallet: Boolean): ListData<Recharge> {
        // For example, isUseSubscription=true with isWallet=false sends "member" and "consume",
        // while isUseSubscription=false with isWallet=true sends "wallet" and an empty second
        // argument.
        return giftService.getPurchaseList(
            if (isUseSubscription) "member" else "wallet",
            if (isWallet) "" else "consume"
        ).data!!
    }

    suspend fun getTransactions() = giftService.getTransactions().data!!
    suspend fun getPackageGift() = giftService.getPackageGift().data!!

    suspend fun setGiftWallVisible(isPublic: Boolean): Response<ResponseBody> {
        // The service takes visibility as an integer, so true becomes 1 and false becomes 0.
        return giftService.setGiftWallVisible(if (isPublic) 1 else 0)
    }

    suspend fun getUserGiftWallInfo(
        userId: Int,
        senseId: Long
    ): BaseResponse<GiftWallInfo> {
        // Unlike getGiftWall, this returns the whole BaseResponse and does not force data to be
        // non-null.
        return giftService.getUserGiftWallInfo(userId, senseId)
    }

    suspend fun getUserVipInfo(): BaseResponse<UserVipInfo> {
        return giftService.getUserVipInfo()
    }

    suspend fun subscribeVip(): Response<ResponseBody> {
        return giftService.subscribeVip()
    }

    suspend fun sendGift(request: SendGiftRequest): Response<ResponseBody> {
        return giftService.sendGift(request)
    }

    suspend fun sendGiftFromPackage(request: SendGiftRequest): Response<ResponseBody> {
        return giftService.sendGiftFromPackage(request)
    }

    suspend fun createOrder(request: OrderRequest): BaseResponse<Order> {
        return giftService.createOrder(request)
    }

    suspend fun orderSong(request: OrderSongRequest): Response<ResponseBody> {
        return giftService.orderSong(request)
    }

}
