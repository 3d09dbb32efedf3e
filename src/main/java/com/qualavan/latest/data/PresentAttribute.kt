/*
 * Groups an attribute's icon, id, label type, link, title and title icon.
 */
package com.qualavan.latest.data

data class PresentAttribute(
    val icon: String,
    val id: Int,
    val labelType: Int,
    val link: String,
    val title: String,
    val titleIcon: String
)
