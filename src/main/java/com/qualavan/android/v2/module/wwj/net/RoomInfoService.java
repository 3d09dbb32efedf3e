/*
 * Declares one Retrofit form POST that fetches room info, sending the room id as a string field.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.module.wwj.bean.RoomInfoBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RoomInfoService {

    @FormUrlEncoded
    @POST("api/v1/room/info")
    Flowable<RoomInfoBean> getRoomInfo(@Field("room_id") String room_id);
}
