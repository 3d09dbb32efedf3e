/*
 * Shows the settings screen for one channel: each onStart loads its detail through SameViewModel,
 * and initLayout fills three switches and sets up three rows that open sub-screens. Every user
 * toggle builds a JSON "config" body with one setting in it and sends it through commit. commit
 * shows a toast on success and flips the switch back on failure, so the switch keeps matching the
 * stored value. The privacy row, the rename row and the recommend switch first check the current
 * user's VIP flag and show VipIntroDialogFragment instead. onStart sends channelId, so initViews
 * must have read the "channelId" extra by then.
 */
package com.qualavan.latest.channel

import android.content.Context
import android.content.Intent
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualavan.android.utils.LocalUserInfoUtils
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.Action
import com.qualavan.latest.data.ChannelDetail
import com.qualavan.latest.net.NetUtils
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.isFalse
import com.qualavan.latest.util.isTrue
import com.qualavan.latest.vip.VipIntroDialogFragment
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class ChannelSettingsActivity : BaseActivity() {
    private val viewModel: SameViewModel by viewModels()
    /**
     * Stays 0 until initViews reads the extra, and 0 is also the fallback when the extra is
     * missing.
     */
    private var channelId: Long = 0

    companion object {
        @JvmStatic
        fun start(context: Context, id: Long) {
            val intent = Intent(context, ChannelSettingsActivity::class.java)
            // The key "channelId" must match the one read in initViews.
            intent.putExtra("channelId", id)
            context.startActivity(intent)
        }
    }

    override val titleResId: Int get() {
        return R.string.channel_settings_title
    }

    override val layoutResId: Int get() {
        return R.layout.activity_channel_settings
    }

    override fun initViews() {
        channelId = intent.getLongExtra("channelId", 0L)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so changes made in the sub-screens show up when the user returns
        // here.
        viewModel.fetchChannelDetail(channelId).observe(this) {
            initLayout(it!!)
        }
    }

    private fun initLayout(channel: ChannelDetail) {
        val mode = channel.mode
        val hasCommentAction = checkCommentActions(channel.config.sense.actions)
        // A null user or owners list gives an empty array, so the privacy screen always gets an
        // array.
        val owners = channel.config.user?.owners?.toLongArray() ?: longArrayOf()
        val hide = channel.config.hide.isTrue()

        findViewById<ConstraintLayout>(R.id.channelPrivacySetting).setOnClickListener {
            // The VIP flag is read at click time, so a change in the user's status takes effect
            // without reloading.
            if (!LocalUserInfoUtils.getSimpleUser().isVip) {
                VipIntroDialogFragment().show(supportFragmentManager, null)
                return@setOnClickListener
            }
            ChannelPrivacySettingsActivity.start(this, channelId, mode, owners)
        }

        findViewById<ConstraintLayout>(R.id.channelChangeName).setOnClickListener {
            if (!LocalUserInfoUtils.getSimpleUser().isVip) {
                VipIntroDialogFragment().show(supportFragmentManager, null)
                return@setOnClickListener
            }
            ChannelChangeNameActivity.start(this, channelId)
        }
        findViewById<ConstraintLayout>(R.id.postTypesSetting).setOnClickListener {
            ChannelTypesSettingActivity.start(
                this,
                channelId,
                channel.config.cates?.toIntArray() ?: intArrayOf()
            )
        }

        findViewById<SwitchCompat>(R.id.senseComment).isChecked = hasCommentAction

        // The switch shows "recommended", which is the inverse of config.hide: hide true leaves it
        // unchecked.
        findViewById<SwitchCompat>(R.id.recommendChannel).isChecked = !hide

        findViewById<SwitchCompat>(R.id.senseComment).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            val body = createActionRequestBody(isChecked)
            commit(body, buttonView)
        }
        findViewById<SwitchCompat>(R.id.recommendChannel).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (!LocalUserInfoUtils.getSimpleUser().isVip) {
                VipIntroDialogFragment().show(supportFragmentManager, null)
                // A non-VIP user gets the toggle undone and no request is sent.
                buttonView.isChecked = !buttonView.isChecked
                return@setOnCheckedChangeListener
            }
            //switch for whether user wants to hide the channel, true = yes
            val body = createHideRequestBody(!isChecked)
            commit(body, buttonView)
        }

        // On when noSubscribeNotify is false, so a notify request stores the inverse of the
        // switch.
        findViewById<SwitchCompat>(R.id.subscribeNotify).isChecked = channel.config.noSubscribeNotify.isFalse()
        findViewById<SwitchCompat>(R.id.subscribeNotify).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            val body = createNotifyRequestBody(isChecked)
            commit(body, buttonView)
        }
    }

    /**
     * Returns true at the first action equal to "reply" and false for an empty list.
     */
    private fun checkCommentActions(actions: List<Action>): Boolean {
        var hasCommentAction = false
        for (action in actions) {
            if (action.action == "reply") {
                hasCommentAction = true
                break
            }
        }
        return hasCommentAction
    }

    private fun commit(body: RequestBody, buttonView: CompoundButton) {
        viewModel.updateChannelSetting(
            channelId,
            body,
            object : ResultListener {
                override fun onSuccess() {
                    ToastUtils.showShort(R.string.channel_settings_saved)
                }

                override fun onFail(msg: String) {
                    // The failed toggle is undone on the same switch the user touched, and the
                    // message is not shown.
                    buttonView.isChecked = !buttonView.isChecked
                }
            }
        )
    }

    /**
     * true gives {"sense":{"actions":[{"action":"reply"}]}} and false gives
     * {"sense":{"actions":[]}}.
     */
    private fun createActionRequestBody(hasCommentAction: Boolean): RequestBody {
        val config = JSONObject()
        val sense = JSONObject()
        val action = JSONObject()
        action.put("action", "reply")
        sense.put("actions", JSONArray(if (hasCommentAction) listOf(action) else listOf<JSONObject>()))
        config.put("sense", sense)
        return NetUtils.jsonRequestBody("config", config.toString())
    }

    private fun createHideRequestBody(hide: Boolean): RequestBody {
        val config = JSONObject()
        // hide true gives {"hide":1}, so a checked recommend switch sends 0.
        config.put("hide", if (hide) 1 else 0)
        return NetUtils.jsonRequestBody("config", config.toString())
    }

    private fun createNotifyRequestBody(notify: Boolean): RequestBody {
        val config = JSONObject()
        // Inverted: notify true gives {"noSubscribeNotify":0}.
        config.put("noSubscribeNotify", if (notify) 0 else 1)
        return NetUtils.jsonRequestBody("config", config.toString())
    }
}
