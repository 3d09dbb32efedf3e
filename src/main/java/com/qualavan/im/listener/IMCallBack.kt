/*
 * Callback for an IM request that ends with data or with an error.
 */
package com.qualavan.im.listener

/**
 * Generic result of an IM request: data on success, an error code and text otherwise.
 */
interface IMCallBack<T> {

    fun onSuccess(data: T)

    fun onError(code: Int, desc: String?)
}
