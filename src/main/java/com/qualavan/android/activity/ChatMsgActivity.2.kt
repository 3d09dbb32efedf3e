package com.qualavan.android.activity

import app.adapter.ChatMessageAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.bean.ChatMsgChannel
import com.qualavan.android.bean.ChatMsgMediaNew
import com.qualavan.android.bean.ChatMsgSense
import com.qualavan.android.bean.ChatMsgSticker
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatMessage
import com.qualavan.android.db.UserInfo
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.PanelLayout
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.tabpage.KeyboardLayoutView
import com.qualavan.im.bean.IChatCatalog
import com.umeng.analytics.MobclickAgent
import dagger.hilt.android.AndroidEntryPoint
import app.chat.holder.BaseChatViewHolder
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import app.media.LoadingManager
import app.share.EventQueue
import app.share.KeyboardUtil
import app.share.LocalUserInfoUtils
import app.share.LogUtils
import app.share.PermissionHelper
import app.share.ToastUtils2
import stats.BadgeManager
import stats.EventTypeUtils
import app.sticker.ShakeTextCreator
import util.StorageUtils2

@AndroidEntryPoint
open class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {
    // Views
    private var moreButton: ImageView? = null
    private var clearButton: ImageView? = null
    private var inputEdit: EditText? = null
    private var emojiButton2: ImageView? = null
    private var panelLayout: PanelLayout? = null
    private var messageList: HeaderRecyclerView? = null
    private var keyboardLayout: KeyboardLayoutView? = null
    private var bottomBar: RelativeLayout? = null
    private var banner: RelativeLayout? = null
    private var attachPanel: View? = null
    private var bannerClose: View? = null
    private var rootLayout: FrameLayout? = null
    private var iconView: ImageView? = null
    private var previewImage: ImageView? = null
    private var bottomBarMask: View? = null
    private var footerView: View? = null

    // State
    private var messageAdapter: ChatMessageAdapter? = null
    private var chatId: Long = 0
    private var chatName: String? = null
    private var currentUser: UserInfo? = null
    private var chatCatalog: IChatCatalog? = null
    private var chatFlag = false
    private var focusIndex = 0

    private var rotateAnimator: ViewPropertyAnimator? = null
    private var hideAnimator: ViewPropertyAnimator? = null

    private var senseId: String? = null
    private var sensePhoto: String? = null
    private var senseText: String? = null

    private var lastLoadedCount = 0
    private var pendingPanelState = 0
    private var savedInputText: String? = null
    private var chatroomId = 0
    private var lastSendTime = 0L
    private var isFavLoaded = false
    private var draftManager: ShakeTextCreator? = null
    private val pendingEntities = ArrayList<ChatMessageEntity>()
    private val pendingMsgQueue: Queue<String> = LinkedList()

    // Float sticker
    private var floatStickerView: FloatStickerView? = null
    private var pendingSticker: StickerDto? = null
    private var lastSentSticker: StickerDto? = null
    private var chatInputState: BaseChatViewHolder? = null
    private var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null
    private var cancelView: View? = null
    private var confirmView: View? = null
    private var titleView: TextView? = null
    private var dividerView: View? = null

