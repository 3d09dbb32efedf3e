/*
 * Dialog fragment built with newInstance and set up through chained setAction and setNegative
 * calls before it is shown; onViewCreated binds both buttons the same way through bindButton.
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
 * A title and a message with an optional action button and an optional negative button. Each
 * button runs its listener, if any, and closes the dialog; a button never set stays hidden.
 */
class SimpleMessageDialog : DialogFragment() {

    /**
     * Text resource 0 hides the action button.
     */
    private var actionRes = 0
    private var actionListener: View.OnClickListener? = null
    /**
     * Text resource 0, the default, hides the negative button.
     */
    private var negativeRes = 0
    private var negativeListener: View.OnClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(title: String, message: String): SimpleMessageDialog {
            val dialog = SimpleMessageDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
            return dialog
        }
    }

    /**
     * A null listener still shows the button, which then only closes the dialog.
     */
    fun setAction(textRes: Int, listener: View.OnClickListener?): SimpleMessageDialog {
        actionRes = textRes
        actionListener = listener
        return this
    }

    /**
     * JvmOverloads gives Java callers a one-argument form with no listener.
     */
    @JvmOverloads
    fun setNegative(textRes: Int, listener: View.OnClickListener? = null): SimpleMessageDialog {
        negativeRes = textRes
        negativeListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_simple_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.message).text = arguments?.getString("message")
        // Button settings are read only here, so setAction and setNegative must come before the
        // view is created.
        bindButton(view.findViewById(R.id.btn_action), actionRes, actionListener)
        bindButton(view.findViewById(R.id.btn_negative), negativeRes, negativeListener)
    }

    private fun bindButton(button: TextView, textRes: Int, listener: View.OnClickListener?) {
        // The text resource alone decides visibility; a listener given with 0 is never shown or
        // called.
        if (textRes == 0) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.setText(textRes)
        button.setOnClickListener {
            listener?.onClick(it)
            // Dismissed with state loss allowed, so a click after the host saved its state still
            // closes the dialog.
            dismissAllowingStateLoss()
        }
    }
}
