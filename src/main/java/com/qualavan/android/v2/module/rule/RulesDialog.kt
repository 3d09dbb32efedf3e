/*
 * Shows a full-screen rules prompt and forwards taps to a RulesListener. Cancel and "ensure read"
 * call onGotoInfo and leave the dialog open. The send button and dialog_rule_tv_tv close the
 * dialog and call onEnsure, whose flag tells the two apart.
 */
package com.qualavan.android.v2.module.rule

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.qualavan.android.R

class RulesDialog(context: Context, listener: RulesListener) :
    Dialog(context, R.style.RulesDialogTheme), View.OnClickListener {

    val mListener: RulesListener = listener

    init {
        // The window attributes are copied and then changed, so the theme's other settings stay
        // while width and height become MATCH_PARENT; the zero decor padding removes the inset
        // around the content.
        val window = window
        if (window != null) {
            val para = WindowManager.LayoutParams()

            window.setGravity(Gravity.CENTER)
            window.decorView.setPadding(0, 0, 0, 0)
            para.copyFrom(window.attributes)
            para.width = WindowManager.LayoutParams.MATCH_PARENT
            para.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = para
        }
        val view = LayoutInflater.from(context).inflate(R.layout.layout_rules_stand, null)
        setContentView(view)

        view.findViewById<View>(R.id.dialog_rule_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_rule_ensure_read).setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_rule_ensure_send).setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_rule_tv_tv).setOnClickListener(this)
        val textView = view.findViewById<TextView>(R.id.dialog_rule_title)
        textView.setText(R.string.rule_dialog_title)
    }

    override fun onClick(v: View) {
        // cancel gives onGotoInfo(false) and ensure_read gives onGotoInfo(true), with no dismiss.
        when (v.id) {
            R.id.dialog_rule_cancel -> mListener.onGotoInfo(false)
            R.id.dialog_rule_ensure_read -> mListener.onGotoInfo(true)
            else -> {
                // Covers dialog_rule_ensure_send, which gives onEnsure(true), and
                // dialog_rule_tv_tv, which gives onEnsure(false); the dialog is dismissed before
                // the listener runs.
                dismiss()
                mListener.onEnsure(v.id == R.id.dialog_rule_ensure_send)
            }
        }
    }

}
