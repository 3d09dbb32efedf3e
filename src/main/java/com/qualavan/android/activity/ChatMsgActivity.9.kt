package com.qualavan.android.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.bean.ChatMsgMediaNew
import com.qualavan.android.bean.ChatroomDtoCluster
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatContact
import com.qualavan.android.db.ChatMessage
import com.qualavan.android.db.UserInfo
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.PanelLayout
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.scrollcoordinator.ListItemVisibleCalculator
import com.qualavan.android.widget.swiperefresh.VerticalSwipeRefreshLayout
import com.qualavan.im.bean.IChatCatalog
import com.umeng.analytics.MobclickAgent
import app.cache.UserInfoCache
import ja.EntryPoint
import app.share.KeyboardUtil
import app.share.LocalUserInfoUtils
import app.share.Logger
import kotlin.properties.Delegates
import l7.ChatMessageService
import s7.BadgeManager
import app.adapter.ChatMessageAdapter
import app.feed.StickerAdapter

@EntryPoint
class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {

    /**
     * Bottom bar states: all hidden, the send bar, or a custom panel.
     */
    enum class BottomBarType {
        TYPE_ALL_HIDE,
        TYPE_SEND_BAR,
        TYPE_CUSTOM
    }

    var chatId: Long = 0

    var bottomBar: RelativeLayout? = null
    var actionBar: LinearLayout? = null
    internal var moreButton: ImageView? = null
    var titleView: TextView? = null
    var inputEdit: EditText? = null
    internal var messageList: HeaderRecyclerView? = null
    var emptyView: View? = null
    internal var attachPanel: View? = null
    internal var refreshLayout: VerticalSwipeRefreshLayout? = null
    internal var panelLayout: PanelLayout? = null

    private var chatroomId: Int = 0
    internal var chatService: ChatMessageService? = null
    internal var messageAdapter: ChatMessageAdapter? = null
    private var currentUser: UserInfo? = null
    internal var pendingEntity: ChatMessageEntity? = null

    internal var pendingSticker: StickerDto? = null

    internal var focusIndex = 0
    internal var chatName: String? = null
    internal var avatarUrl: String? = null
    internal var lastMessage: String? = null
    internal var isEditing: Boolean = false

    private var animContainer: FrameLayout? = null
    private var displayMetrics: DisplayMetrics? = null
    private var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null
    internal var currentMode: Int = 0
    var topMode: ChatTopAbstractFragment.ChatTopType? = null
    private var loadTask: LoadMessagesTask? = null

    internal var rotateAnimator: ViewPropertyAnimator? = null
    internal var fadeListener: Animator.AnimatorListener? = null
    internal var visibleCalculator: ListItemVisibleCalculator? = null

    fun sendWithExtras(content: String?, msgType: String?, duration: Long, firstExtra: String?, secondExtra: String?) {
        // Extras-only messages carry no bitmap, paths, sticker or media; those are passed as null.
        sendMessage(content, msgType, null, null, null, duration, null, null, firstExtra, secondExtra)
    }

    fun send(content: String?, msgType: String?, bitmap: Bitmap?, localPath: String?, remoteUrl: String?, duration: Long,
             sticker: StickerDto?, media: ChatMsgMediaNew? = null) {
        // Media defaults to null, so existing callers without media still compile.
        sendMessage(content, msgType, bitmap, localPath, remoteUrl, duration, sticker, media, null, null)
    }

    inner class LoadMessagesTask(a1: Int) : AsyncTask<Void, Void, List<ChatMessageEntity>>() {

        var chatType: Int = 0

        init {
            defaultPage
            this.chatType = a1
        }

        override fun doInBackground(vararg params: Void): List<ChatMessageEntity> {
            // Runs off the main thread and reads every stored message for this chat and the local
            // user. Views are touched only in onPostExecute.
            return ChatMessage.getAll(isChatroom, LocalUserInfoUtils.getInstance().userId, chatId)
        }

        override fun onPostExecute(chatMessages: List<ChatMessageEntity>) {
            // A task cancelled after its load finished must not touch views or adapter state, so
            // results are dropped here.
            if (isCancelled) return
            if (messageAdapter != null && messageList != null) {
                val layoutManager = messageList!!.layoutManager as LinearLayoutManager?
                layoutManager!!.findFirstVisibleItemPosition()
                // the adapter holds one extra item besides the messages
                if (messageAdapter!!.itemCount - 1 != chatMessages.size) {
                    // The list is replaced only when the message count differs from the adapter's
                    // message count. An equal-sized list with changed contents is not re-applied.
                    messageAdapter!!.updateMessages(chatMessages)
                }
                triggerScrollToBottom(false)
                // A load started from pull-to-refresh leaves currentMode away from defaultPage.
                // This ends the spinner and returns to the default mode, so later loads skip this
                // step.
                if (currentMode != defaultPage) {
                    refreshLayout!!.setRefreshing(false)
                    currentMode = defaultPage
                }
                refreshAfterLoad()
            }
        }
    }

