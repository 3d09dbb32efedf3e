/*
 * Immutable user value; isVip and sex are Int codes, not Booleans.
 */
package com.qualavan.latest.data

data class User(
    val avatar: String,
    val createAt: Int,
    val id: Long,
    val isVip: Int,
    val meta: Meta,
    val sex: Int,
    val username: String,
    val likeTxt:String
)
