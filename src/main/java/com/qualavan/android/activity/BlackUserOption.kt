/*
 * Supplies the block-user button on the chat screen. Pressing it passes the activity, its HTTP
 * client and the current chat id to BlockListManager.blockContact, with the block-confirmation
 * string as its label.
 */
package com.qualavan.android.activity

import android.app.Dialog
import com.qualavan.android.R
import app.share.BlockListManager
import app.share.DialogUtils

class BlackUserOption(private val activity: ChatMsgActivity) : DialogUtils.DialogButton() {
    override fun onClick(dialog: Dialog) {
        BlockListManager.blockContact(activity, activity.mHttp, activity.chatId, null)
    }

    override fun getTitle(): String {
        return activity.getString(R.string.black_user_yes)
    }

    /**
     * Uses the same destructive style as the delete buttons.
     */
    override fun getStyle(): Int {
        return DialogUtils.DialogButton.STYLE_DESTRUCTIVE
    }
}
