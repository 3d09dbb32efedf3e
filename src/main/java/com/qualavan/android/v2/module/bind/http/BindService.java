/*
 * Retrofit interface for the mobile binding calls: each POST sends a prebuilt request body and
 * emits the reply as a BaseObject through a Flowable.
 */
package com.qualavan.android.v2.module.bind.http;

import com.qualavan.base.bean.BaseObject;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Binding a mobile number to the account: the code sent by SMS, then the binding itself. Bodies
 * are JSON: {"mobile": "<zone><number>", "action": "bind"} and {"mobile": "<zone>-<number>", "code"}.
 */
public interface BindService {

    @POST("mobile/bind")
    Flowable<BaseObject> bind(@Body RequestBody body);

    @POST("mobile/get/auth/code")
    Flowable<BaseObject> authCode(@Body RequestBody body);
}
