package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;
import com.qualavan.android.v2.module.wwj.bean.ChipFlowBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Form-encoded POST endpoints for alchemy. Paths are relative, so they resolve against the base
 * URL of the job that calls them.
 */
public interface AlchemyService {

    /**
     * Page size used when the caller gives no page.
     */
    int DEF_LIMIT = 50;

    /**
     * 获取炼金房间列表
     * @param navigationId 导航栏id
     * @param limit 每页数量
     */
    @POST("api/v1/alchemy/room/list")
    @FormUrlEncoded
    Flowable<ListObject<AlchemyChipBean>> roomList(@Field("navigation_id") int navigationId, @Field("limit") int limit);

    /**
     * 获取炼金房间列表
     * @param navigationId 导航栏id
     * @param limit 每页数量
     * @param next_id 用于标记下一页id
     */
    @POST("api/v1/alchemy/room/list")
    @FormUrlEncoded
    Flowable<ListObject<AlchemyChipBean>> roomList(@Field("navigation_id") int navigationId, @Field("limit") int limit, @Field("next_id") int next_id);

    /**
     * 获取炼金房间信息
     */
    @POST("api/v1/alchemy/room/info")
    @FormUrlEncoded
    Flowable<DataObject<AlchemyChipBean.Wrapper>> roomInfo(@Field("room_id") int roomId);

    /**
     * 炼金
     * @param roomId 房间id
     * @param cnt 炼金次数
     */
    @POST("api/v1/alchemy/synthesis")
    @FormUrlEncoded
    Flowable<BaseObject> synthesis(@Field("room_id") int roomId, @Field("cnt") int cnt);

    /**
     * 获取炼金流水
     * @param limit 每页数量
     */
    @POST("api/v1/alchemy/walletflow")
    @FormUrlEncoded
    Flowable<ListObject<ChipFlowBean>> walletflow(@Field("limit") int limit);
    /**
     * 获取炼金流水
     * @param limit 每页数量
     */
    @POST("api/v1/alchemy/walletflow")
    @FormUrlEncoded
    Flowable<ListObject<ChipFlowBean>> walletflow(@Field("state") String state, @Field("limit") int limit);

    /**
     * 获取炼金流水
     * @param limit 每页数量
     * @param next_id 用于标记下一页id
     */
    @POST("api/v1/alchemy/walletflow")
    @FormUrlEncoded
    Flowable<ListObject<ChipFlowBean>> walletflow(@Field("limit") int limit, @Field("next_id") int next_id);
    /**
     * 获取炼金流水
     * @param limit 每页数量
     * @param next_id 用于标记下一页id
     */
    @POST("api/v1/alchemy/walletflow")
    @FormUrlEncoded
    Flowable<ListObject<ChipFlowBean>> walletflow(@Field("state") String state, @Field("limit") int limit, @Field("next_id") int next_id);

    /**
     * 获取游戏详情
     * @param id 游戏id
     */
    @POST("api/v1/alchemy/game/detail")
    @FormUrlEncoded
    Flowable<DataObject<UserGameDetailBean>> getGameDetail(@Field("id") int id);
}
