package com.qualavan.android.activity

import app.adapter.ChatMessageAdapter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatMessage
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.http.HttpError
import com.qualavan.android.newhttp.RequestManager
import com.qualavan.android.service.socket.ContactSyncEvent
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.scrollcoordinator.ListItemVisibleCalculator
import com.qualavan.android.widget.swiperefresh.VerticalSwipeRefreshLayout
import com.qualavan.android.widget.tabpage.KeyboardLayoutView
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.latest.chat.ChatState
import com.qualavan.latest.util.isFalse
import com.qualavan.latest.util.isTrue
import dagger.hilt.android.AndroidEntryPoint
import events.MessageEvent
import app.feed.StickerAdapter
import app.chat.holder.BaseChatViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.share.AudioRecorder
import app.share.BlockListManager
import share.Logger
import app.share.StickerUtils
import app.share.ToastUtils2
import app.sticker.ShakeTextCreator
import java.io.File
import java.util.LinkedList
import java.util.Queue

/**
 * The chat screen for one chatId. EventBus handlers here run on the main thread and filter by that
 * id.
 */
@AndroidEntryPoint
open class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {

    /**
     * Which bottom bar layout is shown: nothing, the send bar, or a custom bar.
     */
    enum class BottomBarType {
        TYPE_ALL_HIDE,
        TYPE_SEND_BAR,
        TYPE_CUSTOM
    }

    /**
     * Event payload for one chat: chatId selects the chat, type selects the reaction, and content
     * becomes the new draft text.
     */
    class ChatDraft {
        var chatId: Long = 0
        var type: Int = 0
        var content: String? = null
        var isDone: Boolean = false
    }

    private var bottomBar: RelativeLayout? = null

    private var loadingBar: ProgressBar? = null
    private var emojiButton2: ImageView? = null
    private var stickerRecycler: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var stickerAdapter: StickerAdapter? = null
    private var chatType: Int = 0
    var visibleCalculator: ListItemVisibleCalculator? = null
    private var currentPhotoPath: String? = null
    private lateinit var requestListener: RequestManager.RequestListener
    var scrollOffset: Float = 0f

    var hideAnimator: ViewPropertyAnimator? = null
    var photoFile: File? = null
    var audioRecorder: AudioRecorder? = null
    var topFragment: ChatTopAbstractFragment? = null
    var attachPanel: View? = null
    private var rotateAnimator: ViewPropertyAnimator? = null

    var isLoading: Boolean = false
    private var animContainer: FrameLayout? = null

    private var avatarView: ImageView? = null

    private var bottomBarEmpty: View? = null
    private var hintText: TextView? = null
    private var bottomButton: ImageView? = null
    private var inputEdit: EditText? = null
    @JvmField
    var moreButton: ImageView? = null

    @JvmField
    var messageList: HeaderRecyclerView? = null
    var refreshLayout: VerticalSwipeRefreshLayout? = null

    private var chatDataListener: BlockListManager.BlockButtonHolder? = null
    @JvmField
    var messageAdapter: ChatMessageAdapter? = null
    var clearButton: ImageView? = null
    private var draftText: String? = null
    private var loadTask: LoadMessagesTask? = null
    private var pendingText: String? = null
    private var chatName: String? = null

    private var channelName: String? = null
    private var avatarUrl: String? = null
    private var bannerClose: View? = null

    @JvmField
    var chatId: Long = 0
    private var chatCatalog: IChatCatalog? = null

    @JvmField
    var keyboardLayout: KeyboardLayoutView? = null

    private var pendingSticker: StickerDto? = null
    private var floatStickerView: FloatStickerView? = null
    private var cancelView: View? = null
    private var confirmView: View? = null
    private var savedInputText: String? = null
    private var isFavLoaded = false
    var contentLayout: ViewGroup? = null
    private var cachedChatId: Long = 0

    private var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null


    var chatInputState: BaseChatViewHolder? = null
    private var lastSentSticker: StickerDto? = null

    var draftManager: ShakeTextCreator? = null

    var pendingEntity: ChatMessageEntity? = null
    private var viewCache: Map<Int, View>? = null
    var topMode: ChatTopAbstractFragment.ChatTopType? = null
    private var hasLoadedList: Boolean = false
    private var isEditing: Boolean = false
    val isDirectSend: Boolean = false
    private val pendingMsgQueue: Queue<String> = LinkedList()

    @JvmField
    var pendingPanelState: Int = 0
    var lastLoadedCount: Int = 0
    var focusIndex: Int = 0

    @JvmField
    val REQUEST_PICK_IMAGE: Int = 1005

    @JvmField
    val REQUEST_PICK_VIDEO: Int = 1010
    private var currentMode = 0

    fun scrollStickerByType(type: StickerUtils.StickerTab?) {
        Logger.logDebug(TAG, "scrollStickerByType:${type.toString()}")
        // Without the sticker list there is nothing to scroll. The layout manager and adapter are
        // assumed set whenever the list is.
        if (stickerRecycler == null) return

        if (type == StickerUtils.StickerTab.MY_FAV) {
            // The favourites tab begins right after the primary rows. Scrolling to
            // getPrimaryRowCount() lands on its first row, and every other tab goes back to the
            // top.
            layoutManager!!.scrollToPositionWithOffset(stickerAdapter!!.getPrimaryRowCount(), 0)
        } else {
            layoutManager!!.scrollToPositionWithOffset(0, 0)
        }
    }

