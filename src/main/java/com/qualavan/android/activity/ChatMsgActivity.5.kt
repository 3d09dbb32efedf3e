package com.qualavan.android.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.qualavan.android.R
import com.qualavan.android.bean.ChatBottomBarCustomDto
import com.qualavan.android.bean.ChatroomDtoCluster
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.db.UserInfo
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.PanelLayout
import com.qualavan.android.widget.listview.SameRecyclerView
import com.qualavan.android.widget.swiperefresh.VerticalSwipeRefreshLayout
import com.qualavan.latest.util.DraftManager
import ja.EntryPoint
import app.share.AccountManager
import app.share.AnalyticsHelper
import app.share.AudioRecorder
import app.share.ChatViewHelper
import app.share.DensityUtils
import app.share.ImageUtils
import app.share.PopupHelper
import app.share.PreferencesUtils
import app.share.StickerUtils
import app.share.ToastUtils2
import l7.ChatMessageService
import app.adapter.ChatMessageAdapter
import app.feed.StickerAdapter
import app.cache.ImageLoaderHolder
import app.share.Logger
import com.qualavan.android.service.socket.ChatRoomManager

@EntryPoint
open class ChatMsgActivity() : Hilt_ChatMsgActivity(), View.OnClickListener {

    var bottomButtonHolder: LinearLayout? = null

    var bottomBar: RelativeLayout? = null

    var emojiButton: ImageView? = null

    var dividerView: View? = null

    var stickerContainer: View? = null

    var maskView: View? = null

    var loadingBar: ProgressBar? = null

    var pendingSticker: StickerDto? = null

    var emojiButton2: ImageView? = null

    var floatStickerView: FloatStickerView? = null

    var titleView: TextView? = null

    var lastSendTab: TextView? = null

    var stickerSession: StickerUtils.StickerTab? = null

    var isFavLoaded: Boolean = false

    var stickerRecycler: RecyclerView? = null

    var layoutManager: LinearLayoutManager? = null

    var stickerAdapter: StickerAdapter? = null

    var currentPhotoPath: String? = null

    var audioRecorder: AudioRecorder? = null

    var topFragment: ChatTopAbstractFragment? = null

    var rotateAnimator: ViewPropertyAnimator? = null

    var isLoading: Boolean = false

    var roundedImageView: ImageView? = null

    var animContainer: FrameLayout? = null

    var fadeListener: Animator.AnimatorListener? = null

    var bottomBarEmpty: View? = null

    var bottomButton: ImageView? = null

    var hintText: TextView? = null

    var inputEdit: EditText? = null

    var moreButton: ImageView? = null

    var bottomPanelView: View? = null

    var panelLayout: PanelLayout? = null

    var refreshLayout: VerticalSwipeRefreshLayout? = null

    var retryView: View? = null

    var chatDataListener: ChatViewHelper.BlockButtonHolder? = null

    var messageAdapter: ChatMessageAdapter? = null

    var chatService: ChatMessageService? = null

    var chatId: Long = 0

    var loadTask: LoadMessagesTask? = null

    var avatarUrl: String? = null

    var currentUser: UserInfo? = null

    var pendingText: String? = null

    var chatName2: String? = null

    var channelName: String? = null

    var avatarUrl2: String? = null

    var chatroom: ChatroomDtoCluster.Chatroom? = null

    var banner: RelativeLayout? = null

    val mainHandler: Handler

    var delayHandler: Handler? = null

    var pendingPanelState: Int = 0

    val REQUEST_PICK_IMAGE: Int

    val REQUEST_PICK_VIDEO: Int

    enum class BottomBarType {
        TYPE_ALL_HIDE, TYPE_SEND_BAR, TYPE_CUSTOM
    }

