/*
 * Declares the Retrofit endpoints for the WWJ module, all as POST paths that are resolved against
 * the base URL each job returns. Requests use one of two shapes: @FormUrlEncoded methods send each
 * @Field argument as a form field, while @Body methods take the RequestBody a job assembles with
 * addParam and buildBody. Single results come wrapped in DataObject and lists in ListObject, each
 * emitted through an RxJava Flowable.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.module.wwj.bean.OrderRefundBean;
import com.qualavan.android.v2.module.wwj.bean.PayNewSettingBean;
import com.qualavan.android.v2.module.wwj.bean.PayWeixinBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;
import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.bean.UserWalletFlowBean;
import com.qualavan.android.v2.module.wwj.bean.WwjLoginDto;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WwjService {

    /**
     * 第三方平台登录接口 (HTTP)
     *
     * @param type
     * @param userId
     * @param token
     * @param changeToken
     */
    @FormUrlEncoded
    @POST("api/v1/third-party-login")
    Flowable<DataObject<WwjLoginDto>> login(@Field("type") int type, @Field("user_id") long userId,
                                            @Field("token") String token,
                                            @Field("change_token") String changeToken);

    /**
     * Takes no parameters; UserWalletHttpJob filters this response so that passing results update
     * the stored profile wallet.
     */
    @POST("api/v1/user/wallet")
    Flowable<DataObject<UserWalletDto>> getUserWallet();


    /**
     * 获取用户钱包明细
     */
    @POST("api/v1/user/wallet-flow")
    Flowable<ListObject<UserWalletFlowBean>> getUserWalletFlow(@Body RequestBody body);

    /**
     * 获取微信支付预下单信息
     */
    @POST("api/v1/user/pay/weixin-pr")
    Flowable<DataObject<PayWeixinBean>> getPayWeixinPr();


    /**
     * 答题游戏详情
     *
     * @param gameId
     */
    @FormUrlEncoded
    @POST("api/v1/answer/usergamedetail")
    Flowable<DataObject<UserGameDetailBean>> getQuestionUserGameDetail(@Field("id") String gameId);

    /**
     * 用户游戏详情
     *
     * @param gameId
     */
    @FormUrlEncoded
    @POST("api/v1/user/game-detail")
    Flowable<DataObject<UserGameDetailBean>> getUserGameDetail(@Field("id") String gameId);


    /**
     * 竞赛游戏详情
     *
     * @param gameId
     */
    @FormUrlEncoded
    @POST("api/v1/competition/usergamedetail")
    Flowable<DataObject<UserGameDetailBean>> getCompetitionUserGameDetail(@Field("id") String gameId);


    /**
     * 扭蛋游戏详情
     *
     * @param gameId
     */
    @FormUrlEncoded
    @POST("api/v1/gacha/game/detail")
    Flowable<DataObject<UserGameDetailBean>> getCapsuleToysUserGameDetail(@Field("id") String gameId);


    /**
     * The body carries limit and, when set, next_id, state and user_id, as assembled by
     * GetUserGameHistoryJob.
     */
    @POST("api/v1/user/game")
    Flowable<ListObject<UserGameBean>> getUserGame(@Body RequestBody body);


    /**
     * The body carries item_ids and type from GetOrderRefundJob.
     */
    @POST("api/v1/order/refund")
    Flowable<DataObject<OrderRefundBean>> getOrderRefund(@Body RequestBody body);

    /**
     * Sends product_item_id as a form field, and the data comes back as an untyped Object.
     */
    @FormUrlEncoded
    @POST("api/v1/virtual/getcode")
    Flowable<DataObject<Object>> getVirtualGetCode(@Field("product_item_id") int productItemId);


    /**
     * 获取支付设置
     */
    @POST("api/v1/pay/newsetting")
    Flowable<DataObject<PayNewSettingBean>> getPayNewSetting();


}
