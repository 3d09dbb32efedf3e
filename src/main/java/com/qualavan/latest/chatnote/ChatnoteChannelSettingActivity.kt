/*
 * Lets the user make the channel passed in as "channelId" the chat-note channel, or fall back to
 * SameConfig.CHATNOTE_CHANNEL, through one switch, and opens the guide pages from a tutorial row.
 * The switch's starting state is read from AccountManager. Each toggle is sent through
 * SameViewModel, and its callback stores the same value back on AccountManager.
 */
package com.qualavan.latest.chatnote

import app.share.AccountManager
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.net.SameConfig
import com.qualavan.latest.source.SameViewModel

class ChatnoteChannelSettingActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, channelId: Long) {
            context.startActivity(Intent(context, ChatnoteChannelSettingActivity::class.java).apply {
                putExtra("channelId", channelId)
            })
        }
    }

    private var channelId: Long = 0
    private val viewModel: SameViewModel by viewModels()

    override val layoutResId get() = R.layout.activity_chatnote_channel_setting

    override val titleResId get() = R.string.chatnote_channel_setting_title


    override fun initViews() {
        // A missing extra reads as 0.
        channelId = intent.getLongExtra("channelId", 0)
        findViewById<LinearLayout>(R.id.tutorial).setOnClickListener {
            ChatnoteGuideActivity.show(this)
        }
        // The switch is checked only when this channel equals the stored chat-note channel; for
        // example, channelId 42 with a stored 42 starts switched on.
        findViewById<SwitchCompat>(R.id.chatnoteChannel).isChecked = (channelId == AccountManager.instance().chatNoteChannel)
        findViewById<SwitchCompat>(R.id.chatnoteChannel).setOnCheckedChangeListener { buttonView, isChecked ->
            // The default chat-note channel is used when the setting is switched off
            viewModel.updateChatnoteConfig(if (isChecked) channelId else SameConfig.CHATNOTE_CHANNEL) {
                ToastUtils.showShort(R.string.chatnote_channel_setting_saved)
                // The stored value is written only inside the callback, so it changes only when
                // updateChatnoteConfig calls back.
                AccountManager.instance().chatNoteChannel = if (isChecked) channelId else SameConfig.CHATNOTE_CHANNEL
            }
        }
    }
}
