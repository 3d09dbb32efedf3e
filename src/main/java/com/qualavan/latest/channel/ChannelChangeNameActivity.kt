/*
 * Lets the user rename one channel. start passes the channel id as an extra, and initViews reads
 * it back and turns the toolbar action into a save button. commit sends the edited name as a JSON
 * body through the view model. On success it shows a toast and closes the screen.
 */
package com.qualavan.latest.channel

import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.net.NetUtils
import com.qualavan.latest.source.SameViewModel

class ChannelChangeNameActivity : BaseActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_channel_change_name
    override val titleResId: Int
        get() = R.string.rename_title

    private val viewModel: SameViewModel by viewModels()

    private var channelId : Long = 0L

    companion object {
        @JvmStatic
        fun start(context : Context, channelId: Long) {
            val intent = Intent(context, ChannelChangeNameActivity::class.java)
            intent.putExtra("channelId", channelId)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        // If the extra is absent, the id falls back to 0, and that value is what commit sends.
        channelId = intent.getLongExtra("channelId", 0)
        getActionView().apply {
            setText(R.string.save)
            setOnClickListener {
                commit()
            }
        }
    }

    private fun commit() {
        // The name is read from the channelName field at the moment save is tapped.
        val name = findViewById<EditText>(R.id.channelName).text.toString()
        viewModel.updateChannelSetting(channelId, NetUtils.jsonRequestBody("name", name), object : ResultListener{
            override fun onSuccess() {
                ToastUtils.showShort(R.string.update_success)
                finish()
            }

            override fun onFail(message: String) {

            }
        })
    }

}
