/*
 * Retrofit interface: getVipPrice sends a GET for a list of VipData, and createVipOrder POSTs the
 * given body; each returns a Flowable of the wrapped response.
 */
package com.qualavan.android.v2.module.vip.http;

import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 会员中心
 */

public interface VipService {

    @GET("/v1/order/price/list")
    Flowable<ListObject<VipData>> getVipPrice();

    @POST("/v1/order/create")
    Flowable<DataObject<OrderData>> createVipOrder(@Body RequestBody requestBody);

}
