/*
 * Gson-mapped chat status: integer lock and media flags plus a message.
 */
package com.qualavan.latest.chat

import com.google.gson.annotations.SerializedName

data class ChatState(
    @SerializedName("isLocked")
    val isLocked: Int,
    @SerializedName("mediaAllow")
    val isMediaAllow: Int,
    val msg: String
)
