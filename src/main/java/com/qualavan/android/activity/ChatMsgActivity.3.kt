package com.qualavan.android.activity

import app.adapter.ChatMessageAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.cache.UserInfoCache
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatContact
import com.qualavan.android.db.UserInfo
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.service.socket.ChatContactManager
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.PanelLayout
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.scrollcoordinator.ListItemVisibleCalculator
import com.qualavan.android.widget.tabpage.KeyboardLayoutView
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.im.business.CatalogStickerManager
import com.qualavan.latest.chat.SimpleMessageDialog
import com.qualavan.latest.util.SameUtils
import dagger.hilt.android.AndroidEntryPoint
import service.ChatMessageService
import app.share.DialogUtils
import app.share.FrescoHelper
import share.Logger
import app.share.ReportManager
import app.share.ToastUtils2
import java.io.File

@AndroidEntryPoint
open class ChatMsgActivity : LetterBaseActivity(), View.OnClickListener {

    private var pendingText: String? = null
    private var chatName2: String? = null
    private var lastMessage: String? = null
    private var channelName: String? = null
    private var avatarUrl2: String? = null

    private var emptyView: View? = null

    // 底部发送栏类型
    enum class BottomBarType {
        TYPE_ALL_HIDE, // 所有栏目全部隐藏
        TYPE_SEND_BAR, // 启用发送栏
        TYPE_CUSTOM // 启用自定义栏
    }

    // 底部发送栏
    private var bottomBarMask: View? = null
    private var bottomBar: RelativeLayout? = null

    private var actionBar: LinearLayout? = null

    private var emojiButton: ImageView? = null
    private var emojiButton2: ImageView? = null

    // 更多选项
    private var moreButton: ImageView? = null
    private var attachPanel: View? = null
    private var rotateAnimator: ViewPropertyAnimator? = null

    private var micButton: ImageView? = null
    private var mButtonInAnim: ViewPropertyAnimator? = null

    // 键盘布局
    private var keyboardLayout: KeyboardLayoutView? = null
    private var panelLayout: PanelLayout? = null

    // 横幅布局
    private var banner: RelativeLayout? = null

    private var bannerClose: View? = null
    private var animContainer: FrameLayout? = null

    private var chatId: Long = 0
    internal var chatName: String? = null
    internal var avatarUrl: String? = null
    private var inputEdit: EditText? = null
    private var messageList: HeaderRecyclerView? = null

    internal var chatCatalog: IChatCatalog? = null
    private var visibleCalculator: ListItemVisibleCalculator? = null
    private var lastTouchY: Float = 0f

    private var currentUser: UserInfo? = null

    private var displayMetrics: DisplayMetrics? = null

    // 是否正在加载列表数据
    private var isLoading = false

    val REQUEST_PICK_IMAGE: Int
    val REQUEST_PICK_VIDEO: Int
    private var photoFile: File? = null

    class ChatDraft {
        var userId: Long = 0
        var type: Int = 0
        var content: String? = null
        var flag: Boolean = false
    }

    private var chatService: ChatMessageService? = null
    private lateinit var messageAdapter: ChatMessageAdapter

    private var hasLoadedList = false
    private var isEditing = false



    /**
     * 关闭所有面板/输入栏
     */
    fun hideAllPanels() {
        // Only an open attach panel leaves the more button rotated; clearing the listener first
        // keeps an earlier animation's end callback from running after this reset.
        if (moreButton?.rotation != 0f) {
            rotateAnimator?.setListener(null)
            rotateAnimator?.rotation(0f)
        }

        panelLayout?.visibility = View.GONE
        attachPanel?.visibility = View.GONE
        bannerClose?.visibility = View.GONE

        emojiButton2?.isSelected = false
        moreButton?.isSelected = false
        // The bottom bar is hidden along with the panels, so callers that want it back have to
        // show it again themselves.
        bottomBar?.visibility = View.GONE
    }

