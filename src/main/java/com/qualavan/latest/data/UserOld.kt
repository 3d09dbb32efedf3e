/*
 * Same fields as UserInfo, except meta is MetaOld and created_at is Long; data-class equality
 * compares every field.
 */
package com.qualavan.latest.data

data class UserOld(
    val avatar: String,
    val created_at: Long,
    val download: Int,
    val id: Int,
    val is_active: Int,
    val is_vip: Int,
    val latest: String,
    val meta: MetaOld,
    val online: Int,
    val roles: List<Any>,
    val sex: Int,
    val system: String,
    val timezone: String,
    val username: String
)
