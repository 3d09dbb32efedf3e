/*
 * Holds one ad banner's image source, link, title, category, id and slot name.
 */
package com.qualavan.latest.data

data class AdBanner(
    val category: String,
    val id: Int,
    val link: String,
    val slotName: String,
    val src: String,
    val title: String
)