    fun sendTextSticker() {
        val edit = inputEdit ?: return
        val text = edit.text.toString()
        if (StringUtils.isEmpty(text)) {
            ToastUtils2.showToastWithDuration(this, R.string.sticker_input, 0)
            return
        }
        // Length is counted in UTF-16 chars, so 40 is a limit on chars rather than on visible
        // glyphs.
        if (text.length > 40) {
            ToastUtils2.showToastWithDuration(this, R.string.sticker_input_length_exceed, 0)
            return
        }
        // The creator is built lazily on first use and reused for every later text sticker in this
        // activity.
        if (draftManager == null) {
            draftManager = ShakeTextCreator.Builder(this)
                .maxFontSize(76f)
                .minFontSize(26f)
                .fillColor(Color.parseColor("#ff020202"))
                .maxWidth(220f)
                .strokeWidth(12f)
                .build()
        }
        // The queue is filled once with two hidden temp paths and then only rotated, so it always
        // holds exactly these two entries afterwards.
        if (pendingMsgQueue.isEmpty()) {
            pendingMsgQueue.add(
                StorageUtils2.getHiddenTempPath("temp_sticker1.gif")
            )
            pendingMsgQueue.add(
                StorageUtils2.getHiddenTempPath("temp_sticker2.gif")
            )
        }
        val now = System.currentTimeMillis()
        // The two temp files are used in turn
        val path = pendingMsgQueue.poll()
        pendingMsgQueue.add(path)
        // Overwrites the file just rotated to the back of the queue; the other temp file still
        // holds the previous sticker, so a sticker still being previewed or uploaded from it is
        // not clobbered by the next one.
        val sizes = draftManager!!.createSticker(text, path)
        LogUtils.logDebug(TAG, "CREATE text shake gif cost ${System.currentTimeMillis() - now}")
        // A null result means the GIF could not be rendered; nothing is sent and the preview is
        // not started.
        if (sizes == null) {
            ToastUtils2.showToast(this, R.string.create_sticker_failed)
            return
        }
        // Stores the rendered size as "width_height", e.g. a 220 by 96 sticker gives "220_96".
        val bubbleSize = String.format("%d_%d", sizes[0], sizes[1])
        val dto = StickerDto()
        dto.bubble_size = bubbleSize
        dto.photo = path
        dto.text = text
        // Set before the preview starts, so endPreSendSticker treats this preview as a favourite
        // load when deciding whether to restore the saved input text.
        isFavLoaded = true
        preSendSticker(dto, false)
    }

    private fun sendFloatSticker(
        targetId: Long,
        stickerDto: StickerDto,
        mid: String,
        loc: ChatFloatSticker.FloatStickerLoc
    ) {
        val msg = ChatMessageEntity()
        val media = ChatMsgMediaNew()
        val floatStickerMedia = ChatFloatSticker()
        floatStickerMedia.belong_mid = mid
        floatStickerMedia.loc_info = loc
        val sticker = ChatMsgSticker()
        sticker.group = stickerDto.group
        sticker.id = stickerDto.id
        sticker.photo = stickerDto.photo
        sticker.thumb = stickerDto.thumb
        sticker.bubble_size = stickerDto.bubble_size
        floatStickerMedia.sticker = sticker
        media.float_sticker = floatStickerMedia
        // A fresh UUID serves as the local sequence key for insertOrReplace, so each float sticker
        // is stored as a new row.
        msg.seq = UUID.randomUUID().toString()
        msg.chatroom = 0
        msg.media = media
        msg.type = 18
        // Time is kept in whole seconds, not milliseconds.
        msg.time = System.currentTimeMillis() / 1000
        msg.fuid = LocalUserInfoUtils.getInstance().userId
        msg.tuid = targetId
        msg.status = 2
        msg.op = 1
        msg.initCatalogId()
        // The row is written before sending so the message is in the local store even if the send
        // fails.
        ChatMessage.insertOrReplace(msg)
        doSendingMessage(true, msg)
    }

    private fun doSendingMessage(reloadList: Boolean, msg: ChatMessageEntity) {
        LogUtils.logDebug(TAG, String.format("doSendingMessage: addToList:%b , msg:%s", reloadList, msg))
        // Records the send time in milliseconds, while the message itself stores seconds.
        lastSendTime = System.currentTimeMillis()
        if (reloadList && messageAdapter != null && messageList != null) {
            addMessage(msg)
            LoadingManager.getInstance().showMessage(2131820557)
        }
        clearButton?.let { btn ->
            if (btn.visibility == View.VISIBLE) {
                btn.visibility = View.GONE
            }
        }
        banner?.let { ban ->
            if (ban.visibility != View.GONE) {
                ban.visibility = View.GONE
            }
        }
        // Sense data is used only once; clearing it keeps the next type 4 message from carrying
        // the previous sense.
        senseId = null
        sensePhoto = null
        senseText = null
        val eventMap: MutableMap<String, String> = HashMap()
        val type = EventTypeUtils.getEventTypeName(msg.type)
        eventMap["key_chat_msg_type"] = type
        MobclickAgent.onEvent(SameApplication.instance, "event_send_chat_msg", eventMap)

        // Flushes queued events through the shared HTTP client after every send path, including
        // resends that do not touch the list.
        EventQueue.flush(mHttp)
        BadgeManager.updateBadge(msg.seq, true)
    }

