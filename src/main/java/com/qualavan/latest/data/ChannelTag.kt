package com.qualavan.latest.data

/**
 * Channel tag offered when creating a channel; id also serves as the chip's view id.
 */
data class ChannelTag(
    val id: Int,
    val name: String,
)
