/*
 * Shows one channel's details, picked by a Long id in the launching intent, and lets the viewer
 * follow, unfollow or report it; if the viewer owns it, they can also edit or delete it. initViews
 * reads and checks the id, and subscribeUi observes the view model's online count and channel
 * detail. Each detail it receives fills the header, wires the follow and delete buttons and calls
 * initLayout, which chooses the owner rows or the visitor rows. channelId is the shared state that
 * every request and launched screen uses. A new icon comes back through onActivityResult under
 * REQUEST_CODE_SELECT_ICON.
 */
package com.qualavan.latest.channel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.qualavan.android.app.SameUrlHandler
import app.share.DialogUtils
import app.share.ReportManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.qualavan.android.R
import com.qualavan.android.activity.AllUsersActivity
import com.qualavan.android.activity.ChangeChannelSettingsActivity
import com.qualavan.android.activity.ChannelInfoActivity
import com.qualavan.android.activity.ShareChannelQrcodeActivity
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.android.v2.module.icon.ui.IconSelectActivity
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.data.Channel
import com.qualavan.latest.data.ChannelDetail
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.isMyId
import com.qualavan.latest.util.isTrue

class ChannelDetailActivity : BaseActivity() {
    /**
     * Zero means no id was passed; initViews closes the screen in that case.
     */
    private var channelId: Long = 0
    private val viewModel: SameViewModel by viewModels()

    override val titleResId: Int
        get() = R.string.channel_info

    override val layoutResId: Int get() {
        return R.layout.activity_channel_detail
    }

    /**
     * The section is hidden only for a non-admin with no channels, so an admin still reaches the
     * manage button. For example, an owner with zero refs sees the section and the manage button,
     * while a visitor with zero refs sees nothing.
     */
    private fun inflateFriendChannel(isAdmin: Boolean, channels: List<Channel>) {
        findViewById<View>(R.id.friendChannelLayout).visibility =
            if (!isAdmin && channels.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.manageFriendChannel).visibility =
            if (isAdmin) View.VISIBLE else View.GONE
        val friendChannelRv = findViewById<RecyclerView>(R.id.friendChannelRv)
        // A new adapter is built on each call, so a refreshed detail replaces the list rather than
        // adding to it.
        val channelAdapter = ChannelAdapter()
        // The id is read from the adapter item at the clicked position, not from the original
        // list.
        channelAdapter.setOnItemClickListener { _, _, pos ->
            ChannelInfoActivity.start(channelAdapter.context, channelAdapter.getItem(pos).id)
        }
        channelAdapter.setNewInstance(channels.toMutableList())
        friendChannelRv.adapter = channelAdapter
    }

    private fun initLayout(channel: ChannelDetail) {

        // If config.user or owners is null, the whole block is skipped and the managers row keeps
        // its layout visibility and has no click handler.
        channel.config.user?.owners?.let { ownerIds ->
            findViewById<View>(R.id.managersLayout).visibility =
                if (ownerIds.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.managersNum).text = ownerIds.size.toString()
            findViewById<View>(R.id.managersLayout).setOnClickListener {
                AllUsersActivity.startByManagers(
                    this@ChannelDetailActivity,
                    ownerIds.toLongArray()
                )
            }
        }
        
        // The same launcher is called with 1 for the followers row below; here it gets 0.
        findViewById<View>(R.id.onlineUsersLayout).setOnClickListener {
            AllUsersActivity.startByChannel(
                this@ChannelDetailActivity,
                channelId,
                0
            )
        }
        
        findViewById<View>(R.id.ownerLayout).setOnClickListener {
            UserInfoActivity.launch(this@ChannelDetailActivity, channel.user_id, channel.user.username)
        }
        
        findViewById<View>(R.id.channelQrcodeLayout).setOnClickListener {
            ShareChannelQrcodeActivity.start(this@ChannelDetailActivity, channelId)
        }

        // isMine decides the followers row, the friend channel management, the follow and delete
        // rows and every edit row.
        val isMine = isMyId(channel.user_id)
        if (isMine) {
            findViewById<View>(R.id.followersLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.followersNum).text = channel.book_times.toString()
            // With zero followers the row still shows "0" but gets no click handler.
            if (channel.book_times > 0) {
                findViewById<View>(R.id.followersLayout).setOnClickListener {
                    AllUsersActivity.startByChannel(
                        this@ChannelDetailActivity,
                        channel.id,
                        1
                    )
                }
            }
        }

        // 友好频道
        inflateFriendChannel(isMine, channel.refs)

        // The visitor branch below never touches followLayout or deleteLayout, so their layout
        // defaults apply there.
        if (isMine) {
            findViewById<View>(R.id.followLayout).visibility = View.GONE
            findViewById<View>(R.id.deleteLayout).visibility = View.VISIBLE

            findViewById<View>(R.id.channelDescLayout).setOnClickListener {
                ChangeChannelSettingsActivity.launch(
                    this@ChannelDetailActivity,
                    channelId,
                    "desc"
                )
            }

            findViewById<View>(R.id.manageFriendChannel).setOnClickListener {
                ChangeChannelSettingsActivity.launch(
                    this@ChannelDetailActivity,
                    channelId,
                    "friend"
                )
            }
            findViewById<View>(R.id.channelThemeLayout).setOnClickListener {
                // The skin screen is reached through a URL carrying this channel's id, not by a
                // direct activity start.
                SameUrlHandler.handleUrl(this@ChannelDetailActivity, "same2.0://channel-skin/$channelId")
            }
            
            findViewById<View>(R.id.channelSettingsLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.channelThemeLayout).visibility = View.VISIBLE
            
            findViewById<View>(R.id.channelSettingsLayout).setOnClickListener {
                ChannelSettingsActivity.start(this@ChannelDetailActivity, channel.id)
            }
            
            findViewById<View>(R.id.channelIconLayout).setOnClickListener {
                // The request code lets onActivityResult pick out this result.
                IconSelectActivity.start(this@ChannelDetailActivity, channelId, REQUEST_CODE_SELECT_ICON)
            }
            
        } else {
            findViewById<View>(R.id.channelSettingsLayout).visibility = View.GONE
            findViewById<View>(R.id.channelThemeLayout).visibility = View.GONE
        }
    }

