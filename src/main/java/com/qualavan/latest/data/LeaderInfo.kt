/*
 * Gson model of a user's leader level and integral, where sameIntegral and nextSameIntegral map to
 * levelIntegral and nextLevelIntegral.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

data class LeaderInfo (
    val createAt:Long,
    val differIntegral:Int,
    val id:Int,
    val level:Int,
    @SerializedName("sameIntegral")
    val levelIntegral:Int,
    val nextLevel:Int,
    @SerializedName("nextSameIntegral")
    val nextLevelIntegral:Int,
    val userId:Int,
    val userIntegral:Int,
    val validAt:Long
)
