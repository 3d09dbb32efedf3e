/*
 * Declares the Retrofit form POSTs for the gacha room list. The overload without next_id asks for
 * a first page of limit rooms, and the other adds next_id to go on from an earlier page.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.module.wwj.bean.EggRoomBean;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EggService {

    /**
     * 扭蛋房间列表
     */
    @FormUrlEncoded
    @POST("api/v1/gacha/room/list")
    Flowable<ListObject<EggRoomBean>> roomList(@Field("limit") int limit);

    /**
     * 扭蛋房间列表
     */
    @FormUrlEncoded
    @POST("api/v1/gacha/room/list")
    Flowable<ListObject<EggRoomBean>> roomList(@Field("limit") int limit, @Field("next_id") int next_id);

}