    /**
     * Stickers picked from the panel are sent with false as the third argument.
     */
    inner class StickerPickListener : StickerAdapter.OnStickerClickListener {
        override fun onStickerClick(item: StickerDto) {
            callSendSticker(this@ChatMsgActivity, item, false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initInputBar() {
        bottomBarEmpty = findViewById(R.id.bottom_bar_for_top)
        emojiButton = findViewById(R.id.emoji_button)
        emojiButton!!.setOnClickListener(this)
        emojiButton2 = findViewById(R.id.emoji_button2)
        emojiButton2!!.setOnClickListener(this)
        bottomButton = findViewById(R.id.chat_action_btn)
        bottomButton!!.setOnClickListener(this)
        hintText = findViewById(R.id.hint_text_view)
        hintText!!.setOnClickListener(this)
        bottomPanelView = findViewById(R.id.bottom_layout)
        bottomPanelView!!.setOnClickListener(this)
        inputEdit = findViewById(R.id.input_edit_text)
        val activity = this
        inputEdit!!.setOnTouchListener { v, event ->
            onTouchDown(activity, v, event)
        }
        inputEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable) {
                val s2 = edit.toString()
                if (!this@ChatMsgActivity.isChatroom()) {
                    // Typing state is sent only when the length reaches exactly 1 or 0. It fires
                    // once as typing starts and once when the field is cleared, not on every
                    // keystroke. Chatrooms never send it.
                    if (s2.length == 1) {
                        sendTypingState(this@ChatMsgActivity, "wr")
                    } else if (s2.length == 0) {
                        sendTypingState(this@ChatMsgActivity, "cac")
                    }
                }
                if (StringUtils.isNotEmpty(s2)) {
                    // Once text is entered, a visible header hides both the header and the panel,
                    // and the send button replaces the sticker preview. Empty text reverses the
                    // swap.
                    if (getHeaderView(this@ChatMsgActivity) != null && getHeaderView(
                            this@ChatMsgActivity
                        )!!.visibility == View.VISIBLE
                    ) {
                        getPanelLayout(this@ChatMsgActivity)!!.visibility = View.GONE
                        getHeaderView(this@ChatMsgActivity)!!.visibility = View.GONE
                    }
                    getStickerPreview(this@ChatMsgActivity)!!.visibility = View.GONE
                    getSendButton(this@ChatMsgActivity)!!.visibility = View.VISIBLE
                } else {
                    getStickerPreview(this@ChatMsgActivity)!!.visibility = View.VISIBLE
                    getSendButton(this@ChatMsgActivity)!!.visibility = View.GONE
                }
                triggerHintUpdate(this@ChatMsgActivity)
            }

            override fun beforeTextChanged(arg0: CharSequence, i1: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(arg0: CharSequence, i1: Int, i2: Int, i3: Int) {
                // i3 > i2 means more characters were inserted than replaced. Deleting text that
                // leaves an '@' at the end therefore does not refresh the list.
                if (this@ChatMsgActivity.isChatroom() && arg0.toString().endsWith("@") && i3 > i2) {
                    callRefreshList(this@ChatMsgActivity)
                }
            }
        })
        moreButton = findViewById(R.id.more_button)
        rotateAnimator = moreButton!!.animate()
        rotateAnimator!!.setDuration(300)
        fadeListener  = object : Animator.AnimatorListener {
            // A cancel happens when the button is tapped again mid-rotation. The panel state is
            // then settled from the rotation reached so far, just as it is on a normal end.
            override fun onAnimationCancel(animation: Animator) {
                if (getRotateView(this@ChatMsgActivity)!!.rotation == 0f) {
                    applyPanelState(this@ChatMsgActivity, getStateClosed())
                } else {
                    applyPanelState(this@ChatMsgActivity, getStateOpened())
                    delayHandler!!.sendEmptyMessage(getMsgPanelOpened())
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // Rotation 0 means closed. Any other angle opens the panel and posts the
                // panel-opened message.
                if (getRotateView(this@ChatMsgActivity)!!.rotation == 0f) {
                    applyPanelState(this@ChatMsgActivity, getStateClosed())
                } else {
                    applyPanelState(this@ChatMsgActivity, getStateOpened())
                    delayHandler!!.sendEmptyMessage(getMsgPanelOpened())
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        }
        moreButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Users who fail the mobile binding check get a toast, and the panel does not
                // toggle.
                if (AccountManager.getInstance().checkBindMobile(this@ChatMsgActivity)) {
                    ToastUtils2.show(this@ChatMsgActivity, "先绑定手机号才能聊天")
                    return
                }
                // The listener is set before each rotation so that its end or cancel callback
                // decides the panel state.
                getAnimContainer(this@ChatMsgActivity)!!.setListener(getFadeListener(this@ChatMsgActivity))
                // Toggles between 0° and 45°. The resulting angle is what the fade listener reads
                // to open or close the panel.
                if (getRotateView(this@ChatMsgActivity)!!.rotation == 0f) {
                    getAnimContainer(this@ChatMsgActivity)!!.rotation(45f)
                } else {
                    getAnimContainer(this@ChatMsgActivity)!!.rotation(0f)
                }
            }
        })
        val prefs = PreferencesUtils(this)
        // The preference defaults to true, so the sticker guide shows on the first qualifying
        // visit. Writing false right away makes it show only once. It is never shown when chatId
        // is 73.
        if (chatId != 73L &&
            prefs.getBoolean("key_has_showed_sticker_guide_pop", true)
        ) {
            prefs.putBoolean("key_has_showed_sticker_guide_pop", false)
            PopupHelper.showStickerGuide(this, emojiButton)
        }
    }

    fun updateBottomBar(type: BottomBarType?, options: List<ChatBottomBarCustomDto.ChatOptionDto>) {
        var holder = bottomButtonHolder
        // Both holders are looked up lazily, so this may run before initInputBar has assigned
        // bottomBarEmpty.
        if (holder == null) {
            holder = findViewById(R.id.topic_chat_bottom_button_holder)
            bottomButtonHolder = holder
        }
        var be = bottomBarEmpty
        if (be == null) {
            be = findViewById(R.id.bottom_bar_for_top)
            bottomBarEmpty = be
        }
        // 1: hide all, 2: send bar only, 3: custom buttons
        val i1: Int = if (type == null) -1 else type.ordinal + 1
        if (i1 != 1) {
            if (i1 != 2) {
                if (i1 == 3) {
                    for (dto in options) {
                        val action = dto.action
                        // Each option inflates its own button. Options without an icon or title
                        // keep the layout's defaults, and options with no action get no click
                        // handler.
                        val btn = LayoutInflater.from(this).inflate(R.layout.topic_detail_bottom_button, null) as LinearLayout
                        if (StringUtils.isNotEmpty(dto.icon)) {
                            val iv = btn.findViewById<NetworkImageView>(R.id.topic_detail_bottom_button_icon)
                            iv.setImageUrl(dto.icon, ImageLoaderHolder.getInstance(this).imageLoader)
                        }
                        if (StringUtils.isNotEmpty(dto.title)) {
                            val tv = btn.findViewById<TextView>(R.id.topic_detail_bottom_button_text)
                            tv.text = dto.title
                        }
                        if (action != null) {
                            val activity1 = this
                            btn.setOnClickListener { view -> handleChatAction(action, activity1, view) }
                        }
                        val holder4 = bottomButtonHolder!!
                        // Width 0 with weight 1.0 gives every custom button an equal share of the
                        // row. Height -1 is MATCH_PARENT. For example, three options each take a
                        // third of the width.
                        holder4.addView(btn, LinearLayout.LayoutParams(0, -1, 1.0f))
                    }
                    // The custom row replaces the send bar. In every handled case, at most one of
                    // the two is visible.
                    bottomButtonHolder!!.visibility = View.VISIBLE
                    bottomBarEmpty!!.visibility = View.GONE
                }
            } else {
                bottomButtonHolder!!.visibility = View.GONE
                bottomBarEmpty!!.visibility = View.VISIBLE
            }
        } else {
            bottomButtonHolder!!.visibility = View.GONE
            bottomBarEmpty!!.visibility = View.GONE
        }
    }

    fun initHeader() {
        banner = findViewById(R.id.chat_ref_banner)
        val contentImg = findViewById<SimpleDraweeView>(R.id.chat_ref_img)
        val contentText = findViewById<TextView>(R.id.chat_ref_content)
        // The reference banner is shown only when pendingText is non-empty. Name and image are
        // each optional inside it, and the image view is hidden when there is no URL.
        if (pendingText == null || "" == pendingText) {
            banner!!.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(chatName2)) {
                contentText.text  = chatName2
            }
            if (!TextUtils.isEmpty(avatarUrl2)) {
                // The image is requested at the displayed pixel size, REF_IMG_SIZE converted for
                // screen density, in both dimensions.
                val size = DensityUtils.toPx(this, REF_IMG_SIZE)
                contentImg.setImageURI(ImageUtils.buildCloudImageUrlSized(avatarUrl2 as String, size, size))
            } else {
                contentImg.visibility = View.GONE
            }
            val closeBtn = findViewById<TextView>(R.id.clear_extra_info)
            val activity2 = this
            closeBtn.setOnClickListener { view -> clearExtraInfo(activity2, view) }
            AnalyticsHelper.trackEventWithLabel(
                false,
                AnalyticsHelper.appCategory,
                AnalyticsHelper.startTalkWithSenseEvent,
                pendingText
            )
        }
    }

