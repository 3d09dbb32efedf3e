/*
 * Presents an update prompt as a dialog fragment whose version, message and URL are carried in its
 * arguments Bundle, so they survive recreation. show builds the fragment through newInstance, sets
 * whether it can be cancelled, and adds it to the activity's support fragment manager.
 * onCreateView styles the window, onStart sizes it, and onViewCreated fills in the texts and wires
 * up the two buttons. Either button dismisses the dialog only when it is cancelable, so a
 * non-cancelable prompt stays open after the user acts.
 */
package com.qualavan.latest.other

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qualavan.android.R
import com.qualavan.latest.util.SameUtils

import app.share.UpdateHelper

/**
 * 版本更新对话框
 */
class UpdateDialogFragment : DialogFragment() {

    /**
     * Dialog width is the value from ScreenUtils.getScreenWidth() minus 40 dp converted by SizeUtils.dp2px on each side, fixed
     * when the fragment is constructed.
     */
    private val width: Int = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f) * 2


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window already exists here because DialogFragment creates its dialog before
        // onCreateView. The transparent background lets the layout draw its own shape, and the dim
        // amount of 0.6 darkens the content behind the dialog.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setDimAmount(0.6f)
            it.setAttributes(it.attributes)
        }

        return inflater.inflate(R.layout.fragment_plugin_update, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, which shows the dialog, so this width replaces the
        // window's default width; for example, a 1080 px screen at density 3 gives 1080 − 120 × 2
        // = 840 px.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val version = requireArguments().getString(ARG_VERSION)
        val message = requireArguments().getString(ARG_MESSAGE)
        val url = requireArguments().getString(ARG_URL)

        requireView().findViewById<TextView>(R.id.updateTitle)?.text = getString(R.string.plugin_new_version, version)
        requireView().findViewById<TextView>(R.id.updateMessage)?.text = message

        requireView().findViewById<TextView>(R.id.goMarket)?.setOnClickListener {
            SameUtils.goMarket()
            if (isCancelable) {
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<TextView>(R.id.update)?.setOnClickListener {
            UpdateHelper.installWithPermission(activity, url)
            if (isCancelable) {
                dismissAllowingStateLoss()
            }
        }

    }

    companion object {

        const val ARG_VERSION = "version"
        const val ARG_MESSAGE = "message"
        const val ARG_URL = "url"
        /**
         * 显示版本升级提示
         * @param activity Activity
         * @param version 版本号
         * @param message 升级内容
         * @param url 升级URL
         * @param cancelable 是否可取消
         */
        @JvmStatic
        fun show(activity: Activity?, version: String?, message: String?, url: String, cancelable: Boolean = false) {
            // Anything other than a FragmentActivity, including null, shows nothing. Exceptions
            // from show, such as one thrown after the fragment manager has saved its state, are
            // printed and swallowed.
            if (activity is FragmentActivity) {
                val fragment = newInstance(version, message, url)
                fragment.isCancelable = cancelable
                try {
                    fragment.show(activity.supportFragmentManager, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun newInstance(version: String?, message: String?, url: String?): UpdateDialogFragment {
            val args = Bundle()
            args.putString(ARG_VERSION, version)
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_URL, url)

            val fragment = UpdateDialogFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
