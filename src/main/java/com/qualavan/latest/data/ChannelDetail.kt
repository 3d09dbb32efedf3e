/*
 * Full channel record with its owner, related channels and counters; config and user are non-null.
 */
package com.qualavan.latest.data

/**
 * Uses Long for user_id while Channel uses Int, so converting between them needs care.
 */
data class ChannelDetail(
    val book_times: Int, //预约次数
    val cate: Int, //团队频道,1团队,0个人
    val category_id: Int, //频道分类id
    val config: Config,
    val created_at: Int,
    val description: String,
    val icon: String,
    val id: Long,
    val is_active: Int,
    val is_event: Int,
    val is_private: Int,
    val link: String,
    val mode: Int,
    val name: String,
    val recommend: Int, //推荐
    val refs: List<Channel>,
    val subscribe: Int, //已订阅的人
    val times: Int, //打卡次数
    val updated_at: Int,
    val user: UserInfo,
    val user_id: Long,
    val verify: Int
)
