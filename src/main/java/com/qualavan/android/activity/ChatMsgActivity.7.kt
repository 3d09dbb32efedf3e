package com.qualavan.android.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ChatMessageAdapter
import app.badge.BadgeManager
import app.chat.holder.BaseChatViewHolder
import app.media.LoadingManager
import app.share.AudioRecorder
import app.share.DialogUtils
import app.share.FileUtils
import app.share.GsonUtil
import app.share.ImageUtils
import app.share.LocalUserInfoUtils
import app.share.Logger
import app.share.PreferencesUtils
import app.share.StickerUtils
import app.share.ToastUtils2
import app.util.StorageUtils2
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.bean.ChatMsgMediaNew
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatMessage
import com.qualavan.android.service.socket.ChatServiceEvent
import com.qualavan.android.service.socket.ChatServiceEvent.ChatServiceEventType
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.im.business.CatalogManager
import com.qualavan.latest.util.DraftManager
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
open class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {
    private lateinit var titleView: TextView
    private var messageList: HeaderRecyclerView? = null

    private var messageAdapter: ChatMessageAdapter? = null
    protected var chatId: Long = 0

    private var banner: RelativeLayout? = null
    private var chatroomId: Int = 0
    private var bannerClose: View? = null

    private var isLoading = false
    private var photoFile: File? = null
    private var audioRecorder: AudioRecorder? = null
    private var autoScrollHandler: Handler? = null
    private var hasLoadedList = false
    private val pendingEntities = ArrayList<ChatMessageEntity>()
    private var pendingEntity: ChatMessageEntity? = null
    private var isEditing = false
    private val portraitSize = 0
    private val captureRequestCode = 0
    private var currentPhotoPath: String? = null
    private var originMsg: String? = null
    private var dividerView: View? = null
    private var maskView: View? = null
    private var pendingSticker: StickerDto? = null
    private var floatStickerView: FloatStickerView? = null
    private var avatarView: ImageView? = null
    private var inputEdit: EditText? = null
    private var iconView: ImageView? = null

    private var currentMode = 0

    enum class BottomBarType {
        TYPE_ALL_HIDE,
        TYPE_SEND_BAR,
        TYPE_CUSTOM,
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(e: ChatServiceEvent) {
        if (e.message != null) {
            Logger.logDebug(
                TAG,
                "recv event " + e.type + ", seq = " + e.message.seq + ", status = " + e.message.status,
            )
        } else {
            Logger.logDebug(TAG, "recv event mMessage null " + e.type)
        }

        if (e.type === ChatServiceEventType.UPDATE_MESSAGE) {
            if (messageAdapter != null && messageAdapter!!.replaceMessage(e.message)) {
                // A count of 10019 on an update brings up the informational dialog; its single
                // button only dismisses it.
                if (e.count == 10019) {
                    DialogUtils.showDialog(activity, getString(R.string.tip_prompt), getString(R.string.black_tip), arrayOf<DialogUtils.DialogButton>(
                        object : DialogUtils.DialogButton() {
                            override fun getTitle(): String {
                                return getString(R.string.known)
                            }

                            override fun onClick(dialog: Dialog) {
                            }
                        },
                    ))
                }

                // Type 18 updates do not scroll; the same type is treated as a float sticker in
                // addMessage.
                if (e.message != null && e.message.type != 18) {
                    this.scrollToBottom(false)
                }
            }
        } else if (e.type === ChatServiceEventType.CREATE_MESSAGE) {
            val entity = e.message

            // Chatroom conversations accept broadcasts and messages addressed to this chatroom id;
            // one-to-one conversations accept messages from or to the peer. Kinds are never mixed,
            // so a chatroom message with a matching id is ignored in a private chat.
            if (((entity!!.isBroadcast && isChatroom()) || entity.tuid == chatId && entity.isChatroom && isChatroom())
                || ((entity.fuid == chatId || entity.tuid == chatId) && !entity.isChatroom && !isChatroom())
            ) {
                // While the adapter is paused (during voice recording) incoming messages are
                // queued in pendingEntities instead of being inserted, so the list under the
                // finger does not shift.
                if (messageAdapter!!.isPaused) {
                    pendingEntities.add(entity)
                    Logger.logDebug(TAG, "waiting msgs add one " + entity)
                } else {
                    messageAdapter!!.addMessage(entity)
                    // scrollToBottom returns false when the list was not scrolled; the contact
                    // name is then shown so the user notices the new message.
                    if (!this.scrollToBottom(false)) {
                        showContactName(entity)
                    }
                }

                // The sound plays only when the app's current catalog id matches this
                // conversation, compared case-insensitively, and the push-sound preference is on
                // (default true).
                if (StringUtils.isNotEmpty(SameApplication.currentCatalogId) && SameApplication.currentCatalogId.equals(
                        CatalogManager.getCatalogIdByUid(chatId, isChatroom()),
                        true,
                    )
                ) {
                    if (PreferencesUtils.getPreferences(activity).getBoolean("key_enable_push_sound", true)) {
                        LoadingManager.getInstance().playSound(R.raw.public_message_received)
                    }
                }
                // The first incoming message for a conversation whose list was never loaded builds
                // the chat views once; hasLoadedList keeps this from repeating.
                if (!hasLoadedList) {
                    isEditing = true
                    hasLoadedList = true
                    initChatViews()
                }
            } else {
                Logger.logInfo(
                    TAG,
                    "$chatId 不处理这条消息 to ${entity.tuid} isChatroom: ${entity.isChatroom} isbroadcast: ${entity.isBroadcast}",
                )
            }
        } else if (e.type === ChatServiceEventType.CREATE_MESSAGES) {
            Logger.logDebug(TAG, "CREATE_MESSAGES :" + currentMode)
            scheduleStickerTask(DEFAULT_PAGE)
        }
    }