    /**
     * 显示顶部菜单
     */
    fun showChatMenuDialog() {
        val content = DialogUtils.createSvgView(avatarUrl, chatName)
        (content.findViewById<View>(R.id.tv_title) as TextView).setTextColor(SameApplication.getAppContext().resources.getColor(R.color.white_a50_transparent))
        // 对话框列表数据
        DialogUtils.createDialogWithOptions(
            this,
            -1,
            true,
            true,
            null,
            null,
            content,
            arrayOf(
                chatCatalog?.let {
                    object : DialogUtils.DialogButton {
                        override fun onClick(dialog: Dialog) {
                            // Read on each click and each title lookup, so the label follows the
                            // current pinned state; the option itself only exists when chatCatalog
                            // was non-null at build time.
                            if (chatCatalog!!.isTop) {
                                CatalogStickerManager.delSticker(chatId)
                            } else {
                                CatalogStickerManager.addSticker(chatId, true)
                            }
                        }

                        override fun getTitle(): String {
                            return if (chatCatalog!!.isTop) {
                                this@ChatMsgActivity.getString(R.string.profile_btn_discancel)
                            } else {
                                this@ChatMsgActivity.getString(R.string.tv_stick_contact)
                            }
                        }

                        override fun getGravity(): Int {
                            return Gravity.CENTER
                        }
                    }
                },

                object : DialogUtils.DialogButton {
                    override fun onClick(dialog: Dialog) {
                        DialogUtils.showDialog(
                            activity,
                            getString(R.string.profile_delete_hint),
                            null,
                            arrayOf<DialogUtils.DialogButton?>(ChatMsgDeleteOption(this@ChatMsgActivity))
                        )
                    }

                    override fun getTitle(): String {
                        return getString(R.string.delete_chatlog)
                    }

                    override fun getGravity(): Int {
                        return Gravity.CENTER
                    }
                },

                // 拉黑
                object : DialogUtils.DialogButton {
                    override fun onClick(dialog: Dialog) {
                        DialogUtils.showDialog(
                            this@ChatMsgActivity,
                            getString(R.string.blacklist),
                            getString(R.string.chat_admin_black_content),
                            arrayOf<DialogUtils.DialogButton?>(BlackUserOption(this@ChatMsgActivity), null)
                        )
                    }

                    override fun getTitle(): String {
                        return getString(R.string.blacklist)
                    }

                    override fun getGravity(): Int {
                        return Gravity.CENTER
                    }
                },

                // 举报
                object : DialogUtils.DialogButton {
                    override fun onClick(dialog: Dialog) {
                        reportUser()
                    }

                    override fun getTitle(): String {
                        return getString(R.string.report_user)
                    }

                    override fun getGravity(): Int {
                        return Gravity.CENTER
                    }

                    override fun getStyle(): Int {
                        return 0
                    }

                    override fun getTextColor(): Int {
                        return R.color.white_a40
                    }
                },

                // 移除通讯录
                if (ChatContactManager.getInstance().isContact(ChatContact.getContactId(chatId, false))) object :
                    DialogUtils.DialogButton {
                    override fun onClick(dialog: Dialog) {
                        ChatContactManager.getInstance()
                            .deleteContactById(mHttp, ChatContact.getContactId(chatId, false))
                    }

                    override fun getTitle(): String {
                        return getString(R.string.tv_delete_contact)
                    }

                    override fun getGravity(): Int {
                        return Gravity.CENTER
                    }
                } else null
            )
        ).show()
    }

