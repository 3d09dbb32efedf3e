/*
 * Declares one Retrofit form POST that sends a product_id and returns that product's crawed record
 * as a Flowable.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.module.wwj.bean.ProductCrawedRecordBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProductCrawedRecordService {

    @FormUrlEncoded
    @POST("api/v1/product/crawed-record")
    Flowable<ProductCrawedRecordBean> getProductCrawedRecord(@Field("product_id") int product_id);
}
