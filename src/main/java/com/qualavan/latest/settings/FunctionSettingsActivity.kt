/*
 * Settings screen that wires several switches and a channel label to their sources. The nearby
 * find-friend switch and the no-history switch load their state from the server through the view
 * model and send changes back. Order-song autoplay is stored only locally. The chat-note channel
 * is picked in another activity whose result returns under request code 1. In each observer the
 * checked state is set before the change listener is attached, so loading the initial value does
 * not send an update.
 */
package com.qualavan.latest.settings

import android.content.Intent
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import com.qualavan.android.utils.LocalUserInfoUtils
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.android.activity.ChooseChannelActivity
import com.qualavan.android.dao.CacheManager
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.UpdateNearbyConfig
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.isTrue
import com.qualavan.latest.vip.VipIntroDialogFragment

class FunctionSettingsActivity : BaseActivity() {

    private val viewModel: SameViewModel by viewModels()

    override val titleResId get() = R.string.function_setting

    override val layoutResId get() = R.layout.activity_setting_function

    override fun initViews() {
        val lat = LocalUserInfoUtils.getLastLocation()[0]
        val lng = LocalUserInfoUtils.getLastLocation()[1]

        // A location of zero on both axes counts as unknown, and the nearby config is not
        // fetched.
        if (lat.toDouble() != 0.0 || lng.toDouble() != 0.0) {
            viewModel.fetchFindFriendConfig(lat, lng).observe(this) { result ->
                findViewById<SwitchCompat>(R.id.findFriend).isChecked = result!!.enabled.isTrue()

                val switchCompat = findViewById<SwitchCompat>(R.id.findFriend)
                switchCompat.setOnCheckedChangeListener { _, isChecked ->
                    viewModel.setFindFriendConfig(UpdateNearbyConfig(result.config.gender, if (isChecked) 1 else 0),
                        object : ResultListener {
                            override fun onSuccess() {
                                if (isChecked) {
                                    ToastUtils.showShort(R.string.find_people_tips)
                                }
                            }

                            // Failures are ignored, so the switch keeps the user's choice even if
                            // the server did not store it.
                            override fun onFail(message: String) {}
                        })
                }
            }
        } else {
            ToastUtils.showShort(R.string.location_cannot_empty)
        }

        findViewById<SwitchCompat>(R.id.orderSongAutoPlay).isChecked = LocalUserInfoUtils.getInstance().isAutoPlayOrderSong
        // Stored locally on every change, with no server call.
        findViewById<SwitchCompat>(R.id.orderSongAutoPlay).setOnCheckedChangeListener { _, isChecked ->
            LocalUserInfoUtils.getInstance().isAutoPlayOrderSong = isChecked
        }

        // The label is filled only when a cached channel detail exists for the stored channel id;
        // otherwise it keeps its layout text.
        CacheManager.getCacheChannelDetailDto(LocalUserInfoUtils.getInstance().getChatNoteChannel())?.let { channel ->
            findViewById<TextView>(R.id.chatnoteChannel).text = channel.name
        }

        findViewById<TextView>(R.id.changeChannel).setOnClickListener {
            // Request code 1 must match the check in onActivityResult, or the picked channel is
            // never applied.
            ChooseChannelActivity.launchForResult(this, 1, ChooseChannelActivity.createIntent(this))
        }

        viewModel.fetchPrivilegeList().observe(this) { list ->
            val privilege = list.firstOrNull { it.memberPrivilegeId == 1 }
            findViewById<SwitchCompat>(R.id.noHistoryView).isChecked = privilege != null && privilege.enabled.isTrue()
            findViewById<SwitchCompat>(R.id.noHistoryView).setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                if (!LocalUserInfoUtils.getSimpleUser().isVip) {
                    VipIntroDialogFragment().show(supportFragmentManager, null)
                    // A non-VIP user gets the VIP intro and the switch is flipped back to its
                    // previous state.
                    buttonView.isChecked = !buttonView.isChecked
                    return@setOnCheckedChangeListener
                }
                viewModel.setPrivilegeEnabled(1, isChecked, object : ResultListener {
                    override fun onSuccess() {
                        if (isChecked) {
                            ToastUtils.showShort(R.string.no_history_tips)
                        }
                    }

                    override fun onFail(message: String) {}
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the channel picker started with request code 1 is handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            val channelId = data!!.getStringExtra("channel_id")
            val channelName = data.getStringExtra("channel_name")
            // The channel id arrives as a string; a missing or non-numeric id is dropped by
            // toLongOrNull and nothing changes.
            channelId?.toLongOrNull()?.let { id ->
                viewModel.updateChatnoteConfig(id) {
                    // The label and the locally stored channel change only inside the success
                    // callback, so the local copy follows what the server accepted.
                    ToastUtils.showShort(R.string.store_message_tips)
                    findViewById<TextView>(R.id.chatnoteChannel).text = channelName
                    LocalUserInfoUtils.getInstance().setChatNoteChannel(id)
                }
            }
        }
    }
}
