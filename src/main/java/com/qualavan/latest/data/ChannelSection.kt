/*
 * Groups a mutable list of channels under one tag's id and name.
 */
package com.qualavan.latest.data

data class ChannelSection(
    val channels: MutableList<Channel>,
    val tagId: Int,
    val tagName: String
)
