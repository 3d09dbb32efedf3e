/*
 * Immutable pairing of a user with a lastViewAt value.
 */
package com.qualavan.android.db

data class OnlineUserInfo(val user: UserInfo, val lastViewAt: Long)
