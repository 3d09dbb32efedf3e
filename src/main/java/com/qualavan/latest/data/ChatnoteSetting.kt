/*
 * Groups an Int show flag, a list of nicknames and one self nickname.
 */
package com.qualavan.latest.data

data class ChatnoteSetting(
    val isShow: Int,
    val nicknameList: List<String>,
    val selfNickname: String
)
