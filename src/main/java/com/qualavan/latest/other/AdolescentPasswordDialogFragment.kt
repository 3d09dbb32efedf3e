/*
 * Dialog that collects a four-character password in one of two modes passed through its arguments.
 * In set-new mode the first entry is kept in firstInput and the same field is reused for a second
 * entry; only a matching pair reaches the listener. In verify mode the entry is checked against
 * AdolescentPasswordStore and reaches the listener only when it matches. The listener is held in
 * an instance field set by show and cleared in onDestroyView.
 */
package com.qualavan.latest.other

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qualavan.android.R

/**
 * 青少年模式密码弹窗
 *
 * mode = MODE_SET_NEW  → 开启时，设置新密码（输入两次）
 * mode = MODE_VERIFY   → 关闭时验证密码
 */
class AdolescentPasswordDialogFragment : DialogFragment() {

    /**
     * Receives the plain password once it has been confirmed twice or verified, just before the
     * dialog closes.
     */
    interface Listener {
        fun onPasswordConfirmed(password: String)
    }

    companion object {
        const val MODE_SET_NEW = 1
        const val MODE_VERIFY  = 2

        private const val ARG_MODE = "mode"

        /**
         * The mode travels in the arguments and is read back in onCreateView, while the listener
         * is assigned directly to the new instance.
         */
        fun show(activity: Activity?, mode: Int, listener: Listener) {
            if (activity !is FragmentActivity) return
            val fragment = AdolescentPasswordDialogFragment().apply {
                arguments = Bundle().apply { putInt(ARG_MODE, mode) }
            }
            fragment.listener = listener
            fragment.isCancelable = true
            try {
                fragment.show(activity.supportFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var listener: Listener? = null
    /**
     * Defaults to verify until onCreateView reads the argument.
     */
    private var mode: Int = MODE_VERIFY
    /**
     * Screen width minus a 40dp margin on each side.
     */
    private val dialogWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f) * 2

    // 首次设置模式下，第一轮输入的密码（用于二次确认）
    private var firstInput: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setDimAmount(0.6f)
        }
        // Missing arguments or a missing key both fall back to MODE_VERIFY; any other value, such
        // as 3, renders the verify text, but onConfirm then matches no branch.
        mode = arguments?.getInt(ARG_MODE, MODE_VERIFY) ?: MODE_VERIFY
        return inflater.inflate(R.layout.dialog_adolescent_password, container, false)
    }

    override fun onDestroyView() {
        // Drops the reference to the caller's callback object once the views are gone.
        listener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (mode == MODE_SET_NEW) {
            renderSetNewFirst()
        } else {
            renderVerify()
        }

        requireView().findViewById<TextView>(R.id.btnPwdCancel).setOnClickListener {
            // Hides the keyboard before closing so it does not stay open over the activity.
            KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.etPwd))
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.btnPwdConfirm).setOnClickListener {
            onConfirm()
        }

        // 弹窗出现后延迟弹起键盘
        requireView().findViewById<EditText>(R.id.etPwd).requestFocus()
        // Focus is taken at once, but the soft keyboard is requested 150 ms later, giving the
        // dialog window time to appear.
        requireView().findViewById<EditText>(R.id.etPwd).postDelayed({
            KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.etPwd))
        }, 150)
    }

    // ── 渲染方法 ─────────────────────────────────────────────────────────────

    private fun renderSetNewFirst() {
        // Each render clears the field and hides the error, so showError has to run after a
        // render, as it does in onConfirm.
        requireView().findViewById<TextView>(R.id.tvPwdTitle).text = "设置青少年模式密码"
        requireView().findViewById<TextView>(R.id.tvPwdHint).text  = "请设置 4 位数字密码，关闭青少年模式时需要输入"
        requireView().findViewById<EditText>(R.id.etPwd).hint       = "请输入 4 位数字密码"
        requireView().findViewById<EditText>(R.id.etPwd).setText("")
        requireView().findViewById<TextView>(R.id.tvPwdError).visibility = View.INVISIBLE
    }

    private fun renderSetNewConfirm() {
        requireView().findViewById<TextView>(R.id.tvPwdTitle).text = "确认密码"
        requireView().findViewById<TextView>(R.id.tvPwdHint).text  = "请再次输入 4 位数字密码以确认"
        requireView().findViewById<EditText>(R.id.etPwd).hint       = "请再次输入"
        requireView().findViewById<EditText>(R.id.etPwd).setText("")
        requireView().findViewById<TextView>(R.id.tvPwdError).visibility = View.INVISIBLE
    }

    private fun renderVerify() {
        requireView().findViewById<TextView>(R.id.tvPwdTitle).text = "关闭青少年模式"
        requireView().findViewById<TextView>(R.id.tvPwdHint).text  = "请输入开启时设置的 4 位数字密码"
        requireView().findViewById<EditText>(R.id.etPwd).hint       = "请输入密码"
        requireView().findViewById<EditText>(R.id.etPwd).setText("")
        requireView().findViewById<TextView>(R.id.tvPwdError).visibility = View.INVISIBLE
    }

    // ── 逻辑 ─────────────────────────────────────────────────────────────────

    private fun onConfirm() {
        // Only the length is checked; an empty field gives an empty string and fails with the hint
        // message.
        val pwd = requireView().findViewById<EditText>(R.id.etPwd).text?.toString() ?: ""
        if (pwd.length != 4) {
            showError("请输入 4 位数字密码")
            return
        }

        when (mode) {
            MODE_SET_NEW -> {
                // A null firstInput marks the first round: entering 1234 stores it and switches
                // the labels to confirmation.
                if (firstInput == null) {
                    // 第一次输入，保存后切换到二次确认状态
                    firstInput = pwd
                    renderSetNewConfirm()
                } else {
                    // 二次确认
                    if (firstInput == pwd) {
                        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.etPwd))
                        listener?.onPasswordConfirmed(pwd)
                        dismissAllowingStateLoss()
                    } else {
                        firstInput = null
                        renderSetNewFirst()
                        showError("两次输入不一致，请重新设置")
                    }
                }
            }
            MODE_VERIFY -> {
                // When no hash is stored, verify returns false, so this case also shows the
                // wrong-password error.
                if (AdolescentPasswordStore.verify(pwd)) {
                    KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.etPwd))
                    listener?.onPasswordConfirmed(pwd)
                    dismissAllowingStateLoss()
                } else {
                    // Clears the field so the next attempt starts empty, while the error stays
                    // visible.
                    requireView().findViewById<EditText>(R.id.etPwd).setText("")
                    showError("密码错误，请重试")
                }
            }
        }
    }

    private fun showError(msg: String) {
        // The error view is kept INVISIBLE rather than GONE elsewhere, so showing it here does not
        // shift the layout.
        requireView().findViewById<TextView>(R.id.tvPwdError).text = msg
        requireView().findViewById<TextView>(R.id.tvPwdError).visibility = View.VISIBLE
    }
}
