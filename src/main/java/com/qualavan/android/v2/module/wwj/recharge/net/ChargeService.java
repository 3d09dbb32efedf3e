/*
 * Retrofit definition of the recharge endpoints, each returning a Flowable used by the jobs in
 * ChargeJobSet. It has a GET for the product catalogue and two form-encoded POSTs that send
 * charge_product_id and price. One POST creates a WeChat charge order and the other posts to the
 * plain charge path.
 */
package com.qualavan.android.v2.module.wwj.recharge.net;

import com.qualavan.android.v2.module.wwj.recharge.bean.ChargeProductDto;
import com.qualavan.android.v2.module.wwj.recharge.bean.WechatChargeCreateDto;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListResultObject;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ChargeService {

    @GET("virtual/wwj/charge/products")
    Flowable<ListResultObject<ChargeProductDto>> products();

    @POST("virtual/wwj/wechat/charge/create")
    @FormUrlEncoded
    Flowable<DataObject<WechatChargeCreateDto>> wechatCharge(@Field("charge_product_id") int pid, @Field("price") int price);

    @POST("virtual/wwj/charge")
    @FormUrlEncoded
    Flowable<DataObject<BaseObject>> sameCharge(@Field("charge_product_id") int pid, @Field("price") int price);

}
