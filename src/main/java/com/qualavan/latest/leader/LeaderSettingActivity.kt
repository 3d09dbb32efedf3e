/*
 * Settings screen with two checkboxes, leader icon and leader decoration. Each box starts from
 * stored state, and each toggle calls setLeaderIconShow with a different first flag. The icon box
 * reads its state from the account's user meta. The decoration box reads a local preference, which
 * is rewritten only after the server call succeeds.
 */
package com.qualavan.latest.leader

import android.widget.CheckBox
import app.share.AccountManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.source.SameViewModel
import androidx.activity.viewModels

class LeaderSettingActivity : BaseActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_leader_setting
    override val titleResId: Int
        get() = R.string.activity_setting_name

    private val viewModel: SameViewModel by viewModels()

    override fun initViews() {
        // Both initial states are set before the listeners are attached, so these assignments
        // don't trigger server calls.
        findViewById<CheckBox>(R.id.showLeaderIcon).apply {
            // Missing user meta leaves the box unchecked.
            isChecked = AccountManager.getUserMeta()?.sameLeaderShow == 1
        }
        findViewById<CheckBox>(R.id.showLeaderDecoration).apply {
            isChecked = SPUtils.getInstance()
                .getBoolean("leader_decoration_show")
        }
    // The first argument is false here and true for decoration; the icon state is not saved
    // locally.
    findViewById<CheckBox>(R.id.showLeaderIcon).setOnCheckedChangeListener { _, isChecked ->
            viewModel.setLeaderIconShow(false, isChecked, object : ResultListener {
                override fun onSuccess() {
                    if (isChecked) {
                        ToastUtils.showShort(R.string.photo_decoration_leader_tips1)
                    }
                }

                override fun onFail(message: String) {

                }
            })
        }
        findViewById<CheckBox>(R.id.showLeaderDecoration).setOnCheckedChangeListener { _, isChecked ->
            viewModel.setLeaderIconShow(true, isChecked, object : ResultListener {
                override fun onSuccess() {
                    if (isChecked) {
                        ToastUtils.showShort(R.string.photo_decoration_leader_tips)
                    }
                    // The saved value is the one loaded on the next open, so it only changes after
                    // a successful call.
                    SPUtils.getInstance()
                        .put("leader_decoration_show", isChecked)
                }

                override fun onFail(message: String) {

                }
            })
        }
    }
}
