package com.qualavan.latest.data

/**
 * Body for sending a gift, directly or from the package; packageId 0 means a direct send.
 */
class SendGiftRequest(
    val friendId: Int,
    val presentNo: Int,
    val packageId: Int,
    val senseId: Long,
    val num: Int
)
