/*
 * Holds five non-null strings: description, empty_description, style, title and url.
 */
package com.qualavan.latest.data

data class Content(
    val description: String,
    val empty_description: String,
    val style: String,
    val title: String,
    val url: String
)
