/*
 * Smaller attribute holder than Meta: it adds birthday and drops labels, identities and level
 * fields.
 */
package com.qualavan.latest.data

data class MetaOld(
    val birthday: String,
    val city_id: String,
    val is_tencent_im: Int,
    val latest_area_change_at: String,
    val passwordSet: Int,
    val password_set: String,
    val sex: Int,
    val vip_crown: String
)