    fun sendToChat(text: String?) {
        BadgeManager.markRead(text, chatId)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindTouchListener(enabled: Boolean, view: View) {
        // The enabled flag is captured when this is called. Rebinding is needed to change it
        // later.
        view.setOnTouchListener(View.OnTouchListener { view, event -> onPanelTouch(enabled, this@ChatMsgActivity, view, event) })
    }

    fun hasPendingItems(): Boolean {
        // Reports pending items purely from the stored keyboard height. Any height above 0 means
        // true.
        return KeyboardUtil.getKeyboardHeight() > 0
    }

    fun hideLoadingView() {
        // Setting GONE only when it differs avoids a redundant visibility change and re-layout.
        if (emptyView != null && emptyView?.visibility != View.GONE) {
            emptyView?.visibility = View.GONE
        }
    }

    inner class StickerPickListener : StickerAdapter.OnStickerClickListener {
        override fun onStickerClick(sticker: StickerDto) {
            preSendSticker(sticker, false)
        }
    }

    /**
     * Only a chatroomId of exactly 1 counts as a chatroom. Any other value, including the default
     * 0, is a normal chat.
     */
    val isChatroom: Boolean
        get() = chatroomId == 1

    companion object {
        private lateinit var tag: String
        /**
         * These notNull delegates throw IllegalStateException if read before they are assigned.
         */
        private var defaultPage: Int by Delegates.notNull()
        private var currentBottomState: Int = 0

        lateinit var EXTRA_AVATAR_KEY: String
        lateinit var EXTRA_CHAT_ID: String
        lateinit var EXTRA_USERNAME: String
        lateinit var EXTRA_ENTRY_SOURCE: String
        private lateinit var EXTRA_CHAT_SOURCE: String

        /**
         * Request codes must stay distinct from one another so onActivityResult can tell results
         * apart.
         */
        var REQUEST_PICK_IMAGE: Int by Delegates.notNull()
        var REQUEST_PICK_VIDEO: Int by Delegates.notNull()
        var REQUEST_PICK_FILE: Int by Delegates.notNull()
        var REQUEST_SELECT_MEMBER: Int by Delegates.notNull()
        var REQUEST_EDIT_SOMETHING: Int by Delegates.notNull()
        var REQUEST_FORWARD: Int by Delegates.notNull()
        var REQUEST_LOCATION: Int by Delegates.notNull()
        private var REQUEST_DETAIL: Int by Delegates.notNull()

        fun buildChatIntent(context: Context, chatId: Long, isGroup: Boolean, name: String?, avatar: String?, source: String?): Intent {
            if (isGroup) {
                // A group request is logged as an error but still builds a normal chat intent.
                // Whether it is a group is not written into the intent.
                Logger.logError(tag, "isGroup = true")
            }

            // 177 is the vote notice conversation
            if (177L == chatId) {
                return Intent(context, VoteNoticeActivity::class.java)
            }
            else {
                val intent = Intent(context, ChatMsgActivity::class.java)
                val bundle = Bundle()
                bundle.putLong(EXTRA_CHAT_ID, chatId)
                var resolvedName = name
                var resolvedAvatar = avatar
                // The cache is consulted only when no name was passed. The avatar is taken from
                // the cache only when it is also empty, so a caller's avatar is never overwritten.
                if (StringUtils.isEmpty(resolvedName)) {
                    val cached = UserInfoCache.getInstance().loadUser(chatId)
                    if (cached != null) {
                        resolvedName = cached.username
                        if (StringUtils.isEmpty(resolvedAvatar)) {
                            resolvedAvatar = cached.avatar
                        }
                    }
                }
                // An empty or null source becomes "9", so the source extra is always present in
                // the intent, unlike name and avatar.
                val resolvedSource = if (StringUtils.isEmpty(source)) "9" else source
                bundle.putString(EXTRA_CHAT_SOURCE, resolvedSource)
                // Empty name and avatar are left out of the bundle rather than stored as empty
                // strings. The receiver sees them as absent.
                if (StringUtils.isNotEmpty(resolvedName)) {
                    bundle.putString(EXTRA_USERNAME, resolvedName)
                }
                if (StringUtils.isNotEmpty(resolvedAvatar)) {
                    bundle.putString(EXTRA_AVATAR_KEY, resolvedAvatar)
                }
                intent.putExtras(bundle)

                return intent
            }
        }

        fun startChat(context: Context, flags: Int, chatId: Long, isGroup: Boolean, name: String?, avatar: String?, source: String?) {
            Logger.logDebug(tag, "start")
            if (!isGroup) {
                // For chat 177, buildChatIntent returns the VoteNoticeActivity intent. The
                // caller's flags still apply, and no click event is recorded.
                if (177L == chatId) {
                    val intent = buildChatIntent(context, chatId, isGroup, name, avatar, source)
                    // Flags are added only when positive, so 0 or -1 means "no extra flags".
                    if (flags > 0) {
                        intent.addFlags(flags)
                    }
                    context.startActivity(intent)
                }
                else if (80001L == chatId) {
                    // Chat 80001 opens NoticeActivity directly. The flags, name, avatar and source
                    // are ignored, and no click event is recorded.
                    context.startActivity(Intent(context, NoticeActivity::class.java))
                }
                else {
                    val intent = buildChatIntent(context, chatId, isGroup, name, avatar, source)
                    if (flags > 0) {
                        intent.addFlags(flags)
                    }
                    context.startActivity(intent)
                    val map = HashMap<String, String>()
                    val activityName = CatalogFragment::class.java.name
                    map.put("key_event_activity", activityName)
                    MobclickAgent.onEvent(SameApplication.instance, "event_click_chat_button", map)
                }
            }
            else {
                val intent = buildChatIntent(context, chatId, isGroup, name, avatar, source)
                if (flags > 0) {
                    intent.addFlags(flags)
                }
                // Only group entries get the entry-source extra. Ordinary one-to-one chats don't
                // carry it.
                intent.putExtra(EXTRA_ENTRY_SOURCE, 2131951870)
                context.startActivity(intent)
                val map = HashMap<String, String>()
                val activityName = CatalogFragment::class.java.name
                map.put("key_event_activity", activityName)
                MobclickAgent.onEvent(SameApplication.instance, "event_click_chat_button", map)
            }
        }

        fun startChatSimple(context: Context, chatId: Long, isGroup: Boolean, name: String?, avatar: String?, source: String?) {
            // Passing -1 leaves the intent's flags untouched because of the flags > 0 check in
            // startChat.
            startChat(context, -1, chatId, isGroup, name, avatar, source)
        }

        fun startChatForFuid(context: Context, entity: ChatMessageEntity?, name: String?) {
            // Nothing happens without an entity or with a non-positive fuid. Otherwise the chat
            // opens from the user listener once the user is resolved.
            if (entity != null && entity.fuid > 0) {
                UserInfoCache.getInstance().getOrLoadUser(entity.fuid, ChatMsgUserListener(context, name))
            }
        }

        fun startChatForContact(context: Context, contact: ChatContact?) {
            if (contact == null) {
                return
            }
            val user = contact.user
            val group = contact.group

            // A user with a non-zero id wins over the group. An id of 0 counts as absent, and a
            // group with id 0 starts nothing.
            if (user != null && user.userId != 0.toLong()) {
                startChatSimple(context, user.userId, false, user.username, user.avatar, "7")
            }
            else if (group != null) {
                val groupId = group.id

                if (groupId != 0.toLong()) {
                    startChatSimple(context, groupId, true, group.name, group.avatar, "7")
                }
            }
        }

        fun startChatForCatalog(context: Context, catalog: IChatCatalog?) {
            if (catalog == null) {
                return
            }
            val cached = UserInfoCache.getInstance().getUserById(catalog.userID)
            // A catalog entry with unread badges reports source "6", otherwise "7". The chat
            // starts only if the user is already cached with a non-zero id.
            val source = if (catalog.badge > 0) "6" else "7"
            if (cached != null && cached.userId != 0.toLong()) {
                startChatSimple(context, cached.userId, false, cached.username, cached.avatar, source)
            }
        }

        fun startChatroom(context: Context?, chatroom: ChatroomDtoCluster.Chatroom?) {
            if (context != null && chatroom != null && !TextUtils.isEmpty(chatroom?.room_id)) {
                // room_id must be a decimal number. A non-numeric value throws
                // NumberFormatException here, before any activity starts.
                val chatId = java.lang.Long.valueOf(chatroom?.room_id as String).toLong()
                context.startActivity(buildChatIntent(context, chatId, true, null, null, null))
                val map = HashMap<String, String>()
                val activityName = CatalogFragment::class.java.name
                map.put("key_event_activity", activityName)
                MobclickAgent.onEvent(SameApplication.instance, "event_click_chat_button", map)
            }
        }
    }

    /**
     * Holds an unsent draft keyed by chatId; content may be null.
     */
    class ChatDraft {
        var chatId: Long = 0
        var content: String? = null
        var type: Int = 0
        var flag: Boolean = false
    }
}
