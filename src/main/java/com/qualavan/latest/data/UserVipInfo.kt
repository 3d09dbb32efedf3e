/*
 * Holds a VIP record: ids, level, signState and three Long time values.
 */
package com.qualavan.latest.data

data class UserVipInfo(
    val createdAt: Long,
    val expiresAt: Long,
    val id: Int,
    val level: Int,
    val signState: String,
    val updatedAt: Long,
    val userId: Int
)