    override fun onPause() {
        super.onPause()
        isLoading = false
        BadgeManager.onChatPaused(chatId, isChatroom())
        // Assumes the adapter was created before the first pause; a null adapter throws here.
        messageAdapter!!.releaseResources()
    }

    public override fun onRequestedCameraOrGalleryImage(
        fullImagePath: String,
        cropInfo: String,
        fullBitmap: ImageUtils.ImageSize2,
        thumbnailBitmap: Bitmap,
        options: MediaPickHelper.PickOptions,
    ) {
        // Codes 1 and 2 are sent the same way, with the "6" type and the picked image path; any
        // other code is ignored.
        when(options.code) {
            1 -> {
                sendWithDefaults("6", null, null, fullImagePath, null, 0L, null)
            }
            2 -> {
                sendWithDefaults("6", null, null, fullImagePath, null, 0L, null)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        Logger.logDebug(TAG, "onRestart")
    }

    override fun onResume() {
        super.onResume()
        isLoading = true
        BadgeManager.onChatResumed()
        setStickerSource(StickerUtils.StickerTab.ALL)
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // Registered in onStart and unregistered in onStop, so each unregister has a matching
        // register and no broadcast arrives while stopped.
        registerReceiver(networkReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(networkReceiver)
    }

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action.equals("android.net.conn.CONNECTIVITY_CHANGE", true)) {
                // On reconnect the normal title comes back; while offline the title shows the
                // network-invalid text instead.
                if (CommonUtil.isNetworkConnected(this@ChatMsgActivity)) {
                    updateTitle()
                } else {
                    // The receiver's context may be null, so the application context is used to
                    // read the string.
                    val ctx = context ?: SameApplication.getInstance().applicationContext
                    titleView.text = (ctx.getString(R.string.network_invalid))
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.logDebug(TAG, "onWindowFocusChanged")
    }

    fun handleTouch(e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // On press a placeholder voice message (type 7, status 3, duration "0") is added
                // at once with a random UUID seq and the recorder file path, then the adapter is
                // paused until release. If recording cannot start, only a no-space toast is shown.
                if (this.startRecording()) {
                    scrollOffset = e.y
                    pendingEntity = ChatMessageEntity()
                    pendingEntity!!.chatroom = chatroomId
                    pendingEntity!!.type = 7
                    pendingEntity!!.media = ChatMsgMediaNew()
                    pendingEntity!!.media.setDuration("0")
                    pendingEntity!!.time = System.currentTimeMillis() / 1000
                    pendingEntity!!.fuid = LocalUserInfoUtils.getInstance().getUserId()
                    pendingEntity!!.tuid = chatId
                    pendingEntity!!.status = 3
                    pendingEntity!!.seq = UUID.randomUUID().toString()
                    // photoFile must already be set when startRecording succeeds; otherwise this
                    // throws.
                    pendingEntity!!.local_amr_path = photoFile!!.absolutePath

                    LoadingManager.getInstance().playSound(R.raw.public_message_received)
                    this.addMessage(pendingEntity!!)
                    messageAdapter!!.pause()
                } else {
                    ToastUtils2.showWithGravity(
                        this@ChatMsgActivity, R.string.no_enough_space, Toast.LENGTH_SHORT,
                        Gravity.CENTER,
                    )
                }
            }
            // Moves are ignored unless recording. Once the finger has travelled more than
            // MAX_RETRY from the press point, moving upward by over two thirds of CODE_100 swaps
            // the mask for the divider, marking the cancel zone; any other position restores the
            // mask.
            MotionEvent.ACTION_MOVE -> if (!audioRecorder!!.isRecording) {
                return
            } else if ((abs((e.y - scrollOffset).toDouble()).toInt() > MAX_RETRY)) {
                if (((scrollOffset - e.y).toInt() > CODE_100 * 2 / 3)) {
                    maskView!!.setVisibility(View.GONE)
                    dividerView!!.setVisibility(View.VISIBLE)
                } else {
                    maskView!!.setVisibility(View.VISIBLE)
                    dividerView!!.setVisibility(View.GONE)
                }
            } else {
                maskView!!.setVisibility(View.VISIBLE)
                dividerView!!.setVisibility(View.GONE)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!audioRecorder!!.isRecording) {
                    return
                }

                this.finishRecording()
                // Release cancels only when the finger moved past MAX_RETRY and ended more than
                // CODE_100 above the press point, which is stricter than the two-thirds threshold
                // used for the visual cue during the move.
                val shouldCancel =
                    (abs((e.y - scrollOffset).toDouble()).toInt() > MAX_RETRY && ((scrollOffset - e.y).toInt() > CODE_100))
                // a recording that is too short is discarded
                val isTooShort = audioRecorder!!.getElapsedTime() <= DELAY_500
                // Both a too-short and a cancelled recording go through resendPendingEntity; only
                // the short case shows a toast. A kept recording is sent and pendingEntity is
                // cleared so a later release cannot send it twice.
                if (isTooShort || shouldCancel) {
                    if (isTooShort) {
                        ToastUtils2.showWithGravity(
                            this@ChatMsgActivity,
                            R.string.time_resend,
                            Toast.LENGTH_SHORT,
                            Gravity.CENTER,
                        )
                    }

                    resendPendingEntity()
                } else if (pendingEntity != null) {
                    resendMessage(pendingEntity!!)
                    pendingEntity = null
                }
            }
        }
    }

