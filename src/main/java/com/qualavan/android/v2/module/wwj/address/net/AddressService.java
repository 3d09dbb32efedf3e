/*
 * A Retrofit interface declaring the four POST endpoints behind the address jobs. List, modify and
 * create take a prebuilt RequestBody as the whole request body, while delete sends one form field.
 * Each endpoint returns a Flowable wrapping a ListObject or a DataObject.
 */
package com.qualavan.android.v2.module.wwj.address.net;

import com.qualavan.android.v2.module.wwj.bean.UserAddressBean;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddressService {

    @POST("api/v1/user/address")
    Flowable<ListObject<UserAddressBean>> getUserAddress(@Body RequestBody request);

    @FormUrlEncoded
    @POST("api/v1/user/address-delete")
    Flowable<DataObject<Object>> getUserAddressDelete(@Field("address_id") int addressId);

    @POST("api/v1/user/address-modify")
    Flowable<DataObject<Object>> getUserAddressModify(@Body RequestBody request);

    @POST("api/v1/user/address-create")
    Flowable<DataObject<UserAddressBean>> userAddressCreate(@Body RequestBody request);
}
