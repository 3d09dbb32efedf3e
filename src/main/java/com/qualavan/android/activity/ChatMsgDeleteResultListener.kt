/*
 * Reports the result of deleting a chat's messages. On success it shows a toast and reruns the
 * message load in the current mode; on failure it shows the returned message.
 */
package com.qualavan.android.activity

import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.ResultListener

class ChatMsgDeleteResultListener(private val activity: ChatMsgActivity) : ResultListener {
    override fun onSuccess() {
        ToastUtils.showShort(R.string.prompt_success)
        activity.LoadMessagesTask(activity.currentMode)
            .execute()
    }

    override fun onFail(message: String) {
        ToastUtils.showLong(message)
    }
}
