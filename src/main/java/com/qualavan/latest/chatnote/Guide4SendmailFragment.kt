/*
 * Shows the chat email from AppEnvironment in two text views and wires two taps: the hint copies
 * that address to the clipboard with a confirming toast, and goWechat launches another app by its
 * package name. The hint's placeholder is replaced only when the string resource contains that
 * exact text; otherwise the hint shows unchanged.
 */
package com.qualavan.latest.chatnote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.net.AppEnvironment

class Guide4SendmailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide_4_sendmail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup goes through requireView, which is non-null here because onViewCreated runs
        // after the view exists.
        requireView().findViewById<TextView>(R.id.mail).text = AppEnvironment.chatEmail
        // the hint text holds a placeholder address that is swapped for the real one
        requireView().findViewById<TextView>(R.id.hint).text = getString(R.string.chatnote_sendmail_hint).replace("1@mail.example", AppEnvironment.chatEmail)
        requireView().findViewById<TextView>(R.id.hint).setOnClickListener {
            ClipboardUtils.copyText(AppEnvironment.chatEmail)
            ToastUtils.showLong("邮箱已复制")
        }
        requireView().findViewById<TextView>(R.id.goWechat).setOnClickListener {
            AppUtils.launchApp("com.tencent.mm")
        }
    }
}
