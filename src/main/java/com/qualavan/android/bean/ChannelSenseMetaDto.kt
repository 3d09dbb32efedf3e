/*
 * Pairs an edited value with an optional PickDto; both fields default, so it can be built without
 * arguments.
 */
package com.qualavan.android.bean

data class ChannelSenseMetaDto(
    var edited: Int = 0,
    var pick: PickDto? = null,
)
