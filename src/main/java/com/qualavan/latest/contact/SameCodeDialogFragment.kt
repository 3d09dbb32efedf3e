/*
 * A bottom dialog shows either the current user's code, with copy and WeChat share actions, or a
 * user-not-found message. The int type argument picks which one. show() builds the fragment
 * through newInstance, so the type is stored in the arguments bundle and is restored when the
 * fragment is recreated. It attaches the dialog to the top activity only when that activity is an
 * AppCompatActivity. onViewCreated wires close, copy and share first, and then switches the two
 * layouts by type.
 */
package com.qualavan.latest.contact

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.share.ImageUtils
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.WeChatShare
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.qualavan.android.R.id
import com.qualavan.android.R
import com.qualavan.latest.base.BottomDialogFragment

class SameCodeDialogFragment : BottomDialogFragment() {
    companion object {
        /**
         * Bundle key under which newInstance stores the display type.
         */
        const val ARG_TYPE = "type"
        const val TYPE_SHARE_MY_CODE = 0
        const val TYPE_USER_NOT_FOUND = 1

        /**
         * Private, so every instance is created with its type argument already set.
         */
        private fun newInstance(type: Int): SameCodeDialogFragment {
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            val fragment = SameCodeDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * @param type 0 显示自己的same号, 1显示找不到用户
         */
        fun show(type: Int) {
            val top = ActivityUtils.getTopActivity()
            // If the top activity is missing or not an AppCompatActivity, nothing is shown and the
            // caller gets no signal.
            if (top is AppCompatActivity) {
                newInstance(type).show(top.supportFragmentManager, null)
            }
        }
    }

    override val layoutResId: Int get() {
        return R.layout.fragment_dialog_my_same_code
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close)
            .setOnClickListener {
                // dismissAllowingStateLoss lets the dismissal go through without throwing even
                // after the host's state has been saved.
                dismissAllowingStateLoss()
            }
        requireView().findViewById<TextView>(R.id.shareCopy)
            .setOnClickListener {
                // Copies whatever the code view currently shows, which is set only in the
                // share-my-code branch below.
                ClipboardUtils.copyText(requireView().findViewById<TextView>(R.id.sameCode).text)
                ToastUtils.showShort(R.string.copied)
                dismissAllowingStateLoss()
            }
        requireView().findViewById<TextView>(R.id.shareWechat)
            .setOnClickListener {
                // The dialog is dismissed right after the image load starts, so the share runs in
                // the callback after dismissal and uses the context captured before the load.
                val shareContext = requireContext()
                // The avatar is loaded with the logo as placeholder, and the bitmap the callback
                // receives becomes the share thumbnail.
                ImageUtils.loadImageWithPlaceholder(context, LocalUserInfoUtils.getLocalUser().avatar, true, com.qualavan.android.R.drawable.logo) { bitmap, _ ->
                    WeChatShare.shareWebPage(
                        shareContext,
                        "https://a.app.qq.com/o/simple.jsp?pkgname=com.qualavan.android",
                        LocalUserInfoUtils.getSimpleUser().name + "邀请你来玩same",
                        "我的same号是: " + LocalUserInfoUtils.getCurrentUserId(),
                        bitmap,
                        false
                    )
                }
                dismissAllowingStateLoss()
            }
        // Bundle.getInt returns 0 when the key is absent, which selects the share-my-code layout.
        // With no arguments at all, type is null, neither branch runs and the layouts stay as
        // inflated.
        val type = arguments?.getInt(ARG_TYPE)
        if (type == TYPE_SHARE_MY_CODE) {
            // The code displayed, and later copied, is the current user id as a decimal string.
            requireView().findViewById<TextView>(R.id.sameCode).text =
                LocalUserInfoUtils.getCurrentUserId().toString()
            requireView().findViewById<LinearLayout>(R.id.sameCodeLayout).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.GONE
        } else if (type == TYPE_USER_NOT_FOUND) {
            requireView().findViewById<LinearLayout>(R.id.sameCodeLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.VISIBLE
        }
    }
}
