/*
 * Holds one announcement: id, title, description, and created_at and out_date as Ints.
 */
package com.qualavan.latest.data

data class Announcement(
    val created_at: Int,
    val description: String,
    val id: Long,
    val out_date: Int,
    val title: String
)