    private fun updateHintView() {
        if (hintText != null) {
            // Elvis binds tighter than ||, so this reads (isPaused ?: false) || input is empty. A
            // null adapter counts as not paused. The hint shows while the adapter is paused or the
            // input box is empty.
            if (messageAdapter?.isPaused
                    ?: false || StringUtils.isEmpty(
                    inputEdit!!.text
                )
            ) {
                hintText!!.visibility = View.VISIBLE
            } else {
                hintText!!.visibility = View.GONE
            }
        }
    }

    private fun scrollToBottom(forceHideRed: Boolean): Boolean {
        Logger.logDebug(TAG, "scrollToBottom")
        var need2Scroll = messageList != null && messageList!!.layoutManager != null
        if (need2Scroll) {
            if (!forceHideRed) {
                val last = (messageList!!.layoutManager as LinearLayoutManager)
                    .findLastCompletelyVisibleItemPosition()
                // With an empty adapter both sides are -1: no item is visible and itemCount - 1 is
                // -1. So no scroll is posted. With 10 items and item 9 fully visible, the list is
                // already at the bottom and nothing is posted either.
                need2Scroll = last != (messageAdapter!!.itemCount - 1)
            }
            // Even when forceHideRed is true, a paused adapter never scrolls.
            if (need2Scroll) {
                need2Scroll = !messageAdapter!!.isPaused
            }
            if (need2Scroll) {
                // The scroll is posted rather than run now, so it happens after the pending layout
                // pass. The return value is true only when a scroll was actually posted.
                messageList!!.post(Runnable { scrollToBottom(this) })
                Logger.logDebug(TAG, "scrollToBottom scroll and hide msg bar")
            }
        }
        return need2Scroll
    }

    private fun updateEmptyView() {
        if (clearButton == null) {
            // The lookup runs once; later calls reuse the cached view.
            clearButton = findViewById(R.id.chat_delete_btn) // 空视图
        }
        // The clear button appears only when pendingText is non-empty and the message list has no
        // items.
        if (TextUtils.isEmpty(pendingText)) {
            clearButton?.visibility = View.GONE
        } else if (messageAdapter!!.itemCount == 0) {
            clearButton!!.visibility = View.VISIBLE
        } else {
            clearButton?.visibility = View.GONE
        }
    }

    fun sendTextMessage() {
        if (!messageAdapter!!.isPaused) {
            // Trimming removes every character up to and including a space, so control characters
            // at either end are dropped too.
            val inputText: String = inputEdit!!.text.toString().trim { it <= ' ' }
            // The 500 limit applies after trimming. For example, 500 letters followed by trailing
            // spaces is still accepted.
            if (inputText.length > 500) {
                Toast.makeText(this, getString(R.string.message_too_long), Toast.LENGTH_LONG).show()
                return
            }
            if (inputText.isNotEmpty()) {
                if (pendingText != null) {
                    // Message type "4" is used while pendingText is set, and "1" otherwise.
                    sendWithDefaults("4", inputText, null, null, null, 0L, null)
                } else {
                    sendWithDefaults("1", inputText, null, null, null, 0L, null)
                }
                if (!isChatroom()) {
                    // This extra send happens only outside chatrooms.
                    sendToChat("cac")
                }
                // The input is cleared only after a send. Too-long or empty text stays in the box
                // for the user to edit.
                inputEdit!!.setText("")
            } else {
                Toast.makeText(this, getString(R.string.message_empty), Toast.LENGTH_LONG).show()
            }
        } else {
            // While the adapter is paused, the send action goes to the float sticker being edited
            // instead of the text box.
            sendEditingFloatSticker()
        }
    }

    fun checkChatRecordThenInit() {
        val hasChat = ChatMessage.hasChatRecord(chatId)
        Logger.logDebug(TAG, "checkPermissionThenInitBottomAction hasChat？$hasChat")
        // A local record is enough. Both flags are set to true and the server query is skipped.
        if (hasChat) {
            isEditing = true
            hasLoadedList = true
            initChatViews()
        } else {
            //没有聊天记录时向服务端查询聊天状态
            mHttp.getDTO(
                String.format(
                    ":same02-api:/contact/with/%s/talk/state",
                    chatId
                ), ChatState::class.java,
                object : HttpAPI.Listener<ChatState>() {
                    override fun onSuccess(
                        chatState: ChatState?,
                        originStr: String?,
                    ) {
                        super.onSuccess(chatState, originStr)
                        // A null state returns before initChatViews. On this path the views are
                        // not initialised by this call.
                        if (chatState == null) {
                            return
                        }
                        //未被锁定时可编辑
                        isEditing = chatState.isLocked.isFalse()
                        //是否允许发送媒体
                        hasLoadedList = chatState.isMediaAllow.isTrue()
                        setLastText(chatState.msg)
                        initChatViews()
                    }

                    override fun onFail(error: HttpError) {
                        super.onFail(error)
                        // On failure the views are still initialised, using whatever flag values
                        // are already set.
                        initChatViews()
                    }
                }
            )
        }
    }

