/*
 * Dialog fragment built with newInstance and set up by chained setAction and setOnDismiss calls
 * before showing. The dismiss callback runs from onDismiss, so it follows a button click as well
 * as any other close.
 */
package com.qualavan.latest.recharge

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.qualavan.android.R

/**
 * A payment result: a title, a message and one action button. The button runs its action and
 * closes the dialog; the dismiss action runs whenever the dialog goes away.
 */
class MessageDialog : DialogFragment() {

    /**
     * 0 makes the button show R.string.confirm.
     */
    private var actionRes = 0
    private var action: (() -> Unit)? = null
    /**
     * On a click, this runs after the action, since the click dismisses the dialog.
     */
    private var onDismiss: (() -> Unit)? = null

    companion object {
        fun newInstance(title: String, message: String): MessageDialog {
            val dialog = MessageDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
            return dialog
        }
    }

    fun setAction(textRes: Int, action: () -> Unit): MessageDialog {
        actionRes = textRes
        this.action = action
        return this
    }

    fun setOnDismiss(onDismiss: () -> Unit): MessageDialog {
        this.onDismiss = onDismiss
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.message).text = arguments?.getString("message")
        val button = view.findViewById<TextView>(R.id.btn_action)
        // Unlike SimpleActionDialog, this button never keeps the layout's text.
        if (actionRes != 0) {
            button.setText(actionRes)
        } else {
            button.setText(R.string.confirm)
        }
        button.setOnClickListener {
            // The action runs first; the dismiss that follows triggers onDismiss.
            action?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The property is invoked here, not this method; a null callback is skipped.
        onDismiss?.invoke()
    }
}
