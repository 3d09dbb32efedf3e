/*
 * Immutable user record with snake_case fields; created_at is an Int here, while UserOld keeps it
 * as Long.
 */
package com.qualavan.latest.data

data class UserInfo(
    val avatar: String,
    val created_at: Int,
    val download: Int,
    val id: Int,
    val is_active: Int,
    val is_vip: Int,
    val latest: String,
    val meta: MetaInfo,
    val online: Int,
    val roles: List<Any>,
    val sex: Int,
    val system: String,
    val timezone: String,
    val username: String
)
