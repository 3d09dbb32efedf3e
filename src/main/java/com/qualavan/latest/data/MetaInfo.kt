/*
 * Immutable holder of user attributes, nesting a Firstlove object among flat numeric and string
 * fields.
 */
package com.qualavan.latest.data

data class MetaInfo(
    val city_id: String,
    val firstblood: Int,
    val firstlove: Firstlove,
    val last_103_kv: String,
    val latest_area_change_at: String,
    val leaderLevel: Int,
    val offline: Int,
    val passwordSet: Int,
    val sameLeaderShow: Int,
    val sex: Int
)
