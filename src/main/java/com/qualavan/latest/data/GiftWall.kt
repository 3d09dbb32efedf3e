package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

/**
 * 礼物墙
 */
data class GiftWall(
    @SerializedName("buyUserId")
    val senderId: Int,
    @SerializedName("presentPrice")
    val price: Int,
    val user: User,
    val wallRank: Int

)
