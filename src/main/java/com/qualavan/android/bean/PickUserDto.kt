/*
 * Holds a picking user's record and maps it to a UserInfo with only the id and avatar set.
 */
package com.qualavan.android.bean

import com.qualavan.android.db.UserInfo

data class PickUserDto(
    var createdAt: Long,
    var id: Long,
    var avatar: String,
    var userId: Long
) {
    fun toUserInfo(): UserInfo? {
        // Negative ids return null; zero still converts.
        if (userId < 0) return null;

        return UserInfo().apply {
            this.userId = this@PickUserDto.userId
            this.avatar = this@PickUserDto.avatar
        }
    }
}
