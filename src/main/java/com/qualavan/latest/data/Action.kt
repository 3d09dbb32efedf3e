package com.qualavan.latest.data

/**
 * One action allowed on a channel's cards, e.g. "reply" for comments.
 */
data class Action(
    val action: String,
)
