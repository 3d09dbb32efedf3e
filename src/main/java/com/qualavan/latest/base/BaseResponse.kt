/*
 * Holds a server reply's status code, message and optional payload.
 */
package com.qualavan.latest.base

data class BaseResponse<T : Any>(val code: Int, val message: String, val data: T?)
