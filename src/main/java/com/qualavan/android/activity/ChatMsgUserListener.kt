/*
 * Opens a simple chat with the user returned by an HTTP user lookup, passing along the given
 * source tag.
 */
package com.qualavan.android.activity

import android.content.Context
import com.qualavan.android.db.UserInfo
import com.qualavan.android.http.HttpAPI

class ChatMsgUserListener(val context : Context, val sourceTag : String?) : HttpAPI.Listener<UserInfo>() {
    override fun onSuccess(data: UserInfo?, msg: String?) {

        ChatMsgActivity.startChatSimple( context, data!!.userId, false, data.username, data.avatar,
            sourceTag )
    }
}