    /**
     * This resets the progress bar and removes the pending entity from the adapter. The pending
     * reference is cleared even when the adapter or entity was missing.
     */
    private fun resendPendingEntity() {
        if (loadingBar != null) {
            loadingBar!!.progress = 0
        }
        if (messageAdapter != null && pendingEntity != null) {
            messageAdapter!!.removeMessage(pendingEntity!!)
        } else {
            Logger.logError(TAG, "adapter is null")
        }
        pendingEntity = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatDraft) {
        Logger.logDebug(TAG, "recv SyncMsgHistoryEvent $event")
        // Each activity handles only events for its own chatId. Events for other chats are logged
        // and dropped.
        if (chatId == event.chatId) {
            // A positive type reschedules the sticker task with the current mode. Type 0 only
            // matters while a load is in progress: it shows the network toast and ends the refresh
            // spinner. Negative types change nothing but the draft.
            if (event.type > 0) {
                scheduleStickerTask(currentMode)
            } else if (event.type == 0 && currentMode == LOADING_STATE) {
                ToastUtils2.show(
                    this,
                    R.string.network_demoted,
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
                if (currentMode != DEFAULT_PAGE) {
                    refreshLayout!!.isRefreshing = false
                    currentMode = DEFAULT_PAGE
                }
            }
            // The draft text is replaced for any event for this chat, whatever its type, including
            // with null content.
            draftText = event.content
        } else {
            Logger.logDebug(
                TAG, chatId.toString() + "不会处理来自 " + event.chatId
                        + " 的 sync history msg event"
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if (!isChatroom()) {
            throw NullPointerException()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockListManager.BlockEvent) {
        if (chatId == event.userId) {
            if (chatDataListener != null) {
                chatDataListener!!.refreshView()
            }
            // Blocking in either direction hides both the input area and the message list.
            // Unblocking shows both again.
            if (BlockListManager.isBlockedEither(this, chatId)) {
                bottomBarEmpty?.visibility = View.GONE
                messageList?.visibility = View.GONE
            } else {
                bottomBarEmpty?.visibility = View.VISIBLE
                messageList?.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(contactSyncEvent: ContactSyncEvent) {
        // Events whose total does not equal this chatId are ignored.
        if (chatId != contactSyncEvent.total) return

        when (contactSyncEvent.type) {
            ContactSyncEvent.ContactSync.START -> if (topMode == ChatTopAbstractFragment.ChatTopType.SAVE_CONACT && animContainer != null) {
                val animation =
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.chat_topbar_slide_out_top_2
                    )
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // The container is hidden only when the slide-out ends, so it stays
                        // visible while it animates away.
                        animContainer!!.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                // Clearing first cancels a slide that is still running, so START and DONE arriving
                // close together do not overlap.
                animContainer!!.clearAnimation()
                animContainer!!.startAnimation(animation)
            }

            ContactSyncEvent.ContactSync.DONE -> if (topMode == ChatTopAbstractFragment.ChatTopType.SAVE_CONACT && animContainer != null) {
                val animation =
                    AnimationUtils.loadAnimation(this, R.anim.chat_topbar_slide_in_top)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // VISIBLE is set at the end of the slide-in. The view must therefore
                        // already be drawable for the animation to be seen.
                        animContainer!!.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                animContainer!!.clearAnimation()
                animContainer!!.startAnimation(animation)
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(viewTag: BaseChatViewHolder.ViewTag?) {
        if (viewTag == null || messageList == null || messageAdapter == null) return
        Logger.logDebug(TAG, "ChatViewPlayCompleteEvent:" + viewTag.value)
        val entity: ChatMessageEntity? = messageAdapter!!.getNextItem(viewTag.value)
        // Playback chains automatically only to an unplayed type 7 entry that did not come from
        // this user. Anything else stops the chain.
        if (entity != null && entity.type == 7 && entity.isPlayed == 0 && entity.isNotFromMe) {
            // getChildAt indexes the children currently attached to the RecyclerView, not adapter
            // positions. The view found here is the child one index below viewTag.value.
            val childView = messageList!!.getChildAt(viewTag.value - 1)
            if (childView != null) {
                val viewHolder = messageList!!.getChildViewHolder(childView)
                if (viewHolder != null && viewHolder is BaseChatViewHolder) {
                    Logger.logDebug(
                        TAG,
                        "ChatViewPlayCompleteEvent playNext:" + (viewTag.value - 1)
                    )
                    viewHolder.play()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StickerUtils.StickerFavEvent?) {
        Logger.logDebug(TAG, "onEventMainThread MyFavStickerChangeEvent")
        setStickerSource(StickerUtils.StickerTab.MY_FAV)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StickerUtils.StickerSentEvent?) {
        Logger.logDebug(TAG, "onEventMainThread LastSentStickerChangeEvent")
    }
}
