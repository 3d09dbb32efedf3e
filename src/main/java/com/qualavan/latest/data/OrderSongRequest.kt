/*
 * Pairs two Long ids with a message type string.
 */
package com.qualavan.latest.data

class OrderSongRequest(
    val id: Long,
    val songId: Long,
    val msgType: String = MSG_TYPE_GIVE
) {
    /**
     * msgType defaults to the give constant; callers pass MSG_TYPE_LIKE for the other kind.
     */
    companion object {
        const val MSG_TYPE_LIKE = "likesong"
        const val MSG_TYPE_GIVE = "givesong"
    }
}
