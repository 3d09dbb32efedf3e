package com.qualavan.android.v2.module.channel.bean

/**
 * Channel kind offered when creating a channel: its icon resource and title.
 */
data class ChannelModelBean(
    val imgId: Int,
    val title: String?
)
