/*
 * Base for dialogs anchored to the bottom of the screen. onCreateDialog builds a full-width,
 * transparent and dimmed window and routes back presses through onBack. onCreateView inflates the
 * subclass layout, and onStart sets the final width and height. Subclasses can override the style,
 * dim amount, height and back handling.
 */
package com.qualavan.latest.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualavan.android.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
abstract class BottomDialogFragment : Hilt_BottomDialogFragment() {

    abstract val layoutResId: Int

    open val dialogStyle: Int
        get() = R.style.SameDialog

    open val dimAmount
        get() = 0.6f

    open val height
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    // Return true to consume the back press
    open fun onBack() = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireContext(), dialogStyle) {
            // The dialog closes on back only when onBack returns false.
            override fun onBackPressed() {
                if (!onBack()) {
                    super.onBackPressed()
                }
            }
        }
        dialog.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(dimAmount)

            // place at the bottom
            val attr = attributes
            attr.gravity = Gravity.BOTTOM
            attributes = attr
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(layoutResId, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog, so this call replaces the wrap-content height from
        // onCreateDialog with the value of height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }
}
