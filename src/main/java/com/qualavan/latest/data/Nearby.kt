/*
 * Immutable record of one nearby entry, holding its distance, timestamps, two channel lists and
 * the related User.
 */
package com.qualavan.latest.data

data class Nearby(
    val distance: Double,
    val id: Int,
    val lastRetentionAt: Long,
    val latestChannels: List<Channel>,
    val ownerChannels: List<Channel>,
    val updatedAt: Long,
    val user: User
)
