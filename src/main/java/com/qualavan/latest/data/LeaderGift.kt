/*
 * Gson model of one gift in a leader level's list, renaming txt to name.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

data class LeaderGift(
    @SerializedName("txt")
    val name:String,
    @SerializedName("presentSmallPath")
    val iconUrl:String,
    @SerializedName("presentNum")
    val amount:Int
)
