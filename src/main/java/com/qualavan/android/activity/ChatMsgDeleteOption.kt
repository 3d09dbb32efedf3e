/*
 * Confirm button that clears the current chat. It deletes the chat's catalog, removes the stored
 * messages on a background thread, and asks MessageManager to delete the messages; the listener
 * reports the result.
 */
package com.qualavan.android.activity

import android.app.Dialog
import app.share.DialogUtils
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.TaskExecutor
import com.qualavan.android.R
import com.qualavan.android.db.ChatContact
import com.qualavan.android.db.ChatMessage
import com.qualavan.im.business.CatalogManager
import com.qualavan.im.business.MessageManager

class ChatMsgDeleteOption(private val activity: ChatMsgActivity) : DialogUtils.DialogButton() {
    override fun onClick(dialog: Dialog) {

        CatalogManager.deleteCatalog(ChatContact.getContactId(activity.chatId, false), null)

        // Runs off the main thread, with no ordering against the MessageManager call below.
        TaskExecutor.getInstance().execute {
            ChatMessage.delete(LocalUserInfoUtils.getInstance().userId,
                    activity.chatId)
        }

        MessageManager.deleteMessages(LocalUserInfoUtils.getInstance().userId,activity.chatId, ChatMsgDeleteResultListener(activity))
    }

    override fun getTitle(): String {
        return activity.getString(R.string.dialog_title_confirm_ok)
    }

}
