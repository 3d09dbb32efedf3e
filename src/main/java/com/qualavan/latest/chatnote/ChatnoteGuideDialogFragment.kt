/*
 * Shows a dimmed prompt, at most once, that offers the chat-note tutorial. show checks a flag
 * stored through SPUtils, displays the dialog and sets the flag straight away. One button only
 * closes the dialog; the other opens ChatnoteGuideActivity and then closes it.
 */
package com.qualavan.latest.chatnote

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.qualavan.android.R

class ChatnoteGuideDialogFragment : DialogFragment() {

    companion object {
        private const val HAS_SHOWN_CHATNOTE_GUIDE = "has_show_chatnote_tutorial"

        // Shows the guide dialog only once
        @JvmStatic
        fun show(context: FragmentActivity) {
            // An absent key reads as false, so the first call shows the dialog.
            if (!SPUtils.getInstance().getBoolean(HAS_SHOWN_CHATNOTE_GUIDE)) {
                ChatnoteGuideDialogFragment().show(context.supportFragmentManager, null)
                // The flag is set as soon as the dialog is shown, not when a button is tapped, so
                // closing it by any means still keeps it from showing again.
                SPUtils.getInstance().put(HAS_SHOWN_CHATNOTE_GUIDE, true)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Full width with content height; the transparent background lets the layout's own
            // shape show, and 0.8 dims the screen behind it strongly.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0.8f)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chatnote_guide_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tutorial).setOnClickListener {
            // The guide is started from the host activity first, then the dialog closes without
            // waiting for saved state.
            ChatnoteGuideActivity.show(requireActivity())
            dismissAllowingStateLoss()
        }
    }
}
