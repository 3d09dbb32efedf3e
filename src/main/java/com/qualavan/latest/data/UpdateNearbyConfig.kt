/*
 * Pairs a gender code with an enabled flag, both stored as Int.
 */
package com.qualavan.latest.data

data class UpdateNearbyConfig(
    val gender: Int,
    val enabled: Int
)