    fun showVoiceIcon() {
        if (avatarView != null) {
            avatarView!!.setImageResource(R.mipmap.voice_selector)
            avatarView!!.tag = "voice"
        }
    }

    fun saveDraft() {
        // A blank input removes the stored draft rather than saving an empty one. The chat id is
        // narrowed to Int for the draft key, so ids beyond the Int range wrap.
        if (!TextUtils.isEmpty(inputEdit!!.getText())) {
            val content = inputEdit!!.getText().toString()
            DraftManager.addDraft(chatId.toInt(), content)
        } else {
            DraftManager.removeDraft(chatId.toInt())
        }
    }

    var scrollOffset: Float = 0f
    fun addMessage(message: ChatMessageEntity) {
        Logger.logDebug(TAG, "addMessage : " + message.type)
        // A float sticker (type 18) whose target message is on screen and has no outer view is
        // attached directly to that holder and never enters the list. Otherwise it falls through
        // and is added as a normal message.
        if (message.type == 18) {
            // Adapter data positions are offset by the header count to get RecyclerView positions.
            val index = messageAdapter!!.indexOfBelongMessage(message) + messageList!!.headerViewCount
            val lm = messageList!!.layoutManager as LinearLayoutManager
            if ((index >= lm.findFirstVisibleItemPosition()) && (index <= lm.findLastVisibleItemPosition())) {
                if (messageList!!.findViewHolderForAdapterPosition(index) is BaseChatViewHolder) {
                    val viewHolder = messageList!!.findViewHolderForAdapterPosition(index) as BaseChatViewHolder?
                    if ((viewHolder != null) && viewHolder.outerView == null) {
                        viewHolder.addFloatSticker(message)
                        return
                    }
                }
            }
        }

        // Own messages force a scroll to the bottom; for others the contact name is shown when the
        // list was not scrolled.
        if (!this.scrollToBottom(ChatMessage.isMySendMessage(message))) {
            this.showContactName(message)
        }

        messageAdapter!!.addMessage(message)
    }

    fun captureImageOrVideo(isVideo: Boolean) {
        val captureIntent = Intent(
            if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE,
        )
        // The video-dir output is a fallback; when a media file can be created its content URI
        // replaces it, and its path is kept in currentPhotoPath for the result.
        captureIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(File(StorageUtils2.getVideoDir(), System.currentTimeMillis().toString() + ".mp4")),
        )

