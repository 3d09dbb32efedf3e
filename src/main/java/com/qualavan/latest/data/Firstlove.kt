/*
 * Pairs a love_user_id with a sense_id, both plain Int values.
 */
package com.qualavan.latest.data

data class Firstlove(
    val love_user_id: Int,
    val sense_id: Int
)
