/*
 * Three plain values with no fields or behaviour of their own.
 */
package com.qualavan.android.v2.module.channel

/**
 * State of the skin list request: running, finished with a reply, or failed.
 */
enum class ReqeustStatus {
    REQUESTING, SUCCESS, ERROR
}