    private fun showDeleteChannel(item: ChannelDetail) {
        // The second button is passed as null, so the dialog gets one explicit button that
        // confirms the deletion.
        DialogUtils.showDialog(
            this,
            getString(R.string.delete_channel_title, item.name),
            getString(R.string.delete_channel_msg),
            *arrayOf(
                object : DialogUtils.DialogButton() {
                    override fun getTitle(): String =
                        getString(R.string.dialog_title_confirm_ok)

                    override fun getStyle(): Int =
                        2

                    // Deletion starts only from this confirm button.
                    override fun onClick(dialog: Dialog) {
                        deleteChannel(item)
                    }
                },
                null
            )
        )
    }

    private fun subscribeChannel(followView: TextView) {
        // The requested state is taken from the current selection. An unselected button (not
        // following) sends true, and a selected one sends false.
        val doSubscribe = !followView.isSelected
        viewModel.subscribeChannel(
            doSubscribe,
            channelId
        ) {
            // The selection is flipped only in the success callback, so a failed request leaves
            // the button unchanged; doSubscribe keeps the requested state for the toast.
            followView.isSelected = !followView.isSelected
            findViewById<TextView>(R.id.follow).setText(if (followView.isSelected) R.string.unbook else R.string.book)
            ToastUtils.showShort(if (doSubscribe) R.string.subscribe_success else R.string.unsubscribe_success)
        }
    }

    override fun initViews() {
        // A missing extra also reads as 0. That case shows a toast and returns, so no report or
        // refresh listeners are set.
        channelId = intent.getLongExtra(CHANNEL_ID, 0)
        if (channelId == 0L) {
            ToastUtils.showShort(R.string.invalid_channel)
            finish()
            return
        }
        // The toolbar action view is turned into a report button for this channel.
        getActionView().setText(R.string.report)
        getActionView().setOnClickListener {
            ReportManager.showQuickReport(this@ChannelDetailActivity, channelId)
        }
        // Pull to refresh calls onRefresh. The spinner is cleared only inside the detail observer
        // in subscribeUi.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { onRefresh() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the icon picker is handled. The new icon URL is loaded at
        // once, without refetching the detail.
        if (requestCode == REQUEST_CODE_SELECT_ICON && resultCode == Activity.RESULT_OK) {
            val url = data?.getStringExtra("iconUrl")
            Glide.with(this)
                .load(url)
                .placeholder(R.drawable.channel_default)
                .into(findViewById<ImageView>(R.id.channelIcon))
        }
    }

    override fun subscribeUi() {
        viewModel.fetchChannelOnlineCount(channelId).observe(this) {
            // The !! assumes the view model never emits a null count.
            findViewById<TextView>(R.id.onlineNum).text =
                it!!.userOnlineCount.toString()
        }
        viewModel.fetchChannelDetail(channelId).observe(this) {
            // Every detail emission stops the refresh spinner, whether it came from the first load
            // or a pull to refresh.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            getTitleView().text = it!!.name
            findViewById<TextView>(R.id.ownerName).text = it.user.username

            // An empty description leaves the text view as it was, so a previous or default text
            // stays.
            if (it.description.isNotEmpty()) {
                findViewById<TextView>(R.id.channelDesc).text = it.description
            }
            
            // The selection set here is what subscribeChannel later flips, so it must match the
            // server's subscribe flag.
            findViewById<TextView>(R.id.follow).isSelected = it.subscribe.isTrue()
            findViewById<TextView>(R.id.follow).setText(if (it.subscribe.isTrue()) R.string.unbook else R.string.book)
            findViewById<TextView>(R.id.follow).setOnClickListener {
                subscribeChannel(findViewById(R.id.follow))
            }
            // The listener holds this emission's detail, so the dialog and the deletion use its
            // name and id.
            findViewById<TextView>(R.id.delete).setOnClickListener { _ ->
                showDeleteChannel(it)
            }
            Glide.with(this)
                .load(it.icon)
                .placeholder(R.drawable.channel_default)
                .into(findViewById<ImageView>(R.id.channelIcon))
            // initLayout runs again on every emission and rebinds every click handler for the new
            // detail.
            initLayout(it)
        }
    }

    private fun deleteChannel(item: ChannelDetail) {
        // finish is called only from the success callback, so a failed delete keeps the screen
        // open.
        viewModel.deleteChannel(
            item.id
        ) {
            ToastUtils.showLong(getString(R.string.delete_channel_success, item.name))
            finish()
        }
    }

    private fun onRefresh() {
        // The returned value is not observed here.
        viewModel.fetchChannelDetail(channelId)
    }

    companion object {
        const val CHANNEL_ID = "channel_id"
        /**
         * Checked in onActivityResult to match results from IconSelectActivity.
         */
        const val REQUEST_CODE_SELECT_ICON = 0x01
        @JvmStatic
        fun start(context: Context, channelId: Long) {
            // The intent is built with the application context but started from the given context.
            val intent = Intent(context.applicationContext, ChannelDetailActivity::class.java)
            intent.putExtra(CHANNEL_ID, channelId)
            context.startActivity(intent)
        }
    }
}