    fun updateTitle() {
        // The title comes from the chatroom the manager currently holds. With no current chatroom,
        // neither the title nor the top bar is updated.
        chatroom = ChatRoomManager.getInstance().getCurrentChatroom()
        if (chatroom == null) {
            return
        }
        val customView = supportActionBar!!.customView
        val name = customView.findViewById<TextView>(R.id.action_bar_title)
        // Formats the title as "topic(count)". A null user list counts as 1, so a topic with 3
        // users shows "topic(3)".
        name.text = String.format("%s(%d)", chatroom!!.topic, if (chatroom!!.userlist == null) 1 else chatroom!!.userlist.size)
        updateTopBar()
    }

    fun scheduleStickerTask(i1: Int) {
        // While the adapter is paused, the requested state is only stored. Resetting it to -1
        // later marks that no request is pending.
        if (messageAdapter!!.isPaused) {
            pendingPanelState = i1
            return
        }
        val task2 = loadTask
        // If the previous load is still running, it is cancelled and the new load is posted 300 ms
        // later so the cancelled one has time to stop. A finished task or no task at all posts the
        // load at once.
        val delay = if (task2 != null) {
            if (task2.status != AsyncTask.Status.FINISHED) {
                loadTask!!.cancel(true)
                300
            } else {
                0
            }
        } else {
            0
        }
        loadTask = LoadMessagesTask(i1)
        val msg = MSG_LOAD_MESSAGES
        // Drops any load that is already queued, so repeated calls before the handler runs end in
        // a single load built from the latest argument.
        delayHandler!!.removeMessages(msg)
        if (delay > 0) {
            delayHandler!!.sendEmptyMessageDelayed(msg, delay.toLong())
        } else {
            delayHandler!!.sendEmptyMessage(msg)
        }
        pendingPanelState = -1
    }

