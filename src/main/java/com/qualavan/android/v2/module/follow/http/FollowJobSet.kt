/*
 * Defines the job that loads a ContactSensesBean: ContactSenseJob points DataJob at
 * ServerConfig.OKHTTP_BASE and builds its Flowable from FollowService.attentionList(). Subclasses
 * must supply onError.
 */
package com.qualavan.android.v2.module.follow.http

import com.qualavan.android.v2.module.follow.bean.ContactSensesBean
import com.qualavan.base.bean.DataObject
import com.qualavan.base.job.DataJob
import app.di.ServerConfig
import io.reactivex.Flowable

interface FollowJobSet {
    abstract class ContactSenseJob: DataJob<ContactSensesBean>(){
        override fun getBaseUrl(): String {
            return ServerConfig.OKHTTP_BASE
        }
        abstract override fun onError(t: Throwable?)

        override fun create(): Flowable<DataObject<ContactSensesBean>> {
            return getApi(FollowService::class.java).attentionList()
        }
    }
}
