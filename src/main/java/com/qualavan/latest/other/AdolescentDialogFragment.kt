/*
 * Dialog that shows whether adolescent mode is on and lets the user switch it. The status comes
 * from sameAdolescentShow in the locally stored user meta. Toggling opens
 * AdolescentPasswordDialogFragment, either to set a new password or to verify the stored one, and
 * the confirmed password leads to a server request. Only when the server answers with code 0 does
 * it update the local meta flag, save or clear the password in AdolescentPasswordStore, and close
 * itself.
 */
package com.qualavan.latest.other

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.qualavan.android.utils.LocalUserInfoUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qualavan.android.R
import com.qualavan.android.net.Api
import com.qualavan.android.net.response.BaseResponse
import com.qualavan.latest.net.NetUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/// 青少年模式入口弹窗：可在此开启或关闭青少年模式（密码在 AdolescentPasswordDialogFragment 内部采集）
class AdolescentDialogFragment : DialogFragment() {

    /**
     * Screen width minus a 20dp margin on each side, computed once when the fragment object is
     * created.
     */
    private val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f) * 2

    companion object {
        @JvmStatic
        fun show(activity: Activity?) {
            // A null activity or one that is not a FragmentActivity is ignored without notice,
            // since a fragment manager is needed to show the dialog.
            if (activity is FragmentActivity) {
                val fragment = newInstance()
                fragment.isCancelable = true
                // If show throws, for example after the activity's state has been saved, the
                // exception is only printed and no dialog appears.
                try {
                    fragment.show(activity.supportFragmentManager, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun newInstance(): AdolescentDialogFragment {
            return AdolescentDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the inflated layout define the visible shape, with
        // a 0.6 dim behind it.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setDimAmount(0.6f)
        }
        return inflater.inflate(R.layout.dialog_adolescent, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The width is applied in onStart, once the dialog window exists, so it overrides the
        // window's default width.
        dialog?.window?.setLayout(width, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The labels are drawn once from local meta; they are not refreshed while the dialog stays
        // open, because a successful toggle closes it.
        renderState()
        requireView().findViewById<TextView>(R.id.btnAdolescentCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.btnAdolescentToggle).setOnClickListener {
            toggleAdolescent()
        }
    }

    private fun isAdolescentOn(): Boolean {
        // Missing meta counts as off, and any positive sameAdolescentShow counts as on: 1 gives
        // on, 0 gives off.
        val meta = LocalUserInfoUtils.getUserMeta() ?: return false
        return meta.sameAdolescentShow > 0
    }

    private fun renderState() {
        if (isAdolescentOn()) {
            requireView().findViewById<TextView>(R.id.tvAdolescentStatus).text = "当前状态：已开启"
            requireView().findViewById<TextView>(R.id.tvAdolescentStatus).setTextColor(Color.parseColor("#FF2BB57A"))
            requireView().findViewById<TextView>(R.id.btnAdolescentToggle).text = "关闭青少年模式"
        } else {
            requireView().findViewById<TextView>(R.id.tvAdolescentStatus).text = "当前状态：未开启"
            requireView().findViewById<TextView>(R.id.tvAdolescentStatus).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.btnAdolescentToggle).text = "开启青少年模式"
        }
    }

    private fun toggleAdolescent() {
        // The branch follows the local flag: when off, the user sets a new password; when on, the
        // entry is checked against the stored hash.
        if (!isAdolescentOn()) {
            // 开启：弹出密码设置弹窗
            AdolescentPasswordDialogFragment.show(activity, AdolescentPasswordDialogFragment.MODE_SET_NEW,
                object : AdolescentPasswordDialogFragment.Listener {
                    override fun onPasswordConfirmed(password: String) {
                        callApi(true, password)
                    }
                })
        } else {
            // 关闭：验证密码
            if (!AdolescentPasswordStore.hasPassword()) {
                ToastUtils.showLong("未找到密码记录，请联系客服协助重置")
                return
            }
            AdolescentPasswordDialogFragment.show(activity, AdolescentPasswordDialogFragment.MODE_VERIFY,
                object : AdolescentPasswordDialogFragment.Listener {
                    override fun onPasswordConfirmed(password: String) {
                        callApi(false, password)
                    }
                })
        }
    }

    private fun callApi(turnOn: Boolean, plainPwd: String) {
        // The request sends only enable as "1" or "0"; plainPwd is used locally after the server
        // accepts the change.
        val enableValue = if (turnOn) "1" else "0"
        Api.getApiService().enableAdolescent(
            NetUtils.jsonRequestBody("enable", enableValue)
        ).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                ToastUtils.showLong("网络异常，请稍后重试")
                t.printStackTrace()
            }
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Only a parsed body with code 0 counts as success; a null body or any other code
                // shows the failure toast and keeps the dialog open.
                if (response.body()?.code == 0) {
                    // 同步本地用户信息中的青少年模式状态
                    LocalUserInfoUtils.getUserMeta()?.let {
                        // Stores 1 or 0, which makes isAdolescentOn give the new state the next
                        // time this dialog is opened.
                        it.sameAdolescentShow = if (turnOn) 1 else 0
                        LocalUserInfoUtils.saveUserMeta(it)
                    }
                    // The password is written or removed only after the server accepts the change,
                    // so a failed request leaves the stored hash as it was.
                    if (turnOn) {
                        AdolescentPasswordStore.setPassword(plainPwd)
                        ToastUtils.showLong("已开启青少年模式")
                    } else {
                        AdolescentPasswordStore.clear()
                        ToastUtils.showLong("已关闭青少年模式")
                    }
                    // dismissAllowingStateLoss lets the dialog close even when the response
                    // arrives after the activity's state has been saved.
                    dismissAllowingStateLoss()
                } else {
                    ToastUtils.showLong("操作失败，请稍后重试")
                }
            }
        })
    }
}
