/*
 * Holds configuration values in one data class; skin, cates and user are declared nullable, while
 * every other field is non-null.
 */
package com.qualavan.latest.data

data class Config(
    val hide: Int,
    val noSubscribeNotify: Int,
    val announcement: Announcement,
    val latest: String,
    val latest_sense_id: Int,
    val latest_sense_updated_at: Int,
    val sense: Sense,
    val skin: Skin?,
    val tabs: Tabs,
    val to_tag_ids: List<Int>,
    val cates: List<Int>?,
    val user: Owner?,
)
