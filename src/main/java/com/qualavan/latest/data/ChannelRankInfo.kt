/*
 * Groups two nullable rankings with a mutable list of awards.
 */
package com.qualavan.latest.data

data class ChannelRankInfo(
    val topRank: TopRank?,
    val top30Rank: TopRank?,
    val awardList: MutableList<Award>
)