        var fout: File? = null
        try {
            fout = createMediaFile(isVideo)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (fout != null) {
            val URI = FileUtils.getUriForFile(fout)
            ImageUtils.cachePath(URI.toString(), fout.absolutePath)

            currentPhotoPath = fout.absolutePath
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, URI)
        }
        startActivityForResult(captureIntent, captureRequestCode)
    }

    fun calcStickerLocation() {
        // Finds the visible bubble whose vertical centre is nearest the sticker centre, with
        // everything in coordinates relative to floatStickerView. For example, with the sticker
        // centre at y=500 and bubble centres at 420 and 560, the bubble at 420 wins (offset 80
        // against 60? no: 60 is smaller, so 560 wins).
        if (floatStickerView!!.getSticker() == null) {
            return
        }

        val originRect = floatStickerView!!.getSticker().getMappedBound()
        val targetLoc: PointF? = floatStickerView!!.getSticker().getMappedCenterPoint()

        val matchBubbleLoc = IntArray(2)
        val bubbleLoc = IntArray(2)
        val bubbleCenterLoc = IntArray(2)
        val location = IntArray(2)

        floatStickerView!!.getLocationOnScreen(location)
        var minCenterOffset = 100000
        var bubbleHeight = 0
        var bubbleWidth = 0
        var bubbleBottom = 0
        var matchIndex = -1
        for (i in 0..<messageList!!.childCount) {
            val child = messageList!!.getChildAt(i)
            val viewHolder = messageList!!.getChildViewHolder(child)

            var view: View? = null
            var extraOffset = intArrayOf(0, 0)
            if (viewHolder is BaseChatViewHolder) {
                view = viewHolder.bubbleView
                extraOffset = viewHolder.bubbleOffset
            }

            if (view == null) {
                continue
            }

            view.getLocationOnScreen(bubbleLoc)
            // A rotated bubble reports an unreliable screen position, so its top-left is rebuilt
            // from the parent frame's centre minus half the bubble size, and its padding is
            // excluded from the size.
            if (view.getRotation() != 0f) {
                val frame = view.getParent() as View
                frame.getLocationOnScreen(bubbleLoc)
                val centerX = bubbleLoc[0] + frame.getWidth() / 2
                val centerY = bubbleLoc[1] + frame.getHeight() / 2
                bubbleLoc[0] = centerX - (view.getWidth() / 2)
                bubbleLoc[1] = centerY - (view.getHeight() / 2)
                Logger.logDebug(TAG, "rotate bubble top left = " + bubbleLoc[0] + ", " + bubbleLoc[1])
            }
            bubbleLoc[0] = bubbleLoc[0] - location[0] + extraOffset[0]
            bubbleLoc[1] = bubbleLoc[1] - location[1] + extraOffset[1]

            bubbleCenterLoc[0] = bubbleLoc[0] + (view.getWidth() / 2)
            bubbleCenterLoc[1] = bubbleLoc[1] + (view.getHeight() / 2)

            if (abs((bubbleCenterLoc[1] - targetLoc!!.y).toDouble()) < abs(minCenterOffset.toDouble())) {
                minCenterOffset = (targetLoc.y - bubbleCenterLoc[1]).toInt()
                if (view.getRotation() != 0f) {
                    bubbleBottom = bubbleLoc[1] + view.getHeight() - view.getPaddingBottom()
                    bubbleWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()
                    bubbleHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()

                    matchBubbleLoc[0] = (bubbleLoc[0])
                    matchBubbleLoc[1] = (bubbleLoc[1])
                } else {
                    bubbleBottom = bubbleLoc[1] + view.getHeight()
                    bubbleWidth = view.getWidth()
                    bubbleHeight = view.getHeight()
                    matchBubbleLoc[0] = (bubbleLoc[0])
                    matchBubbleLoc[1] = (bubbleLoc[1])
                }
                matchIndex = i
            }
        }

        var matchPosWithHeader = -1
        if (matchIndex >= 0) {
            val view = messageList!!.getChildAt(matchIndex)
            matchPosWithHeader = messageList!!.getChildAdapterPosition(view)

            // A match at adapter position 0 or 1 that lies entirely above the sticker's top is
            // treated as the header area and dropped.
            val isHeader = (matchPosWithHeader <= 1) && (originRect!!.top > bubbleBottom)
            if (isHeader) {
                matchIndex = -1
                matchPosWithHeader = -1
            }
        }

        Logger.logDebug(TAG, "cal match list with header pos = " + matchPosWithHeader)
        if (matchPosWithHeader > 0) {
            val mat = floatStickerView!!.getSticker().getMatrix()
            val scaleAndRotation = StickerUtils.decomposeMatrix(mat)
            Logger.logDebug(TAG, "cal sr = " + scaleAndRotation[0] + ", " + scaleAndRotation[1])
            Logger.logDebug(TAG, "cal bloc = " + matchBubbleLoc[0] + ", " + matchBubbleLoc[1])
            val data = StickerUtils.toFloatStickerLoc(
                targetLoc,
                floatStickerView!!.getSticker().getWidth(),
                floatStickerView!!.getSticker().getHeight(),
                scaleAndRotation,
                matchBubbleLoc[0],
                matchBubbleLoc[1],
                bubbleWidth,
                bubbleHeight,
            )

            floatStickerLoc = data
            Logger.logDebug(TAG, "cal loc = " + GsonUtil.getPlainGson().toJson(floatStickerLoc))
        }

        // lastLoadedCount holds the data index (position minus one header), and is -1 when nothing
        // matched.
        lastLoadedCount = matchPosWithHeader - 1
        Logger.logDebug(TAG, "cal match adapter data pos = " + lastLoadedCount)

        // Only the focused bubble is highlighted: the previous holder's mask is cleared before a
        // new one is set, and the focus resets to -1 when there is no match.
        if (focusIndex != lastLoadedCount) {
            if (this.chatInputState != null) {
                this.chatInputState!!.updateAlphaMask(false)
            }

            if (lastLoadedCount >= 0) {
                val view = messageList!!.getChildAt(matchIndex)
                val viewHolder = messageList!!.getChildViewHolder(view)

                chatInputState = (viewHolder as BaseChatViewHolder)
                chatInputState!!.updateAlphaMask(true)
                focusIndex = lastLoadedCount
            } else {
                this.chatInputState = null
                focusIndex = -1
            }
        }
    }

