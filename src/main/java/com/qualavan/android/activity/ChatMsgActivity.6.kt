package com.qualavan.android.activity

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ChatMessageAdapter
import app.cache.ImageLoaderHolder
import app.cache.UserInfoCache
import app.feed.StickerAdapter
import app.share.AnalyticsHelper
import app.share.AnalyticsUtils
import util.ChatHelper
import app.share.FrescoHelper
import app.share.KeyboardUtil
import app.share.LocalUserInfoUtils
import app.share.LogUtils
import app.share.PermissionHelper
import app.share.PreferencesUtils
import app.share.ShareImageHelper
import app.share.StickerUtils
import app.share.StickerUtils.StickerTab
import app.share.ToastUtils2
import util.VideoUtils
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatMsgMediaNew
import com.qualavan.android.bean.ChatroomDtoCluster
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatContact
import com.qualavan.android.db.UserInfo
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.http.Urls
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.swiperefresh.VerticalSwipeRefreshLayout
import com.qualavan.im.IMApi
import com.qualavan.im.business.CatalogManager
import com.qualavan.latest.gift.GiftDialogFragment
import com.xzh.imagepicker.bean.MediaFile
import org.greenrobot.eventbus.EventBus
import messages.BadgeManager
import identity.IdentityChecker

@ja.b_2
open class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {

    val REQUEST_PICK_IMAGE: Int

    val REQUEST_PICK_VIDEO: Int

    var bottomBar: RelativeLayout? = null

    var loadingBar: ProgressBar? = null

    var titleView: TextView? = null

    var lastSendTab: TextView? = null

    var stickerSession: StickerTab? = null

    var stickerAdapter: StickerAdapter? = null

    var isBusy = false

    var imageOrVideoPath: String? = null

    var pendingEntity: ChatMessageEntity? = null

    /**
     * 当前顶部展示的fragmet
     */
    var topFragment: ChatTopAbstractFragment? = null

    /**
     * 当前顶部fragmet的类型
     */
    var topMode: ChatTopAbstractFragment.ChatTopType? = null

    /**
     * 旋转动画对象
     */
    var rotateAnimator: ViewPropertyAnimator? = null

    var isLoading = false

    /**
     * 置顶显示layout
     */
    var animContainer: FrameLayout? = null

    var fadeListener: Animator.AnimatorListener? = null

    var avatarView: ImageView? = null

    var bottomBarEmpty: View? = null

    /**
     * 消息输入栏
     */
    var inputEdit: EditText? = null

    /**
     * 消息输入栏右侧更多按钮 可切换旋角度
     */
    var moreButton: ImageView? = null

    /**
     * 聊天记录列表
     */
    var messageList: HeaderRecyclerView? = null

    /**
     * 聊天记录下拉刷新控件
     */
    var refreshLayout: VerticalSwipeRefreshLayout? = null

    var chatDataListener: ChatHelper.ChatPresenter? = null

    /**
     * 消息适配器 用于记录列表数据填充
     */
    var messageAdapter: ChatMessageAdapter? = null

    var displayMetrics: DisplayMetrics? = null

    /**
     * 聊天目标ID
     */
    var chatId: Long = 0

    var chatName: String? = null

    /**
     * 私聊目标 本地数据
     */
    var currentUser: UserInfo? = null

    var chatName2: String? = null

    var chatroom: ChatroomDtoCluster.Chatroom? = null

    var chatroomId = 0

    var currentMode: Int = 0

    var isEditing: Boolean = false

    var delayHandler: Handler? = null

