/*
 * Retrofit interface that posts a form-encoded product_item_id to the virtual getcode endpoint and
 * returns the reply as a Flowable of DataObject.
 */
package com.qualavan.android.v2.module.wwj.mydoll.api;

import com.qualavan.base.bean.DataObject;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 类名：VirtualGetCodeApi
 * 类描述：虚拟产品领取接口
 */
public interface VirtualGetCodeApi {
    @FormUrlEncoded
    @POST("api/v1/virtual/getcode")
    Flowable<DataObject<Object>> getVirtualGetCode(@Field("product_item_id") int id);
}