    var chatInputState: BaseChatViewHolder? = null
    fun postScrollMessage(add: Boolean) {
        if (add) {
            // Show and hide requests cancel each other. A show is skipped while one is already
            // queued, and goes through showBottomLayout when the bar is not yet in the CODE_104
            // state.
            if (!autoScrollHandler!!.hasMessages(MSG_SHOW_BAR)) {
                if (currentBottomState != CODE_104) {
                    this.showBottomLayout(CODE_104)
                } else {
                    autoScrollHandler!!.sendEmptyMessage(MSG_SHOW_BAR)
                    autoScrollHandler!!.removeMessages(MSG_HIDE_BAR)
                }
            }
        } else {
            if (!autoScrollHandler!!.hasMessages(MSG_HIDE_BAR)) {
                autoScrollHandler!!.sendEmptyMessage(MSG_HIDE_BAR)
                autoScrollHandler!!.removeMessages(MSG_SHOW_BAR)
            }
        }
    }

    fun canAddSticker(): Boolean {
        // A sticker may be added only after a bubble match and a computed location, only to a
        // message with status 0, and only while that message holds fewer than 10 float stickers.
        if ((pendingSticker != null) && (lastLoadedCount >= 0) && (floatStickerLoc != null)) {
            val message = messageAdapter!!.getItemAt(lastLoadedCount)
            if ((message.float_stickers != null) && (message.float_stickers!!.size >= 10)) {
                ToastUtils2.show(this, R.string.over_maximum_sticker_count)
            } else if (message.status == 0) {
                return true
            } else {
                ToastUtils2.show(this, R.string.only_stickers_to_your_message)
            }
        }
        return false
    }

    var focusIndex: Int = 0
    var lastLoadedCount: Int = 0
    var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null

    companion object {
        @JvmField val TAG: String = ""
        @JvmField val LOADING_STATE = 0
        @JvmField val EXTRA_CHAT_SOURCE: String = ""
        @JvmField val EXTRA_CHAT_ID: String = "chat_id"
        @JvmField val EXTRA_CHAT_AVATAR: String = "avatar"
        @JvmField val EXTRA_AVATAR: String = "avatar"
        @JvmField val DEFAULT_TYPE = 0
        @JvmField val DELAY_500 = 0
        @JvmField val MSG_REFRESH = 0
        @JvmField val BAR_HEIGHT = 0
        @JvmField val MSG_SHOW_BAR = 0
        @JvmField val MSG_HIDE_BAR = 0
        @JvmField val MAX_RETRY = 0
        @JvmField val CODE_104 = 0
        @JvmField val CODE_100 = 0
        @JvmField val DEFAULT_PAGE = 0
        @JvmField var currentBottomState: Int = 0
        @JvmField val CODE_AUTO_VISIBLE: Int = 0
        @JvmField val CODE_VISIBLE: Int = 0
        @JvmField val CODE_GONE: Int = 0
        @JvmField val DRAFT_KEY: String = ""
    }
}