    fun initStickerPanel() {
        val panel = findViewById<ViewStub>(R.id.sticker_panel_stub)
        panel.inflate()
        val ad = findViewById<ViewStub>(R.id.sticker_ad_stub)
        ad.inflate()
        bottomBar = findViewById(R.id.bottom_sticker_bar)
        stickerContainer = findViewById(R.id.sticker_container)
        maskView = findViewById(R.id.sticker_mask)
        loadingBar = findViewById(R.id.pb_loading)
        lastSendTab = findViewById(R.id.last_voice_tv)
        lastSendTab!!.setOnClickListener(this)
        // The last-send tab starts selected until the first scroll recomputes the tabs.
        lastSendTab!!.setSelected(true)
        titleView = findViewById(R.id.bottom_sticker_title)
        titleView!!.setOnClickListener(this)
        findViewById<View>(R.id.bottom_shop).setOnClickListener(this)
        findViewById<View>(R.id.bottom_del).setOnClickListener(this)
        roundedImageView = findViewById(R.id.favorite_button)
        roundedImageView!!.visibility = View.GONE
        dividerView = findViewById(R.id.vertical_bar)
        stickerRecycler = findViewById(R.id.sticker_recycler_view)
        // Orientation 0 makes the sticker list scroll horizontally.
        layoutManager = SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this, 0, false)
        stickerRecycler!!.setLayoutManager(layoutManager)
        stickerAdapter = StickerAdapter(this)
        stickerAdapter!!.setStickerListener(StickerPickListener())
        stickerRecycler!!.setAdapter(stickerAdapter)
        stickerRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, i1: Int) {
                super.onScrollStateChanged(recyclerView, i1)
                // The scroll listener calls the bottom-scroll hook on every scroll state change,
                // including idle.
                callScrollBottom(this@ChatMsgActivity)
            }
        })
        initStickerTab(StickerUtils.StickerTab.ALL)
    }

    fun updateStickerTabs() {
        Logger.logDebug(TAG, "updateStickerBtnState")
        val manager = layoutManager
        if (manager != null && stickerAdapter != null) {
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, and clamping to 0
            // treats that case as the first row.
            val max = Math.max(0, manager.findFirstVisibleItemPosition())
            Logger.logDebug(TAG, "firstPos:$max")
            // Tabs follow the first visible position. For example, with primaryRowCount 4 and
            // itemCount 10, positions 0–3 select LAST_SEND, 4–8 select MY_FAV, and 9 (the last
            // item) selects SHOP.
            if (max < stickerAdapter!!.primaryRowCount) {
                lastSendTab!!.isSelected = false
                titleView!!.setSelected(true)
                stickerSession = StickerUtils.StickerTab.LAST_SEND
            } else if (max < stickerAdapter!!.itemCount - 1) {
                lastSendTab!!.isSelected = true
                titleView!!.isSelected = false
                stickerSession = StickerUtils.StickerTab.MY_FAV
            } else {
                lastSendTab!!.isSelected = false
                titleView!!.isSelected = false
                stickerSession = StickerUtils.StickerTab.SHOP
            }
            Logger.logDebug(TAG, "mShowStickerType:$stickerSession")
        }
    }

    fun initAllViews() {
        panelLayout = findViewById(R.id.sticker_panel_layout)
        val anchor = findViewById<View>(R.id.tv_retry)
        retryView = anchor
        // The retry view may be missing from the layout, so its click handler is attached only
        // when it exists.
        if (anchor != null) {
            val activity = this
            anchor.setOnClickListener { view -> onRetryClick(activity, view) }
        }
        // Order matters. initInputBar creates inputEdit and its watcher before the draft is
        // restored below, and initStickerPanel creates the views the later steps use.
        initHeader()
        initInputBar()
        initMessageList()
        initStickerPanel()
        checkChatRecordThenInit()
        initFloatSticker()
        // The draft key is chatId converted to Int.
        val draft = DraftManager.getDraft(chatId.toInt())
        if (draft != null) {
            // The draft is set after the text watcher is attached, so restoring it runs the same
            // visibility and typing-state logic as typed text.
            inputEdit!!.setText(draft)
            inputEdit!!.append("")
        }
    }

}
