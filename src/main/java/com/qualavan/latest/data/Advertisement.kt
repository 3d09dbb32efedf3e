/*
 * Holds an advertisement's title, image source and URL, as nested in AppConfig.
 */
package com.qualavan.latest.data

data class Advertisement(
    val title: String,
    val src: String,
    val url: String
)
