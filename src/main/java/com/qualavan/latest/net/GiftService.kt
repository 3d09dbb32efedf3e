/*
 * Declares the Retrofit endpoints for gifts, backpack items, gift walls, wallet, membership,
 * pricing, orders, ad banners and song ordering. Every method is suspend, so callers must run it
 * from a coroutine. Methods returning BaseResponse have their body converted into that typed
 * wrapper, while those returning Response<ResponseBody> hand back the raw HTTP response for the
 * caller to check and parse. The companion constants are values for the String parameters below,
 * and Kotlin default arguments of 0 mean an omitted id or page is still sent as 0.
 */
package com.qualavan.latest.net

import com.qualavan.latest.base.BaseResponse
import com.qualavan.latest.base.ListData
import com.qualavan.latest.data.AdBanner
import com.qualavan.latest.data.Gift
import com.qualavan.latest.data.GiftReceived
import com.qualavan.latest.data.GiftWall
import com.qualavan.latest.data.GiftWallInfo
import com.qualavan.latest.data.Order
import com.qualavan.latest.data.OrderRequest
import com.qualavan.latest.data.OrderSongRequest
import com.qualavan.latest.data.PackageGift
import com.qualavan.latest.data.Recharge
import com.qualavan.latest.data.SendGiftRequest
import com.qualavan.latest.data.SongState
import com.qualavan.latest.data.Transaction
import com.qualavan.latest.data.UserVipInfo
import com.qualavan.latest.data.Wallet
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GiftService {

    /**
     * For example getPurchaseList(BUSINESS_TYPE_WALLET) requests
     * /app/price/list?businessType=wallet&consumptionType=consume, and
     * getGiftReceived(GIFT_TYPE_GIVE) requests /present/user/give/list?userId=0&page=0.
     */
    companion object {
        const val BUSINESS_TYPE_WALLET = "wallet"
        const val BUSINESS_TYPE_MEMBER = "member"

        const val CONSUMPTION_TYPE_CONSUME = "consume"
        const val CONSUMPTION_TYPE_CONTINUE = "continue"

        const val MEMBER_CONTINUE_MONTH = "MEMBER_CONTINUE_MONTH"

        const val MEMBER_CONTINUE_MONTH_ID = "com.qualavan.member.continue.months.1"

        const val AD_CATEGORY_MEMBER = "member"

        const val GIFT_TYPE_GIVE = "give"
        const val GIFT_TYPE_RECEIVE = "receive"
    }

    /**
     * The Int fills the path, so type 1 requests /present/list/1.
     */
    @GET("/present/list/{presentType}")
    suspend fun getGiftList(
        @Path("presentType") type: Int
    ): BaseResponse<ListData<Gift>>

    @GET("/wallet/user/consume/list")
    suspend fun getTransactions(): BaseResponse<ListData<Transaction>>

    @GET("/user/backpack")
    suspend fun getPackageGift(): BaseResponse<ListData<PackageGift>>

    /**
     * With a raw Response return type Retrofit does not throw on a non-2xx status; the caller must
     * check isSuccessful and read the body itself.
     */
    @POST("/present/give/song")
    suspend fun orderSong(@Body body: OrderSongRequest): Response<ResponseBody>

    @POST("/present/buy")
    suspend fun sendGift(@Body body: SendGiftRequest): Response<ResponseBody>

    /**
     * Takes the same SendGiftRequest as sendGift but posts to the backpack endpoint.
     */
    @POST("/user/give/present/from/backpack")
    suspend fun sendGiftFromPackage(@Body body: SendGiftRequest): Response<ResponseBody>

    /**
     * Calling with no arguments still sends userId=0&senseId=0.
     */
    @GET("/present/wall")
    suspend fun getGiftWall(
        @Query("userId") userId: Int = 0,
        @Query("senseId") senseId: Long = 0L,
    ): BaseResponse<ListData<GiftWall>>

    @POST("/present/wall/show/{enable}")
    suspend fun setGiftWallVisible(
        @Path("enable") enable: Int
    ): Response<ResponseBody>

    @GET("/wallet/user/account")
    suspend fun getAccountWallet(): BaseResponse<Wallet>


    /**
     * The id sits in the path, so omitting it requests /present/overview/user/0?senseId=0.
     */
    @GET("/present/overview/user/{userId}")
    suspend fun getUserGiftWallInfo(
        @Path("userId") userId: Int = 0,
        @Query("senseId") senseId: Long = 0L,
    ): BaseResponse<GiftWallInfo>

    @GET("/member/details")
    suspend fun getUserVipInfo(): BaseResponse<UserVipInfo>

    @GET("/app/price/list")
    suspend fun getPurchaseList(
        @Query("businessType") businessType: String,
        @Query("consumptionType") consumptionType: String = CONSUMPTION_TYPE_CONSUME
    ): BaseResponse<ListData<Recharge>>
    @GET("/channel/{channelId}")
    suspend fun getChannel(
        @Path("channelId") channelId: Int
    ): Response<ResponseBody>


    @GET("/advertisement/banners")
    suspend fun getAdBanner(): BaseResponse<ListData<AdBanner>>

    @POST("/unify/order/create")
    suspend fun createOrder(@Body body: OrderRequest): BaseResponse<Order>

    @POST("/user/member/alipay/agreement/sign")
    suspend fun subscribeVip(): Response<ResponseBody>

    @GET("/present/user/{type}/list")
    suspend fun getGiftReceived(
        @Path("type") type: String,
        @Query("userId") userId: Int = 0,
        @Query("page") page: Int = 0,
    ): BaseResponse<ListData<GiftReceived>>


    /**
     * The Kotlin parameter senseId is sent under the query name id.
     */
    @GET("/present/song/state")
    suspend fun getSongLikeStatus(@Query("id") senseId: Long): BaseResponse<SongState>
}
