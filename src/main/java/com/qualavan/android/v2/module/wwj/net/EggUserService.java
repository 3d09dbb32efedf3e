/*
 * Declares Retrofit POST endpoints for a user's gacha and doll data. The two calls that take no
 * arguments carry no form annotation, and the rest send their arguments as form fields. The
 * all-room list pages by next_id and limit, the single-room call sends its room id as a string,
 * and the doll count is filtered by an int status.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.module.wwj.bean.EggUserBean;
import com.qualavan.android.v2.module.wwj.bean.MyEggsAllRoomObject;
import com.qualavan.android.v2.module.wwj.bean.MyEggsRoomDto;
import com.qualavan.android.v2.module.wwj.bean.MyEggsUnboundBean;
import com.qualavan.android.v2.module.wwj.bean.UserDollCountBean;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EggUserService {
    @POST("api/v1/gacha/latest-user")
    Flowable<DataObject<EggUserBean>> userList();

    @POST("api/v1/gacha/unbound-list")
    Flowable<ListObject<MyEggsUnboundBean>> getMyEggsUnboundList();

    @FormUrlEncoded
    @POST("api/v1/gacha/user/all-room-doll-list")
    Flowable<MyEggsAllRoomObject> getMyEggsAllRoom(@Field("next_id") int next_id, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("api/v1/gacha/user/room-doll-list")
    Flowable<MyEggsRoomDto> getMyEggsRoom(@Field("room_id") String room_id);

    @FormUrlEncoded
    @POST("api/v1/user/doll-count")
    Flowable<ListObject<UserDollCountBean>> getUserDollCount(@Field("status") int status);
}
