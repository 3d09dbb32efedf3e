package com.qualavan.latest.data

/**
 * Card settings of a channel's config; actions lists what may be done on its cards.
 */
data class Sense(
    val actions: List<Action>,
)
