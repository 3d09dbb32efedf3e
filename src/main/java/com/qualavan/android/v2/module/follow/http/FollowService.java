/*
 * Retrofit interface with one GET call, whose reply is wrapped in DataObject and emitted through a
 * Flowable.
 */
package com.qualavan.android.v2.module.follow.http;

import com.qualavan.android.v2.module.follow.bean.ContactSensesBean;
import com.qualavan.base.bean.DataObject;

import io.reactivex.Flowable;

import retrofit2.http.GET;

/**
 * The followed contacts' senses, for the follow feed.
 */
public interface FollowService {

    @GET("attention/list")
    Flowable<DataObject<ContactSensesBean>> attentionList();
}
