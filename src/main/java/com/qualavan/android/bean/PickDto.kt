/*
 * Holds a pick's time, count and user id; every field is required.
 */
package com.qualavan.android.bean

data class PickDto(
    var pickAt: Long,
    var pickCount: Int,
    var userId: Long
)