    fun sendPreSentSticker() {
        // lastLoadedCount is reset to -1 by endPreSendSticker, so this guard skips sending once
        // the preview has ended.
        if (pendingSticker != null && lastLoadedCount >= 0 && floatStickerLoc != null) {
            // lastLoadedCount is used as an adapter position here; the float sticker attaches to
            // the mid of the message at that position.
            val msg = messageAdapter!!.getItemAt(lastLoadedCount)
            sendFloatSticker(chatId, pendingSticker!!, msg.mid, floatStickerLoc!!)
        }
    }

    private fun insertAtMention(isOwned: Boolean, result: String) {
        val edit = inputEdit ?: return
        val text = edit.text.toString()
        // Nothing is inserted unless the input already contains an "@".
        if (!text.contains("@")) {
            return
        }
        var s = text
        if (isOwned) {
            s = "$s$result "
            inputEdit!!.setText(s)
        }
        // Moves the cursor to the end whether or not text was appended.
        inputEdit!!.setSelection(s.length)
    }

    /**
     * Builds and stores a message of the given type in the background, then sends it.
     * @param type message type
     * @param content text content
     * @param bitmap bitmap for image message
     * @param bitmapPath bitmap path
     * @param amrPath amr path
     * @param channelId channel id for a channel message
     * @param dto sticker dto
     * @param media sticker scale or video data
     * @param channelName channel name for a channel message
     * @param channelIcon channel icon for a channel message
     */
    @SuppressLint("StaticFieldLeak")
    private fun sendMediaMessage(
        type: String,
        content: String?,
        bitmap: Bitmap?,
        bitmapPath: String?,
        amrPath: String?,
        channelId: Long,
        dto: StickerDto?,
        media: ChatMsgMediaNew?,
        channelName: String?,
        channelIcon: String?
    ) {
        lastSendTime = System.currentTimeMillis()
        // The message is built and written on a background thread; doSendingMessage runs only in
        // onPostExecute, on the main thread.
        object : AsyncTask<Void?, Void?, ChatMessageEntity?>() {
            override fun doInBackground(vararg params: Void?): ChatMessageEntity? {
                val msg = ChatMessageEntity()
                val cmmn = ChatMsgMediaNew()
                msg.seq = UUID.randomUUID().toString()
                // The chatroom id is read when the task runs, not when it is scheduled.
                msg.chatroom = chatroomId
                when (type.toInt()) {
                    6 -> {
                        cmmn.txt = resources.getString(R.string.image)
                        // If the bitmap cannot be stored locally, no row is written and nothing is
                        // sent; the toast is posted to the UI thread because this runs in the
                        // background.
                        if (!msg.setLocalBitmap(bitmapPath, bitmap)) {
                            // Show toast
                            runOnUiThread { showSaveFailedToast(this@ChatMsgActivity) }
                            return null
                        }
                    }
                    4 -> {
                        cmmn.comment = content
                        // Without sense text, a check-in message falls back to a formatted "user
                        // at chat" record line built from the local username and chatName.
                        if (TextUtils.isEmpty(senseText)) {
                            val punchStr: String = String.format(
                                "%s在【%s】的打卡记录", LocalUserInfoUtils.getInstance().username, chatName
                            )
                            cmmn.txt = punchStr
                        } else {
                            cmmn.txt = senseText
                        }
                        if (senseId != null) {
                            val msgSense = ChatMsgSense()
                            msgSense.txt = senseText
                            msgSense.photo = sensePhoto
                            // senseId must hold a numeric string; toLong throws on anything else.
                            msgSense.id = senseId!!.toLong()
                            cmmn.sense = msgSense
                        }
                    }
                    1 -> {
                        cmmn.txt = content
                    }
                    7 -> {
                        cmmn.txt = content
                        msg.local_amr_path = amrPath
                    }
                    11 -> {
                        val sticker = ChatMsgSticker()
                        // Type 11 requires a non-null dto, and type 20 requires non-null media;
                        // both use !! and throw otherwise.
                        sticker.group = dto!!.group
                        sticker.id = dto.id
                        sticker.photo = dto.photo
                        sticker.thumb = dto.thumb
                        sticker.bubble_size = dto.bubble_size
                        if (StringUtils.isNotEmpty(dto.text)) {
                            sticker.text = dto.text
                        }
                        cmmn.sticker = sticker
                        // The scale and angle are copied only when sendStickerWithScale supplied
                        // them.
                        if (media != null) {
                            val scale = media.sticker_scale
                            if (scale != null) {
                                cmmn.sticker_scale = scale
                            }
                        }
                    }
                    9 -> {
                        val channel = ChatMsgChannel()
                        channel.id = channelId
                        channel.name = channelName
                        channel.icon = channelIcon
                        cmmn.txt = content
                        cmmn.channel = channel
                    }
                    20 -> {
                        cmmn.txt = "[视频]"
                        cmmn.videoDuration = media!!.videoDuration
                        cmmn.videoLocalPath = media.videoLocalPath
                        cmmn.snapshotLocalPath = media.snapshotLocalPath
                        cmmn.videoType = media.videoType
                    }
                }
                msg.media = cmmn
                // type must parse as an integer; an unknown value leaves the media empty apart
                // from its defaults.
                msg.type = type.toInt()
                msg.time = System.currentTimeMillis() / 1000
                msg.fuid = LocalUserInfoUtils.getInstance().userId
                msg.tuid = chatId
                msg.status = 2
                msg.op = 1
                msg.isUnread = 0

                msg.initCatalogId()
                ChatMessage.insertOrReplace(msg)
                return msg
            }

            override fun onPostExecute(msg: ChatMessageEntity?) {
                // A null result means the build failed and the toast was already shown, so nothing
                // is sent.
                msg?.let {
                    doSendingMessage(true, msg)
                }
            }

            private fun showSaveFailedToast(that: ChatMsgActivity) {
                Toast.makeText(
                    that,
                    that.resources.getString(R.string.save_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }.execute()
    }

    /**
     * 取消预览
     */
    private fun endPreSendSticker(isfav: Boolean) {
        LogUtils.logDebug(TAG, "endPreSendSticker")
        // -1 marks that no preview is active; sendPreSentSticker checks this value.
        lastLoadedCount = -1
        floatStickerView!!.removeSticker()
        pendingSticker = null
        lastSentSticker = null
        messageAdapter!!.resume()
        focusIndex = -1
        chatInputState?.updateAlphaMask(false)
        chatInputState = null
        // Removes the preview header added at index 0 before queued messages are added back.
        messageList!!.removeHeaderView(0)
        // Messages that arrived during the preview are added to the list now that the adapter is
        // resumed.
        flushWaitingMessages()
        if (!isfav) {
            scrollToBottom(true)
        }
        cancelView!!.visibility = View.GONE
        confirmView!!.visibility = View.GONE
        moreButton!!.isEnabled = true
        emojiButton2!!.isEnabled = true
        inputEdit!!.isEnabled = true
        inputEdit!!.setHint(R.string.chat_tips)
        // The saved draft is restored unless this was a favourite load that ended through the
        // favourite path.
        if (!isFavLoaded || !isfav) {
            inputEdit!!.setText(savedInputText)
        }
        updateHintView()
        // Cleared after restoring, so a later preview saves a fresh draft.
        savedInputText = null
    }

    /**
     * 获取单聊的姓名
     */
    val chatTargetName: String
        get() {
            // Reading this property also resets chatName and chatId from the intent; chatId
            // becomes -1 when the extra is missing.
            chatName = intent.getStringExtra(EXTRA_AVATAR_KEY)
            chatId = intent.getLongExtra(EXTRA_CHAT_ID, -1)
            if (chatName == null && currentUser != null) {
                chatName = currentUser!!.username
            }
            // Falls back to the group name string when no name is available.
            return if (!TextUtils.isEmpty(chatName)) chatName!! else getString(R.string.type_group_name)
        }

    /**
     * Resend message implementation
     */
    private fun resendMessage(msg: ChatMessageEntity) {
        // Resets the same pending status and op as a new send, then reuses the stored row with its
        // original seq.
        msg.status = 2
        msg.op = 1

        ChatMessage.insertOrReplace(msg)
        // false keeps the list unchanged, since the message is already shown.
        doSendingMessage(false, msg)
    }

    /**
     * Send sticker with scale and angle
     */
    fun sendStickerWithScale(dto: StickerDto?, scale: Float, angle: Int) {
        // Check parameters
        if (dto == null) {
            ToastUtils2.showToast(this, R.string.chat_msg_send_failed_sharing_sticker_exception)
            return
        }
        val mediaNew = ChatMsgMediaNew()
        val scaleAngle = ChatMsgMediaNew.StickerScale()
        mediaNew.sticker_scale = scaleAngle
        scaleAngle.zoom = scale
        scaleAngle.angle = angle

        // Send a sticker with scale and angle
        sendMessage("11", null, null, null, null, 0, dto, mediaNew)
    }

    /**
     * 获取当前面板tag
     */
    private val catalogType: ChatTopAbstractFragment.ChatTopType
        get() = if (!isChatroom()) {
            ChatTopAbstractFragment.ChatTopType.SAVE_CONACT
        } else {
            ChatTopAbstractFragment.ChatTopType.USER_LIST
        }

    /**
     * 更新缓存中的message
     */
    private fun flushWaitingMessages() {
        var entity: ChatMessageEntity? = null
        if (!pendingEntities.isEmpty()) {
            for (msg in pendingEntities) {
                messageAdapter!!.addMessage(msg)
                // Type 18 float stickers are added but never picked as the entry for the contact
                // name.
                if (msg.type != 18) {
                    entity = msg
                }
            }
            pendingEntities.clear()
        }
        // A negative pendingPanelState means no sticker task is waiting.
        if (pendingPanelState >= 0) {
            scheduleStickerTask(pendingPanelState)
        }
        // The contact name is shown only when the list is not scrolled to the top.
        if (entity != null && !isAtTop()) {
            showContactName(entity)
        }
    }

    private fun showBottomLayout(state: Int) {
        LogUtils.logDebug(TAG, "showBottomLayout $state")
        if (keyboardLayout == null) {
            keyboardLayout = findViewById(R.id.keyboard_layout)
        }
        // The previous state is kept so that leaving the keyboard state (CODE_103) can readjust
        // the panel first.
        val oldState = currentBottomState
        currentBottomState = state
        updateHintView()
        when (state) {
            CODE_99 -> {
                hideAllPanels()
                hideAllPanels()
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
            }
            CODE_100 -> {
                if (oldState == CODE_103) {
                    adjustKeyboardPanel()
                }
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
                panelLayout?.visibility = View.VISIBLE
                attachPanel?.visibility = View.VISIBLE
                bannerClose?.visibility = View.GONE
                emojiButton2?.isSelected=false
                moreButton?.isSelected=true
                bottomBar?.visibility = View.GONE
            }
            CODE_101 -> {
                if (oldState == CODE_103) {
                    adjustKeyboardPanel()
                }
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
                if (moreButton?.rotation != 0f) {
                    rotateAnimator?.setListener(null)
                    rotateAnimator?.rotation(0f)
                }
                panelLayout?.visibility = View.VISIBLE
                attachPanel?.visibility = View.GONE
                bannerClose?.visibility = View.VISIBLE
                emojiButton2?.isSelected=true
                moreButton?.isSelected=false
                bottomBar?.visibility = View.GONE
                updateStickerTabs()
            }
            CODE_102 -> {
                if (oldState == CODE_103) {
                    adjustKeyboardPanel()
                }
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
                // Unlike CODE_101, this branch requires moreButton and rotateAnimator to be
                // non-null.
                if (moreButton!!.rotation != 0f) {
                    rotateAnimator!!.setListener(null)
                    rotateAnimator!!.rotation(0f)
                }
                // The voice bar is shown only inside the callback, after both the storage and
                // microphone permissions are granted.
                PermissionHelper.request(
                    this,
                    object : PermissionHelper.PermissionCallback {
                        override fun result(grant: Boolean) {
                            if (!grant) {
                                ToastUtils2.showTextToast(this@ChatMsgActivity, "录音需要麦克风以及存储权限，请授权")
                                return
                            }
                            panelLayout!!.visibility = View.VISIBLE
                            attachPanel!!.visibility = View.GONE
                            bannerClose!!.visibility = View.GONE
                            emojiButton2!!.isSelected = false
                            moreButton!!.isSelected = false
                            bottomBar!!.visibility = View.VISIBLE
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
                )
            }
            CODE_103 -> {
                showVoiceIcon()
                adjustKeyboardPanel()
                hideAllPanels()
                // The keyboard is shown after the panels are hidden, so both are not on screen
                // together.
                KeyboardUtil.showKeyboard(this@ChatMsgActivity, inputEdit)
            }
            CODE_105 -> {
                showVoiceIcon()
                adjustKeyboardPanel()
                hideAllPanels()
            }
            CODE_104 -> {
                hideAllPanels()
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
            }
        }
    }
}