    fun setStickerSource(tab: StickerTab?) {
        // The sticker lists are only refilled while isLoading is set and the adapter exists. Each
        // tab is enabled only when its list is non-null and non-empty.
        if (isLoading && stickerAdapter != null) {
            val recent = StickerUtils.getRecentSentStickers()
            val fav = StickerUtils.getMyFavStickers()
            stickerAdapter!!.setStickers(recent, fav)
            lastSendTab!!.setEnabled(recent != null && recent.size > 0)
            titleView!!.setEnabled(fav != null && fav.size > 0)
            updateStickerTabs()
        }
        // isBusy is never reset here, so the favourite-sticker preload starts at most once per
        // activity, whether it began here or in onCreate.
        if (!isBusy) {
            StickerUtils.preloadMyFavStickers()
            isBusy = true
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        val activity = this

        getBaseTitleTextView().setTextColor(getResources().getColor(R.color.text_122))
        getBaseTitleTextView().setTextSize(14f)
        getBaseTitleTextView().setVisibility(View.VISIBLE)

        val baseRightImageView = getBaseRightImageView()
        baseRightImageView.setImageResource(R.drawable.icon_arrow)
        // On Meizu devices a different arrow drawable replaces the default one.
        if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equals("meizu", ignoreCase = true)) {
            baseRightImageView.setImageResource(R.drawable.icon_meizu_arrow)
        }
        baseRightImageView.setVisibility(View.VISIBLE)
        baseRightImageView.setOnClickListener { v ->
            activity.onToolbarClick(v)
        }
        getBaseLeftTextView().setVisibility(View.GONE)
        val actionBar = getSupportActionBar()!!
        val customView = actionBar.getCustomView()

        customView.findViewById<View>(R.id.go_back).setVisibility(View.VISIBLE)
        customView.findViewById<View>(R.id.go_back).setOnClickListener { v ->
            activity.onBackButtonClick(v)
        }

        val title = customView.findViewById<TextView>(R.id.action_bar_left_tv_no_drawable)
        title.setVisibility(View.VISIBLE)
        title.setText(getChatTargetName())
        customView.findViewById<View>(R.id.action_bar_left_tv_no_drawable).setOnClickListener { v ->
            activity.onAvatarClick(v)
        }

        val identityIv = customView.findViewById<TextView>(R.id.avatar_identity)
        val lp = identityIv.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.action_bar_left_tv_no_drawable)
        identityIv.setLayoutParams(lp)

