package com.qualavan.im.service

import com.qualavan.base.bean.DataObject
import com.qualavan.im.bean.ImSigBean
import io.reactivex.Flowable
import retrofit2.http.GET

/**
 * Backend calls of the IM module.
 */
interface IMService {

    /** User signature for logging in to the IM SDK. */
    @GET("/im/sig")
    fun sig(): Flowable<DataObject<ImSigBean?>>
}
