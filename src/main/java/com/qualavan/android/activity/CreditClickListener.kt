/*
 * Opens the credit screen when clicked, starting it through the message dialog with an intent
 * built on the activity's application context.
 */
package com.qualavan.android.activity

import android.content.Intent
import android.view.View
import com.qualavan.latest.chat.MyCreditActivity
import com.qualavan.latest.chat.SimpleMessageDialog

class CreditClickListener(private val dialog: SimpleMessageDialog, private val activity: ChatMsgActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.startActivity(Intent(activity.applicationContext, MyCreditActivity::class.java))
    }
}