        // The identity badge stays hidden until a user with an identity is known. When the user is
        // not cached, it is fetched and the badge is set only if the action bar still exists when
        // the result arrives.
        val cacheUser = UserInfoCache.getInstance().loadUser(chatId)
        if (cacheUser == null) {
            identityIv.setVisibility(View.GONE)
            UserInfoCache.getInstance().getOrLoadUser(chatId, object : HttpAPI.Listener<UserInfo>() {
                override fun onSuccess(result: UserInfo?, tag: String?) {
                    if (result != null && result.hasIdentity() && getSupportActionBar() != null) {
                        // Only the first verified identity is shown.
                        FrescoHelper.setIdentity(result.meta.verified_identities.get(0),
                            getSupportActionBar()!!.getCustomView().findViewById<View>(R.id.avatar_identity) as TextView
                        )
                    }
                }
            })
        } else {
            if (cacheUser.hasIdentity()) {
                FrescoHelper.setIdentity(
                    cacheUser.meta.verified_identities.get(0),
                    identityIv
                )
            } else {
                identityIv.setVisibility(View.GONE)
            }
        }
        CatalogManager.catalogObservable.h(this, {
            activity.onCatalogLoaded(it)
        })
    }

    /**
     * 更新消息列表顶部的layout分类
     */
    fun updateTopBar() {
        LogUtils.logDebug(TAG, "updateTop")
        if (animContainer == null) {
            animContainer = findViewById<View>(R.id.top_container) as FrameLayout
        }

        val topCatalog = getCatalogType()
        // If the catalog type has not changed, the current fragment is kept and no transaction is
        // made.
        if (topMode == topCatalog) {
            return
        }

        // topMode is updated before the fragment is created, so a null fragment still records the
        // type. Later calls with the same type then return early and keep the container hidden.
        val contactId = ChatContact.getContactId(chatId, false)
        topMode = topCatalog
        topFragment = ChatTopAbstractFragment.createFragment(topCatalog, contactId)
        if (topFragment == null) {
            animContainer!!.setVisibility(View.GONE)
            return
        }
        getSupportFragmentManager().p().u(R.id.top_container, topFragment!!, "top").k()
        // For the save-contact type the container stays hidden when the contact already exists,
        // even though the fragment was still attached.
        if (topMode == ChatTopAbstractFragment.ChatTopType.SAVE_CONACT && ChatContact.exists(contactId)) {
            animContainer!!.setVisibility(View.GONE)
        } else {
            animContainer!!.setVisibility(View.VISIBLE)
        }
    }

    fun isAtTop(): Boolean {
        if (messageList != null && messageList!!.getLayoutManager() != null) {
            val layoutManager = messageList!!.getLayoutManager() as LinearLayoutManager
            return layoutManager.findFirstVisibleItemPosition() == 0
        }
        return false
    }

    fun lazyInit() {
        LogUtils.logDebug(TAG, "lazyInit")
        // This can run after the activity is destroyed, so the stub is only inflated and helpers
        // created while it is alive. A ViewStub can be inflated only once.
        if (!mIsDestroyed) {
            val bottomView = findViewById<View>(R.id.chat_viewstub_bottom) as ViewStub
            bottomView.inflate()
            chatDataListener = ChatHelper.ChatPresenter(this, mHttp, findViewById(R.id.chat_layout), chatId)
            initRecordHelper()
            updateTopBar()
        }
    }

    fun loadMoreMessages() {
        // More messages are only requested from DEFAULT_PAGE. The mode moves to MSG_HIDE_PANEL at
        // once, so repeated pull gestures do not fire overlapping loads.
        if (currentMode == DEFAULT_PAGE) {
            currentMode = MSG_HIDE_PANEL
            // With fewer than CODE_40 items, refreshing is set to !isChatroom(), but the next
            // lines always enable refreshing anyway.
            if (messageAdapter != null && messageAdapter!!.getItemCount() < CODE_40) {
                refreshLayout!!.setRefreshing(!isChatroom())
            }
            refreshLayout!!.setEnabled(!isChatroom())
            refreshLayout!!.setRefreshing(true)
            BadgeManager.loadMessages(chatId, isChatroom(), null)
        }
    }

    /**
     * 功能按钮的返回处理
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request codes 13, 14, 16 and 17 are the result codes used by the screens started
            // from this activity; for example, 14 comes from ChooseChannelActivity in onClick.
            // These branches assume their extras are present and will throw if any is missing.
            if (requestCode == 14) {
                val channelId = data!!.getStringExtra("channel_id")
                val channelName = data.getStringExtra("channel_name")
                val channelIcon = data.getStringExtra("channel_icon")
                val msg = getString(R.string.share_contact_default_msg)
                // The channel id arrives as a string and must parse as a Long, or toLong throws.
                sendSimpleMessage("9", msg, channelId!!.toLong(), channelName!!, channelIcon!!)
            } else if (requestCode == 13) {
                val path = data!!.getStringExtra("bitmap")
                val text = data.getStringExtra("txt")
                val amrPath = data.getStringExtra("amr_path")
                sendMessage(
                    "7",
                    text,
                    ImageLoaderHolder.getInstance(this).getImageCache().getBitmap(path),
                    null,
                    amrPath,
                    0,
                    null
                )
            } else if (requestCode == 17) {
                insertAtMention(true, data!!.getStringExtra("user_name"))
            } else if (requestCode == 16) { // 请求发送红包
                val text = data!!.getStringExtra("txt")
                val id = data.getStringExtra("hongbao")
                val entity = createRedPacketMessage(id!!, text!!)
                LogUtils.logInfo(TAG, "Create 红包消息 $text")
                sendMessageEntity(true, entity)
            } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
                // 返回的图片列表
                val list = data!!.getSerializableExtra("selectItems") as List<MediaFile>
                val sb = StringBuffer()
                sb.append("当前选中图片路径：\n\n")
                for (i in list.indices) {
                    sb.append(list.get(i).path + "\n\n")
                }
                LogUtils.logDebug("pic ===", sb.toString())
                // Only the first picked item is sent. A path containing ".mp4" is sent as type
                // "20" with a snapshot and duration; any other path is sent as an image of type
                // "6". An empty selection list would throw here.
                val filePath = list.get(0).path
                if (filePath.contains(".mp4")) {
                    val cmmn = ChatMsgMediaNew()
                    cmmn.videoLocalPath = list.get(0).path
                    cmmn.videoType = "mp4"
                    cmmn.snapshotLocalPath = ShareImageHelper.extractVideoFrame(filePath)
                    val time = VideoUtils.getVedioTotalTime(filePath)
                    // The video length is truncated to Int when stored.
                    cmmn.videoDuration = time.toInt()
                    sendMessage("20", null, null, list.get(0).path, null, 0, null, cmmn)
                } else {
                    sendMessage("6", null, null, list.get(0).path, null, 0, null)
                }
            } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK) {
                // A null captured path is still sent as an image message.
                if (imageOrVideoPath == null) {
                    sendMessage("6", null, null, imageOrVideoPath, "", 0, null)
                    return
                }
                if (imageOrVideoPath!!.contains(".mp4")) {
                    val cmmn = ChatMsgMediaNew()
                    cmmn.videoLocalPath = imageOrVideoPath
                    cmmn.videoType = "mp4"
                    cmmn.snapshotLocalPath = ShareImageHelper.extractVideoFrame(imageOrVideoPath)
                    val time = VideoUtils.getVedioTotalTime(imageOrVideoPath)
                    cmmn.videoDuration = time.toInt()
                    sendMessage("20", null, null, imageOrVideoPath, null, 0, null, cmmn)
                } else {
                    sendMessage("6", null, null, imageOrVideoPath, "", 0, null)
                }
            }
        } else if (requestCode == 17) {
            insertAtMention(false, null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtils.logDebug(TAG, "onAttachedToWindow")
    }

    override fun onBackPressed() {
        // The draft is saved before the state checks, so it is stored whether back closes a panel
        // or leaves the screen.
        saveDraft()
        // Back first collapses an open panel: while the state is CODE_100 or the more button is
        // still rotated, the button is rotated back to 0 and fadeListener runs when that animation
        // ends. This assumes rotateAnimator and moreButton were set up during view init.
        if (currentBottomState == CODE_100 || moreButton!!.getRotation() != 0f) {
            rotateAnimator!!.setListener(fadeListener)
            rotateAnimator!!.rotation(0f)
        } else {
            val curState = currentBottomState
            // Only in states CODE_104, CODE_105 or CODE_99 does back leave the screen. Any other
            // bottom state first resets to CODE_104, so leaving takes a second press.
            if (curState == CODE_104 || curState == CODE_105 || curState == CODE_99) {
                super.onBackPressed()
            } else {
                showBottomLayout(CODE_104)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.voice_icon -> {
                // Voice, more and text-sticker actions are blocked until a mobile number is bound.
                if (LocalUserInfoUtils.getInstance().checkBindMobile(this)) {
                    ToastUtils2.show(this, "先绑定手机号才能聊天")
                    return
                }
                val button = avatarView
                // The voice button's tag holds its current mode. Tapping in "voice" mode cancels
                // recording and shows the keyboard icon; in any other mode it shows the voice icon
                // and opens bottom state CODE_103.
                if (button!!.getTag() == "voice") {
                    button.setImageResource(R.drawable.icon_msg_text)
                    button.setTag("keyboard")
                    cancelRecording()
                } else {
                    button.setImageResource(R.drawable.butt_voice)
                    button.setTag("voice")
                    showBottomLayout(CODE_103)
                }
            }
            R.id.op_pic_album -> {
                val config = z9.a_2.a()
                    .d("相册与视频")
                    .e(true)
                    .f(true)
                    .c(1)
                    .b(s8.a_2())
                config.g(this, REQUEST_PICK_IMAGE)
            }
            R.id.op_recommend_wei_dian -> {
                val intent = Intent(this, ChooseChannelActivity::class.java)
                intent.putExtra("title", getString(R.string.dlg_title_w))
                startActivityForResult(intent, 14)
            }
            R.id.op_photo -> {
                PermissionHelper.requestPermission(
                    this,
                    object : PermissionHelper.PermissionCallback {
                        override fun result(result: Boolean) {
                            if (!result) {
                                ToastUtils2.show(this@ChatMsgActivity, "请同意访问照相机权限")
                                return
                            }
                            openCamera(this@ChatMsgActivity, false)
                        }
                    },
                    Manifest.permission.CAMERA
                )
            }
            R.id.photo_h -> {
                PermissionHelper.requestPermission(
                    this,
                    object : PermissionHelper.PermissionCallback {
                        override fun result(result: Boolean) {
                            if (!result) {
                                ToastUtils2.show(this@ChatMsgActivity, "请同意访问照相机权限")
                                return
                            }
                            openCamera(this@ChatMsgActivity, true)
                        }
                    },
                    Manifest.permission.CAMERA
                )
            }
            R.id.send_message -> {
                // Text is sent only while isEditing; otherwise the send-limit dialog is shown.
                if (isEditing) {
                    sendTextMessage()
                } else {
                    showSendLimitDialog()
                }
            }
            R.id.more_bt -> {
                if (LocalUserInfoUtils.getInstance().checkBindMobile(this)) {
                    ToastUtils2.show(this, "先绑定手机号才能聊天")
                    return
                }
                // Tapping "more" toggles the panel. Opening it as CODE_101 also posts MSG_REFRESH;
                // tapping again with it open switches to CODE_99.
                if (currentBottomState != CODE_101) {
                    showBottomLayout(CODE_101)
                    delayHandler!!.sendEmptyMessage(MSG_REFRESH)
                } else {
                    showBottomLayout(CODE_99)
                }
            }
            R.id.op_gift -> {
                // A gift needs the loaded private-chat user; without one the tap does nothing.
                val user = currentUser ?: return
                KeyboardUtil.hideKeyboard(this, inputEdit)
                GiftDialogFragment.newInstance(user.toSimpleUser(), 1, 0).show(getSupportFragmentManager(), null)
            }
            R.id.top_sticker_mine -> {
                // Selecting the tab that is already active does nothing, so the list does not
                // scroll again.
                if (stickerSession != StickerTab.MY_FAV) {
                    stickerSession = StickerTab.MY_FAV
                    titleView!!.setSelected(true)
                    lastSendTab!!.setSelected(false)
                    scrollStickerByType(StickerTab.MY_FAV)
                }
            }
            R.id.top_sticker_latest -> {
                if (stickerSession != StickerTab.LAST_SEND) {
                    stickerSession = StickerTab.LAST_SEND
                    titleView!!.setSelected(false)
                    lastSendTab!!.setSelected(true)
                    scrollStickerByType(StickerTab.LAST_SEND)
                }
            }
            R.id.send_sticker_bt -> {
                if (LocalUserInfoUtils.getInstance().checkBindMobile(this)) {
                    ToastUtils2.show(this, "先绑定手机号才能聊天")
                    return
                }
                sendTextSticker()
                AnalyticsHelper.trackAppAction("聊天-文字贴纸")
            }
            R.id.less_sticker_bt -> {
                StickerManageActivity.start(this)
            }
            R.id.more_sticker_bt -> {
                WebViewActivity.openUrl(this, Urls.HTML_STICKER_STORE, null)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val intent = getIntent()
        // The intent is read before super.onCreate, and the layout must be set before
        // initDataFromBundle and initAllViews, which look up views and chatId.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_msg_layout)
        val source = intent.getStringExtra(EXTRA_CHAT_SOURCE)
        // If no chat source extra is given, the event is recorded as "9".
        AnalyticsUtils.EventQueue.recordEvent(if (StringUtils.isEmpty(source)) "9" else source)
        displayMetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)

        initDataFromBundle()
        initAllViews()

        // IdentityChecker is given chatId, so initDataFromBundle must have run before this check.
        if (IdentityChecker.check(chatId)) {
            bottomBarEmpty?.setVisibility(View.GONE)
        }

        // The scroll check is posted to the decor view so it runs after the first layout pass,
        // once list positions are known.
        getWindow().getDecorView().post { postScrollCheck(this) }
        // Stickers are preloaded when the flag check passes or when there are no favourite
        // stickers yet. isBusy is set here so setStickerSource does not start the same preload
        // again.
        if (PreferencesUtils.getFlag(SameApplication.getApplicationInstance(), "first_download_chat_stickers") || !StickerUtils.hasMyFavStickers()) {
            StickerUtils.preloadMyFavStickers()
            StickerUtils.loadShopStickers(null)
            isBusy = true
            PreferencesUtils.putFlag(SameApplication.getApplicationInstance(), "first_download_chat_stickers")
        }
        // The adapter is registered on both the app EventBus and the IM event bus. onDestroy
        // unregisters it from both, but only when messageAdapter is non-null; registering a null
        // adapter here would fail.
        EventBus.getDefault().register(this)
        EventBus.getDefault().register(messageAdapter)
        IMApi.api.imEventBus.register(messageAdapter)
    }

    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (messageAdapter != null) {
            EventBus.getDefault().unregister(messageAdapter)
            IMApi.api.imEventBus.unregister(messageAdapter)
        }
        // Only private chats send the "cac" notice on destroy; chatrooms skip it.
        if (!isChatroom()) {
            sendToChat("cac")
        }
        StickerUtils.clearDetachedViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.logDebug(TAG, "onDetachedFromWindow")
    }

    enum class BottomBarType {
        TYPE_ALL_HIDE, TYPE_SEND_BAR, TYPE_CUSTOM
    }

    companion object {
        val DEFAULT_PAGE: Int
        val TAG: String
        val MSG_HIDE_PANEL: Int
        val LOADING_STATE: Int
        val CODE_99: Int
        val CODE_100: Int
        val CODE_101: Int
        val CODE_102: Int
        val CODE_103: Int
        val CODE_104: Int
        /**
         * Bottom-bar state is shared through the companion object, so it is the same value for
         * every instance of this activity.
         */
        var currentBottomState: Int
        val CODE_40: Int
        val EXTRA_AVATAR_KEY: String
        val EXTRA_CHAT_AVATAR: String

        val ACTION_OPEN_CHAT: Int
        val MSG_REFRESH: Int
        val MAX_RETRY: Int
        val CODE_100_ALT: Int
        val EXTRA_CHAT_SOURCE: String
        val CODE_105: Int
        val FLAG_NONE: Int
        val CODE_80: Int
    }
}
