/*
 * Compact channel summary; config is nullable here, unlike in ChannelDetail.
 */
package com.qualavan.latest.data

data class Channel(
    val cate: Int,
    val icon: String,
    val id: Long,
    val mode: Int,
    val name: String,
    val description: String,
    val times: Int, //打卡次数
    val user_id: Int,
    val verify: Int,
    val config: Config?
)
