/*
 * Declares one Retrofit form POST that unfollows a tag by its tag_id and returns only a BaseObject
 * result.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.base.bean.BaseObject;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserUnFollowTagService {

    @FormUrlEncoded
    @POST("api/v1/user/unfollow-tag")
    Flowable<BaseObject> getUserUnFollowTag(@Field("tag_id") int tag_id);
}
