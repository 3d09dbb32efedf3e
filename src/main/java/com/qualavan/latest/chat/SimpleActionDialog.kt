/*
 * Dialog fragment built with newInstance, then given its button text and action by setAction
 * before it is shown.
 */
package com.qualavan.latest.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.qualavan.android.R

/**
 * A message with one action button; the button runs its action and closes the dialog.
 */
class SimpleActionDialog : DialogFragment() {

    /**
     * 0 keeps the button text from the layout.
     */
    private var actionRes = 0
    /**
     * Kept only in this instance, not in the arguments that hold the message.
     */
    private var action: (() -> Unit)? = null

    companion object {
        fun newInstance(message: String): SimpleActionDialog {
            val dialog = SimpleActionDialog()
            dialog.arguments = Bundle().apply { putString("message", message) }
            return dialog
        }
    }

    fun setAction(textRes: Int, action: () -> Unit): SimpleActionDialog {
        actionRes = textRes
        this.action = action
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_simple_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.message).text = arguments?.getString("message")
        val button = view.findViewById<TextView>(R.id.btn_action)
        if (actionRes != 0) {
            button.setText(actionRes)
        }
        button.setOnClickListener {
            // The action runs before the dialog closes; with no action set, the button only closes
            // it.
            action?.invoke()
            // State loss is allowed, so a click that comes after the host saved its state still
            // closes the dialog.
            dismissAllowingStateLoss()
        }
    }
}
