/*
 * Immutable value holding an award's rank, title, content type and gift list.
 */
package com.qualavan.latest.data

data class Award(
    val contentType: String,
    val list: List<Gift>,
    val rank: Int,
    val title: String
)