    fun showContactName(entity: ChatMessageEntity?) {
        if (entity == null) {
            return
        }
        // Type 18 entries never show the contact name or create the send limit view.
        if (entity.type == 18) {
            return
        }
        // Inflates the stub before emptyView is used below; without it emptyView!! would throw on
        // first use.
        initSendLimitView()

        val friendName = entity.contactDisplayStr
        // A blank display name leaves the name label and emptyView untouched.
        if (StringUtils.A(friendName)) {
            return
        }
        findViewById<TextView>(R.id.userName).text = friendName
        if (emptyView!!.visibility != View.VISIBLE) {
            emptyView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 键盘或面板弹出时固定底部占位高度，延迟后恢复
     */
    fun adjustKeyboardPanel() {
        // Only with pending items and an open keyboard or panel; otherwise the weighted layout
        // stays as it is.
        if (hasPendingItems()) {
            if (keyboardLayout!!.isShowKeyOrPanelBoard) {
                val params = bottomBarMask!!.layoutParams as LinearLayout.LayoutParams
                // Pins the mask to its current pixel height and drops the weight so the list does
                // not jump while the keyboard or panel changes; after 200 ms the weight is
                // restored.
                params.height = bottomBarMask!!.height
                params.weight = 0f
                keyboardLayout!!.postDelayed({
                    resetPanelWeight(
                        this@ChatMsgActivity
                    )
                }, 200L)
            }
        }
    }

    fun reportUser() {
        // Chat rooms use the themed report dialog, one-to-one chats the plain report flow; both
        // pass type 1 with chatId.
        if (isChatroom) {
            ReportManager.getDefault().showReportDialog(
                this,
                mHttp,
                1,
                chatId,
                R.style.ReportDialogTheme
            )
        } else {
            ReportManager.getDefault().showReport(
                this,
                mHttp,
                1,
                chatId
            )
        }
    }

    fun showSendLimitDialog() {
        // Editing selects the "blacked" texts and removes the buy action, so the dialog then has
        // no button other than its default.
        val isEditing = this.isEditing
        val titleRes =
            if (isEditing) R.string.chat_send_limit_blacked_title else R.string.chat_send_limit_title
        val msgRes =
            if (isEditing) R.string.chat_send_limit_blacked_msg else R.string.chat_send_limit_msg
        val title = getString(titleRes)
        // A non-empty lastMessage replaces the resource message in both modes.
        val msg =
            if (lastMessage.isNullOrEmpty()) getString(msgRes) else lastMessage!!
        val dialog = SimpleMessageDialog.newInstance(title, msg)
        // Not cancelable, so dismissal goes only through the dialog's own buttons.
        dialog.isCancelable = false
        if (!this.isEditing) {
            dialog.setNegative(R.string.cancel)
            dialog.setAction(R.string.btn_buy, CreditClickListener(dialog, this))
        }

        dialog.show(supportFragmentManager, null)
    }

    /**
     * 显示点击发送选项
     */
    fun showSendMenu() {
        DialogUtils.showDialog(
            activity,
            getString(R.string.send_message_hint),
            null,
            arrayOf<DialogUtils.DialogButton?>(object : DialogUtils.DialogButton {
                override fun getTitle(): String {
                    return getString(R.string.tv_send_audio_msg)
                }

                override fun onClick(dialog: Dialog) {
                    // Sends once and clears the entity so a second tap cannot send it again.
                    if (pendingEntity != null) {
                        sendMessageEntity(this@ChatMsgActivity, pendingEntity!!)
                        pendingEntity = null
                    }
                }
            },
                object : DialogUtils.DialogButton {
                    override fun getTitle(): String {
                        return getString(R.string.tv_cancel_send_sticker)
                    }

                    override fun onClick(dialog: Dialog) {
                        triggerResend(this@ChatMsgActivity)
                    }
                })
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initChatViews() {
        // Button with touch listener and its animator
        micButton = findViewById(R.id.btn_set_mode_voice)
        micButton!!.setOnTouchListener { v, event -> onTouchSend(this@ChatMsgActivity, v, event) }
        mButtonInAnim = micButton!!.animate()

        // Initialize attach panel
        val stub = findViewById<ViewStub>(R.id.vs_attach)
        // A ViewStub can be inflated only once; calling this method again throws because the stub
        // is gone from the hierarchy.
        stub.inflate()
        attachPanel = findViewById(R.id.login_respond_target)
        attachPanel!!.visibility = View.GONE

        // Gallery button
        val tvGallery = findViewById<TextView>(R.id.tv_gallery)
        // Each button receives hasLoadedList as it is now; a later change does not rebind them.
        bindTouchListener(hasLoadedList, tvGallery)
        // Camera button
        val tvPhoto = findViewById<TextView>(R.id.tv_photo)
        bindTouchListener(hasLoadedList, tvPhoto)
        // Video button
        val tvVideo = findViewById<TextView>(R.id.tv_video)
        bindTouchListener(hasLoadedList, tvVideo)
        // Channel button
        val tvWeb = findViewById<TextView>(R.id.tv_web)
        bindTouchListener(hasLoadedList, tvWeb)
        
        // The placeholder message shows until the list has loaded; icons and text use disabled
        // assets and grey #B4B4B4 until then, #878787 afterwards.
        findViewById<View>(R.id.ll_message).visibility =
            if (!hasLoadedList) View.VISIBLE else View.GONE

        tvGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (hasLoadedList) R.drawable.btn_gallery else R.drawable.btn_gallery_disabled,
            0,
            0
        )
        tvPhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (hasLoadedList) R.drawable.btn_photo else R.drawable.btn_photo_disabled,
            0,
            0
        )
        tvVideo.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (hasLoadedList) R.drawable.btn_video else R.drawable.btn_video_disabled,
            0,
            0
        )
        tvWeb.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (hasLoadedList) R.drawable.btn_web else R.drawable.btn_web_disabled,
            0,
            0
        )

        val color =
            Color.parseColor(if (hasLoadedList) "#878787" else "#B4B4B4")
        tvGallery.setTextColor(color)
        tvPhoto.setTextColor(color)
        tvVideo.setTextColor(color)
        tvWeb.setTextColor(color)
    }

