/*
 * Immutable holder of user attributes with value-based equals, hashCode and copy.
 */
package com.qualavan.latest.data

/**
 * Carries both passwordSet as an Int and password_set as a String.
 */
data class Meta(
    val city_id: String,
    val is_tencent_im: Int,
    val labels: List<String>,
    val latest_area_change_at: String,
    val passwordSet: Int,
    val leaderLevel: Int,
    val sameLeaderShow: Int,
    val sameAdolescentShow: Int,
    val password_set: String,
    val sex: Int,
    val verified_identities: List<VerifiedIdentity>,
    val vip_crown: String
)
