/*
 * Pairs a leader level number with its list of LeaderGift entries.
 */
package com.qualavan.latest.data

data class LeaderLevel(
    val leaderLevel:Int,
    val presentList:List<LeaderGift>
)
