/*
 * Plain data holder for a catalog entry, with its id, uid, touch time, badge count and optional
 * message fields.
 */
package com.qualavan.database.entity

data class OldCatalogEntity(
    val catalog_id: String,
    val badge: Int = 0,
    val touch_time: Long,
    val uid: Long,
    val msg_id: String? = null,
    val seq: String? = null,
    val draft: String? = null,
    val msg_media: String? = null,
    val time_stamp: Long = 0
)
