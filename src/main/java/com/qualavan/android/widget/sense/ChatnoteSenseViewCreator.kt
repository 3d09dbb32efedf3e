/*
 * Builds and binds a chat-note card whose body is a list of chat log entries. The list has a
 * collapse and expand toggle, a long-press like popup and a nickname setting dialog for the card's
 * own author. updateView fills or refreshes the list adapter and measures the list's full height.
 * When that height exceeds chatHeight, the list is clamped and the full height is kept in its tag
 * for the toggle wired in configNewViewHolder. Likes and setting changes go through viewModel, and
 * setting results are stored on the adapter, where onClick reads them before opening the dialog.
 */
package com.qualavan.android.widget.sense

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qualavan.android.activity.ChannelInfoActivity
import com.qualavan.android.bean.ChannelMediaInfoDto
import com.qualavan.android.bean.ChatLog
import com.qualavan.android.R
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.chatnote.ChatnoteSettingDialogFragment
import com.qualavan.latest.net.NetworkModule
import com.qualavan.latest.source.SameRepository
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.OnInflateListener
import com.qualavan.android.utils.PopupUtils
import com.qualavan.latest.util.isFalse
import com.qualavan.latest.util.isTrue
import app.channel.SenseClickActions
import androidx.transition.TransitionManager
import com.qualavan.android.utils.LocalUserInfoUtils
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder

/**
 * Serves as the view creator for this card and also receives SenseClickActions callbacks, which
 * are handled in onClick.
 */
class ChatnoteSenseViewCreator : CommonSenseViewCreator<SenseViewHolder>(), SenseClickActions.ActionClickListener {
    override fun getClassViewResId(): Int {
        return R.layout.item_chatnote_text
    }

    override fun getClassCate(): Int {
        return 1
    }

    /**
     * One viewModel per creator instance, built directly on its own network service and shared by
     * every card this creator binds.
     */
    private val viewModel: SameViewModel =
        SameViewModel(SameRepository(NetworkModule.provideSameService(NetworkModule.provideOkHttpClient())))

    /**
     * The collapsed list height is 45% of ScreenUtils.getScreenHeight(), for example 2000 gives 900.
     */
    private val chatHeight = (ScreenUtils.getScreenHeight() * 0.45).toInt()