    open fun initDataFromBundle() {
        val bundle = intent.extras
        if (bundle == null) {
            ToastUtils2.show(this, "数据传递出错，请稍后重试")
            finish()
            return
        }

        Logger.logDebug(TAG, "initDataFromBundle: $bundle")

        // With an "ext" key only chatId is set; avatar, name and the sense/channel fields keep
        // their previous values.
        if (!bundle.containsKey("ext")) {
            this.chatId = bundle.getLong(EXTRA_CHAT_ID)
            this.avatarUrl = bundle.getString(EXTRA_AVATAR)
            this.chatName = bundle.getString(EXTRA_AVATAR_KEY)
            this.pendingText = bundle.getString("sense_id")
            this.chatName2 = bundle.getString("sense_title")
            this.avatarUrl2 = bundle.getString("sense_photo")
            this.channelName = bundle.getString("channel_name")
        } else {
            try {
                // "ext" carries the id as text; a missing value or a non-numeric one lands in the
                // catch and closes the screen.
                this.chatId = bundle.getString("ext")!!.toLong()
            } catch (e: Exception) {
                ToastUtils2.show(this, "无法解析联系人，请稍后重试")
                finish()
                e.printStackTrace()
            }
        }

        // Runs after either branch, so chatId is 0 if "ext" failed to parse; finish() does not
        // stop this method, and the lookup and loadUser below still run.
        UserInfoCache.getInstance().getOrLoadUser(
            this.chatId,
            object : HttpAPI.Listener<UserInfo?>() {
                override fun onSuccess(user: UserInfo?, uncheckMsg: String?) {
                    // Drops a reply for any other user, so a late callback can never overwrite the
                    // title with the wrong contact; a null user also leaves the title unchanged.
                    if (user == null || this@ChatMsgActivity.chatId != user.userId) {
                        return
                    }
                    this@ChatMsgActivity.chatName = user.username
                    this@ChatMsgActivity.avatarUrl = user
                        .avatar
                    // Assumes a custom action bar view is already set; supportActionBar or
                    // customView being null would throw here.
                    val titleView = this@ChatMsgActivity.supportActionBar!!.customView
                        .findViewById<View>(R.id.actionbar_title) as TextView
                    titleView.text = chatName
                    FrescoHelper.decorateUserName(
                        user,
                        titleView,
                        false
                    )
                    // tv_staff is optional in the action bar layout, so the safe cast leaves the
                    // staff suffix out when the view is absent.
                    val tvStaff = supportActionBar!!.customView
                        .findViewById<View?>(R.id.tv_staff) as? TextView
                    if (tvStaff != null) {
                        val staffString = SameUtils.buildSuffixForStaff(user)
                        // An empty suffix leaves the view in its current state rather than hiding
                        // it; only a non-empty suffix makes it visible and copyable.
                        if (staffString.isNotEmpty()) {
                            tvStaff.visibility = View.VISIBLE
                            tvStaff.text = staffString
                            tvStaff.setOnClickListener { v ->
                                ClipboardUtils.copyText(staffString)
                                ToastUtils.s(R.string.copied)
                            }
                        }
                    }
                }
            })
        // Reads whatever the cache holds now, which may be null until the asynchronous load above
        // returns.
        currentUser = UserInfoCache.getInstance().loadUser(chatId)
    }

    fun openUserSelector() {
        val intent = Intent(this, SelcetUserActivity::class.java)
        // Request code 17 identifies the selector's result in onActivityResult.
        startActivityForResult(intent, 17)
    }

    private var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null
    private var floatStickerView: FloatStickerView? = null
    private var cancelView: View? = null
    private var confirmView: View? = null

    fun initFloatSticker() {
        floatStickerView = findViewById(R.id.sticker_float_view)
        cancelView = findViewById(R.id.ll_sticker_cancel)
        confirmView = findViewById(R.id.tv_confirm)
        floatStickerView!!.setActionListener(object : FloatStickerView.StickerActionListener {
            override fun onMove() {
                callShowTip(this@ChatMsgActivity)
                triggerInit(this@ChatMsgActivity)
            }

            override fun onActionEnd() {
                Logger.logDebug(TAG, "onStopMove")
                callShowTip(this@ChatMsgActivity)
                triggerInit(this@ChatMsgActivity)
            }

            // Always reports that scrolling is possible, after scrolling the list together with
            // the sticker.
            override fun canScrollUp(): Boolean {
                scrollWithSticker(this@ChatMsgActivity, true)
                triggerInit(this@ChatMsgActivity)
                return true
            }

            override fun canScrollDown(): Boolean {
                scrollWithSticker(this@ChatMsgActivity, false)
                triggerInit(this@ChatMsgActivity)
                return true
            }

            override fun onDelete() {
                setStickerVisible(this@ChatMsgActivity, false)
            }

            override fun onSend() {
                callUpdateHeader(this@ChatMsgActivity)
            }
        })
    }

    fun initSendLimitView() {
        // Inflates the stub only on first call, since a ViewStub can be inflated just once; later
        // calls reuse emptyView.
        if (null == emptyView) {
            val viewStub = findViewById<ViewStub>(R.id.es_input_container)
            viewStub.inflate()
            emptyView = findViewById(R.id.input_tag_area)

            findViewById<View>(R.id.tv_unblock).setOnClickListener { v -> onMoreClick(this@ChatMsgActivity, v) }
            emptyView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the area scrolls the list to the bottom.
                    triggerScrollToBottom(this@ChatMsgActivity, true)
                }
            })
        }
    }
}
