/*
 * Settings record pairing a Gender-typed config with an Int enabled value and a region string.
 */
package com.qualavan.latest.data

data class NearbyConfig(
    val config: Gender,
    val enabled: Int,
    val region: String
)
