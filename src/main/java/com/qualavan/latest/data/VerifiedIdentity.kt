/*
 * Holds three String fields, bg_color, title and url, as one immutable value.
 */
package com.qualavan.latest.data

data class VerifiedIdentity (
    val bg_color: String,
    val title: String,
    val url: String,
)