    override fun configNewViewHolder(holder: SenseViewHolder, convertView: FrameLayout) {
        super.configNewViewHolder(holder, convertView)
        holder.recyclerView = convertView.findViewById(R.id.recyclerView)
        holder.container = convertView.findViewById(R.id.container)
        holder.more = convertView.findViewById(R.id.viewMore)
        holder.more.setOnClickListener { v: View? ->
            TransitionManager.beginDelayedTransition(holder.container)
            // The toggle's state is read from its own label: showing view_more means the list is
            // collapsed. For example, with tag 1500 and chatHeight 900 it expands to 1500; with no
            // tag, or inside ChannelInfoActivity, it wraps its content instead.
            if (holder.more.text == mContext.getString(R.string.view_more)) {
                val height =
                    if (holder.recyclerView.tag == null || mContext is ChannelInfoActivity) ViewGroup.LayoutParams.WRAP_CONTENT else holder.recyclerView.tag as Int
                holder.recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                holder.more.setText(R.string.view_retract)
            } else {
                // Collapsing always returns the list to chatHeight, however tall the content is.
                holder.recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chatHeight)
                holder.more.setText(R.string.view_more)
            }
        }
    }

    private fun inflateChats(
        holder: SenseViewHolder,
        dto: ChannelMediaInfoDto
    ) {
        // The adapter is created only on a holder's first bind; later binds reuse it through
        // setNewInstance in updateView.
        val chatNoteAdapter = ChatnoteAdapter()
        chatNoteAdapter.setNewInstance(dto.chatLogs)
        chatNoteAdapter.addChildLongClickViewIds(R.id.content, R.id.chatImage, com.qualavan.android.R.id.contentLayout)
        // Long-pressing a row's text, image or content layout opens a popup whose button reads
        // unthumb or thumb from the row's current like flag. Returning true consumes the long
        // click.
        chatNoteAdapter.setOnItemChildLongClickListener { _, view: View, position: Int ->
            val log: ChatLog = chatNoteAdapter.getItem(position)
            PopupUtils.show(view, R.layout.popup_text_thumb, object : OnInflateListener {
                override fun onViewInflated(view: View, popupWindow: PopupWindow) {
                    val like = view.findViewById<View>(R.id.like) as TextView
                    like.setText(if (log.isLiked.isTrue()) R.string.unthumb else R.string.thumb)
                    like.setOnClickListener { v: View? ->
                        doLike(chatNoteAdapter, log, position)
                        popupWindow.dismiss()
                    }
                }
            })
            true
        }
        holder.recyclerView.adapter = chatNoteAdapter
        chatNoteAdapter.setEmptyView(R.layout.view_chat_empty)
    }
    
    /**
     * Requests the opposite of the current like state using the log's id and senseId. The local
     * ChatLog changes only after success, so a failed request leaves the row as it was. For
     * example, isLiked 0 with likes 4 becomes isLiked 1 with likes 5, and only the row at position
     * is redrawn.
     */
    fun doLike(chatNoteAdapter: ChatnoteAdapter, log: ChatLog, position: Int) {
        viewModel.likeChatLog(log.isLiked.isFalse(), log.id, log.senseId, object : ResultListener {
            override fun onSuccess() {
                if (log.isLiked.isTrue()) {
                    log.isLiked = 0
                    log.likes--
                } else {
                    log.isLiked = 1
                    log.likes++
                }
                chatNoteAdapter.notifyItemChanged(position)
            }

            override fun onFail(message: String) {
                // The failure text is chosen from the like flag, which has not changed.
                ToastUtils.showLong((if (log.isLiked.isTrue()) "取消点赞" else "点赞") + "失败")
            }
        })
    }

    override fun updateView(position: Int, holder: SenseViewHolder) {
        super.updateView(position, holder)
        if (holder.recyclerView == null) return
        if (holder.recyclerView.adapter == null) inflateChats(holder, holder.data.media) else {
            val chatnoteAdapter = holder.recyclerView.adapter as ChatnoteAdapter
            chatnoteAdapter.setNewInstance(holder.data.media.chatLogs)
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the list reports the height of all its rows
        // rather than its current bounds.
        holder.recyclerView.measure(0, 0)
        // Example: with chatHeight 900 and a measured height of 1500, the list is clamped to 900,
        // 1500 goes into the tag and the toggle is shown. At 700, the list wraps its content and
        // the toggle is hidden.
        if (holder.recyclerView.measuredHeight > chatHeight) {
            holder.recyclerView.tag = holder.recyclerView.measuredHeight
            holder.recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chatHeight)
            holder.more.setText(R.string.view_more)
            holder.more.setVisibility(View.VISIBLE)
        } else {
            holder.recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.more.setVisibility(View.GONE)
        }

        // The setting is fetched only when there are logs and the card's author is the current
        // user, keyed by the first log's senseId. It is observed with the activity as lifecycle
        // owner, so mContext must be a FragmentActivity.
        if (holder.data.media.chatLogs?.isNotEmpty() == true && holder.data.user.userId == LocalUserInfoUtils.getCurrentUserId()) {
            viewModel.fetchChatSetting(holder.data.media.chatLogs.first().senseId).observe((mContext as FragmentActivity)) {
                (holder.recyclerView.adapter as? ChatnoteAdapter)?.chatnoteSetting = it
            }
        }
    }

    override fun onClick(v: View, action: String, holder: SenseViewHolder) {
        try {
            val adapter = holder.recyclerView.adapter as ChatnoteAdapter
            // Without a loaded setting, as on other users' cards, the action is ignored.
            if (adapter.chatnoteSetting == null) return
            val nicknameList = adapter.chatnoteSetting!!.nicknameList
            // indexOf gives -1 when selfNickname is not in the list, and selectedPosition then
            // falls back to 0.
            val position = adapter.chatnoteSetting!!.nicknameList.indexOf(adapter.chatnoteSetting!!.selfNickname)
            if ("nickname_setting" == action) {
                val selectedPosition = if (position > 0) position else 0
                ChatnoteSettingDialogFragment
                    .newInstance(selectedPosition, ArrayList(nicknameList), adapter.chatnoteSetting!!.isShow.isTrue())
                    .setOnNameSelect(object : ChatnoteSettingDialogFragment.OnNameSelectListener {
                        override fun onNameSelect(nickname: String?, show: Boolean) {
                            // Rows are changed locally before the server call. Only rows whose
                            // nickname equals the chosen one become self, and every row gets the
                            // same show flag.
                            adapter.data.forEach {
                                it.isSelf = if (it.nickname == nickname) 1 else 0
                                it.showNickname = if (show) 1 else 0
                            }
                            adapter.notifyItemRangeChanged(0, adapter.itemCount)
                            updateChatSetting(adapter.data.first().senseId, nickname!!, show, holder)
                        }
                    }).show((mContext as FragmentActivity).supportFragmentManager, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On success the setting is fetched again for the card's first log and replaces the adapter's
     * copy. The success toast is shown from the observer, so it appears only once the fresh
     * setting arrives.
     */
    fun updateChatSetting(senseId: Long, nickname: String, show: Boolean, holder: SenseViewHolder) {
        viewModel.updateChatSetting(senseId, nickname, show, object :ResultListener {
            override fun onSuccess() {
                viewModel.fetchChatSetting(holder.data.media.chatLogs.first().senseId).observe((mContext as FragmentActivity)) {
                    (holder.recyclerView.adapter as? ChatnoteAdapter)?.chatnoteSetting = it
                    ToastUtils.showShort(R.string.setting_success)
                }
            }

            override fun onFail(message: String) {

            }
        })
    }


}
