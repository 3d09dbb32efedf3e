/*
 * Runs one conversation screen, either a one-to-one chat or a chat room depending on chatroomId,
 * and keeps its message list in step with the local ChatMessage store. Outgoing messages are built
 * as ChatMessageEntity objects, written with ChatMessage.insertOrReplace, added to the adapter and
 * passed to BadgeManager.sendMessage by doSendingMessage. Incoming ones arrive as EventBus events
 * on the main thread and are either added one by one or trigger a full reload through
 * LoadMessagesTask, which delayHandler starts. The bottom area (keyboard, emoji, attachment and
 * voice panels) is switched only by showBottomLayout, which records the state in
 * currentBottomState. A sticker preview or a voice recording pauses the adapter; while it is
 * paused, new messages are parked in pendingEntities and load requests in pendingLoadMode, and
 * flushWaitingMessages replays both once the adapter resumes.
 */
package com.qualavan.android.activity

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ChatMessageAdapter
import badge.BadgeManager
import app.chat.holder.BaseChatViewHolder
import app.http.request.ChatMessageService
import app.feed.StickerAdapter
import app.remote.ParseResult
import app.share.AccountManager
import app.share.AudioRecorder
import app.share.ChatMsgHelper
import app.share.GsonUtil
import app.share.Logger
import app.share.StickerUtils
import app.sticker.ShakeTextCreator
import app.util.NetworkUtils
import app.util.StorageUtils2
import com.blankj.utilcode.util.KeyboardUtils
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.qualavan.android.R
import com.qualavan.android.bean.ChatBottomBarCustomDto
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.bean.ChatMsgLinkDto
import com.qualavan.android.bean.ChatMsgMediaNew
import com.qualavan.android.bean.ChatroomDtoCluster
import com.qualavan.android.bean.RecommendChannelResultDto
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.android.db.ChatMessage
import com.qualavan.android.db.UserInfo
import com.qualavan.android.newhttp.RequestManager
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.widget.PanelLayout
import com.qualavan.android.widget.RemoteMenuActionFragment
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.scrollcoordinator.ListItemVisibleCalculator
import com.qualavan.android.widget.swiperefresh.VerticalSwipeRefreshLayout
import com.qualavan.android.widget.tabpage.KeyboardLayoutView
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.im.business.CatalogProvider
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatMsgChannel
import com.qualavan.android.bean.ChatMsgSense
import com.qualavan.android.bean.ChatMsgSticker
import com.qualavan.android.utils.StringUtils
import com.umeng.analytics.MobclickAgent
import dagger.hilt.android.AndroidEntryPoint
import java.util.LinkedList
import app.media.LoadingManager
import app.share.AnalyticsUtils.EventQueue
import app.share.KeyboardUtil
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.LogUtils
import app.share.PermissionHelper
import app.share.ToastUtils2
import stats.EventTypeUtils
import android.app.Dialog
import android.view.Gravity
import android.view.ViewStub
import app.cache.UserInfoCache
import com.blankj.utilcode.util.ClipboardUtils
import com.qualavan.android.db.ChatContact
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.service.socket.ChatContactManager
import com.qualavan.im.business.CatalogStickerManager
import com.qualavan.latest.chat.SimpleMessageDialog
import com.qualavan.latest.util.SameUtils
import app.share.DialogUtils
import app.share.FrescoHelper
import app.share.ReportManager
import android.media.MediaRecorder
import android.view.LayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import app.share.DensityUtils
import app.share.FileUtils
import common.RandomUtils
import notice.ToastUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.qualavan.android.bean.UploadResultDto
import com.qualavan.base.http.HttpError
import com.qualavan.android.widget.listview.SameRecyclerView
import com.qualavan.android.widget.scrollcoordinator.ItemsPositionGetterCreater
import android.text.Editable
import android.text.TextWatcher
import com.android.volley.toolbox.NetworkImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.qualavan.latest.util.DraftManager
import app.share.AnalyticsHelper
import app.share.ChatViewHelper
import app.share.ImageUtils
import app.share.PopupHelper
import app.share.PreferencesUtils
import app.cache.ImageLoaderHolder
import com.qualavan.android.service.socket.ChatRoomManager
import android.os.Build
import app.share.AnalyticsUtils
import util.ChatHelper
import app.share.ShareImageHelper
import app.share.StickerUtils.StickerTab
import com.qualavan.android.utils.VideoUtil
import com.qualavan.android.http.Urls
import com.qualavan.im.IMApi
import com.qualavan.im.business.CatalogManager
import com.qualavan.latest.gift.GiftDialogFragment
import com.xzh.imagepicker.bean.MediaFile
import com.xzh.imagepicker.ImagePicker
import com.xzh.imagepicker.loader.GlideImageLoader
import identity.IdentityChecker
import android.content.IntentFilter
import android.graphics.PointF
import android.net.Uri
import android.provider.MediaStore
import com.qualavan.android.service.socket.ChatServiceEvent
import com.qualavan.android.service.socket.ChatServiceEvent.ChatServiceEventType
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.qualavan.android.service.socket.ContactSyncEvent
import com.qualavan.latest.chat.ChatState
import com.qualavan.latest.util.isFalse
import com.qualavan.latest.util.isTrue
import event.MessageEvent
import app.share.BlockListManager
import kotlin.properties.Delegates

/**
 * 私聊详情页面
 *
 * The chat screen for one chatId. EventBus handlers here run on the main thread and filter by that
 * id.
 */
@AndroidEntryPoint
class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {
  /**
   * Bottom sticker bar, found in initStickerPanel once its stub is inflated; showBottomLayout
   * makes it visible only in the voice-panel state, after both permissions are granted, and hides
   * it in every other state.
   */
  private var bottomBar: RelativeLayout? = null
  /**
   * Its clicks go to onClick like the other emoji button; it is also the anchor for the one-time
   * sticker guide popup shown in initInputBar.
   */
  private var emojiButton: ImageView? = null
  private var dividerView: View? = null
  /**
   * Shown while a voice recording runs; during a finger move handleTouch swaps it with dividerView
   * to mark the cancel zone, and finishRecording hides it again.
   */
  private var maskView: View? = null
  /**
   * Recording progress bar from the sticker panel, set from 0 to 100 in onAmplitude and reset to 0
   * whenever a recording starts, ends or is discarded.
   */
  private var loadingBar: ProgressBar? = null
  /**
   * Its selected state tracks whether the emoji panel is open; preSendSticker disables it during a
   * sticker preview and endPreSendSticker enables it again.
   */
  private var emojiButton2: ImageView? = null
  /**
   * Press-and-hold voice button: every touch event goes to handleTouch, and its icon is swapped
   * between the record and stop images by startRecording and finishRecording.
   */
  private var micButton: ImageView? = null
  /**
   * Sticker section label; updateStickerTabs and the sticker clicks in onClick keep its selected
   * state in step with lastSendTab, and setStickerSource enables it only when favourite stickers
   * exist.
   */
  private var titleView: TextView? = null
  private var lastSendTab: TextView? = null
  /**
   * Which sticker section is in view, set by updateStickerTabs from the scroll position and by
   * onClick; onClick only scrolls when the tapped section differs from this value.
   */
  private var stickerSession: StickerUtils.StickerTab? = null
  private var stickerRecycler: RecyclerView? = null
  private var layoutManager: LinearLayoutManager? = null
  private lateinit var stickerAdapter: StickerAdapter
  private var scrollState = 0
  /**
   * Set once a favourite-sticker preload has been started, in onCreate or in setStickerSource.
   */
  private var favStickersPreloaded = false
  private lateinit var visibleCalculator: ListItemVisibleCalculator
  private var currentPhotoPath: String? = null
  /**
   * Passed to ChatMessageService in initRecordHelper. A failed request only shows a toast; a
   * successful one is parsed by chatService and, when it yields a result with a mid, shows a
   * success toast and resyncs this chat.
   */
  private val requestListener: RequestManager.RequestListener = object : RequestManager.RequestListener {
    override fun onError(errorMsg: String, errorCode: Int, url: String, statusCode: Int) {
      Toast.makeText(this@ChatMsgActivity, R.string.app_sticker_marker_failure, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(response: String, url: String, statusCode: Int) {
      // chatService is only created in initRecordHelper, which runs from lazyInit after the first
      // layout, so a response arriving before then is dropped here.
      if (chatService == null) {
        return
      }
      // recommendResult is read from the same service right after parsePackage has handled this
      // response.
      chatService!!.parsePackage(response)
      val parseResult: RecommendChannelResultDto? = chatService!!.recommendResult

      if (parseResult == null || parseResult.mid == null) {
        return
      }

      Toast.makeText(this@ChatMsgActivity, R.string.app_send_sticker_marker_success, Toast.LENGTH_SHORT).show()
      // A null start point asks for a sync without an anchor message, unlike the pull-to-refresh
      // path, which passes the oldest mid from getLastSyncMsg.
      BadgeManager.syncChatMessages(chatId, isChatroom(), null)
    }

    override fun onRequest() {}
  }
  /**
   * Y position of the ACTION_DOWN that started recording; every later move or release is measured
   * against it for both the touch-slop and the cancel-distance checks.
   */
  private var recordPressY = 0f
  private var hideAnimator: ViewPropertyAnimator? = null
  /**
   * Temporary .amr file created by startRecording; its absolute path becomes local_amr_path of the
   * pending voice message.
   */
  private var recordFile: File? = null
  /**
   * Created on the first recording and reused for all later ones.
   */
  private var audioRecorder: AudioRecorder? = null
  /**
   * 当前顶部展示的fragmet
   */
  private var topFragment: ChatTopAbstractFragment? = null
  /**
   * 当前顶部fragmet的类型
   */
  private var topMode: ChatTopAbstractFragment.ChatTopType = ChatTopAbstractFragment.ChatTopType.NULL
  /**
   * Attachment panel with the gallery, camera, video and channel buttons, inflated by
   * initChatViews; visible only in STATE_MORE_PANEL, and hidden again as soon as text is typed.
   */
  private var attachPanel: View? = null
  /**
   * 旋转动画对象
   */
  private var rotateAnimator: ViewPropertyAnimator? = null
  /**
   * Request code for the gallery picker started from onClick; onActivityResult sends the first
   * picked file.
   */
  private val REQUEST_PICK_IMAGE = 9
  /**
   * Request code for camera capture of either a photo or a video, started by captureImageOrVideo.
   */
  private val REQUEST_PICK_VIDEO = 8
  // 是否正在加载列表数据
  private var isForeground = false
  /**
   * 置顶显示layout
   */
  private var animContainer: FrameLayout? = null
  /**
   * Built in initInputBar and attached to rotateAnimator before a deliberate toggle; code that
   * only resets the rotation calls setListener(null) first so this listener does not run
   * showBottomLayout again.
   */
  private var fadeListener: Animator.AnimatorListener? = null
  private var voiceButton: ImageView? = null
  /**
   * The input row; onCreate hides it for no-reply chats and the block event handler hides it while
   * either side is blocked.
   */
  private var bottomBarEmpty: View? = null
  /**
   * Send button, visible only while the input holds text; the text watcher swaps it with
   * moreButton.
   */
  private var bottomButton: ImageView? = null
  /**
   * Overlay hint shown by updateHintView while the input is empty or the adapter is paused.
   */
  private var hintText: TextView? = null
  /**
   * 消息输入栏
   */
  private var inputEdit: EditText? = null
  private var actionBar: LinearLayout? = null
  /**
   * 消息输入栏右侧更多按钮 可切换旋角度
   */
  private var moreButton: ImageView? = null
  /**
   * Bottom layout container whose clicks go to onClick.
   */
  private var bottomPanelView: View? = null
  /**
   * 聊天记录列表
   */
  private var messageList: HeaderRecyclerView? = null
  /**
   * Container of the emoji, attachment and voice panels; visible only in the panel states of
   * showBottomLayout.
   */
  private var panelLayout: PanelLayout? = null
  /**
   * 聊天记录下拉刷新控件
   */
  private var refreshLayout: VerticalSwipeRefreshLayout? = null
  /**
   * Spacer whose layout params adjustKeyboardPanel pins to a fixed height and resetPanelWeight
   * turns back into a weight of 1.
   */
  private var bottomBarMask: View? = null
  /**
   * Created in lazyInit with the chat layout and chatId; the block event handler asks it to
   * refresh.
   */
  private var chatDataListener: BlockListManager.BlockButtonHolder? = null

  /**
   * Contact-name strip inflated on first use by initSendLimitView; showContactName fills it when a
   * new message arrives while the list is not at the bottom, a tap on it scrolls down, and
   * hideLoadingView hides it.
   */
  private var emptyView: View? = null
  /**
   * 消息适配器 用于记录列表数据填充
   */
  private var messageAdapter: ChatMessageAdapter? = null
  /**
   * Found lazily by updateEmptyView on its first call.
   */
  private var clearButton: ImageView? = null
  /**
   * Created last in initRecordHelper; requestListener uses it to parse responses.
   */
  private var chatService: ChatMessageService? = null
  /**
   * Filled with the default display metrics in onCreate.
   */
  private var displayMetrics: DisplayMetrics? = null
  /**
   * Latest content carried by a ChatDraft event for this chat.
   */
  private var draftText: String? = null
  /**
   * DEFAULT_PAGE or LOADING_STATE; a load or pull refresh starts only from DEFAULT_PAGE and
   * switches to LOADING_STATE, so at most one is in flight until LoadMessagesTask.onPostExecute or
   * a type-0 ChatDraft event sets it back.
   */
  var currentMode: Int = DEFAULT_PAGE
  /**
   * 聊天目标ID
   */
  @JvmField var chatId: Long = 0

  fun getChatId(): Long = chatId

  /**
   * The newest LoadMessagesTask; scheduleLoadMessages replaces it each time and delayHandler
   * executes it on MSG_LOAD_MESSAGES.
   */
  private var loadTask: ChatMsgActivity.LoadMessagesTask? = null
  private var chatName: String? = null
  /**
   * Any message scrolls the list down without forcing; postScrollCheck sends one after the first
   * layout.
   */
  private val mainHandler: Handler = object : Handler() {
    override fun handleMessage(msg: Message) {
      scrollToBottom(false)
    }
  }
  private var avatarUrl: String? = null
  private var userInfo: UserInfo? = null
  /**
   * Gates the attachment buttons: initChatViews uses it to enable their touch handling and to pick
   * enabled or disabled icons and text colours. It becomes true when a local chat record exists or
   * a new message arrives, and otherwise follows ChatState.isMediaAllow.
   */
  private var hasLoadedList: Boolean = true
  private var isFirstLoad: Boolean = true
  private val messageEntities = ArrayList<ChatMessageEntity>(0)
  /**
   * Reference id from the launching intent; when set, initHeader shows the banner, sendTextMessage
   * uses type 4 and updateEmptyView may show the clear button; clearExtraInfo resets it and the
   * two fields below.
   */
  private var refSenseId: String? = null
  private var refSenseTitle: String? = null
  private var extraTitle: String? = null
  private var extraContent: String? = null
  private var refSensePhoto: String? = null
  /**
   * The voice message under recording: handleTouch adds it to the list with status 3 on
   * ACTION_DOWN, onAmplitude updates its duration, and it is finally sent by resendMessage or
   * removed by resendPendingEntity.
   */
  private var pendingEntity: ChatMessageEntity? = null
  private var chatroom: ChatroomDtoCluster.Chatroom? = null
  /**
   * 1 for a chat room and 0 otherwise, set from the intent in initDataFromBundle; isChatroom
   * compares it with 1 and outgoing builders copy it into each message.
   */
  private var chatroomId: Int = 0
  /**
   * Main-thread dispatcher for the MSG_ codes in the companion object plus the literal codes 2 and
   * 3; scheduleLoadMessages and the swipe refresh post to it rather than acting directly.
   */
  private var delayHandler: Handler? = object : Handler() {
    override fun handleMessage(msg: Message) {
      Logger.logInfo(TAG, "handle Message " + msg.what)
      // Rebinds pendingEntity in the adapter so its new duration appears while recording
      // continues.
      if (msg.what == MSG_REPLACE_PENDING) {
        if (pendingEntity != null && messageAdapter != null) {
          messageAdapter!!.replaceMessage(pendingEntity!!)
        }
    } else if (msg.what == MSG_SCROLL_TO_BOTTOM) {
        scrollToBottom(true)
    } else if (msg.what == 2) {
        inputEdit!!.setText("")
    } else if (msg.what == 3) {
        KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
    } else if (msg.what == MSG_UPDATE_BOTTOM_BAR) {
      // The options list arrives in msg.obj and is cast without checking its element type, so
      // senders must put only ChatOptionDto items in it.
      if (msg.obj != null && msg.obj is List<*>) {
          val ops = msg.obj as List<ChatBottomBarCustomDto.ChatOptionDto>
          updateBottomBar(BottomBarType.TYPE_CUSTOM, ops)
      }
    } else if (msg.what == MSG_PULL_REFRESH) {
        Logger.logDebug(TAG, "pull onRefresh:" + currentMode)
        // A pull only starts a sync from DEFAULT_PAGE; it switches to LOADING_STATE and syncs from
        // the oldest mid in the list.
        if (currentMode == DEFAULT_PAGE) {
            currentMode = LOADING_STATE
            refreshLayout!!.isRefreshing = true
            BadgeManager.syncChatMessages(chatId, isChatroom(), getLastSyncMsg(this@ChatMsgActivity))
      }
    } else if (msg.what == MSG_LOAD_MESSAGES && loadTask != null
      && !loadTask!!.isCancelled
      && (loadTask!!.status == AsyncTask.Status.PENDING
        || loadTask!!.status == AsyncTask.Status.FINISHED)
    ) {
      // The task runs only when it has not been cancelled and its status is PENDING or FINISHED.
      loadTask!!.execute()
    }
  }
}
    // 横幅布局
    private var banner: RelativeLayout? = null
    /**
     * Starts false, so an "available" broadcast after registration syncs nothing until the network
     * has been lost once.
     */
    private var wasOffline = false

    // 监听网络变化
    private val networkReceiver = object : BroadcastReceiver() {
        // Registered in onStart and unregistered in onStop, so changes while the screen is stopped
        // are not seen and wasOffline keeps its last value.
        override fun onReceive(context: Context, intent: Intent) {
          Logger.logInfo(TAG, "聊天界面,网络变化了")
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Only a connection that recovers after going offline triggers a full history sync;
                // the flag is then cleared, so a second "available" broadcast does not sync again.
                if (wasOffline) {
                  Logger.logDebug(TAG, "on has network, start load all history msg")
                    BadgeManager.syncChatMessages(chatId, isChatroom(), null)
                }
                wasOffline = false
            } else {
                wasOffline = true
            }
        }
    }
    private var bannerClose: View? = null
    /**
     * 列表自动滚动的handler，每60毫秒滚动一次
     */
    private val autoScrollHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each step scrolls by AUTO_SCROLL_STEP and requeues itself after 60 ms, about 40 px
            // per 60 ms or roughly 667 px per second, until clearPendingMessages or the opposite
            // direction removes it.
            if (msg.what == MSG_SCROLL_UP) {
                messageList!!.smoothScrollBy(0, -AUTO_SCROLL_STEP)
                this.sendEmptyMessageDelayed(MSG_SCROLL_UP, 60)
            } else if (msg.what == MSG_SCROLL_DOWN) {
                messageList!!.smoothScrollBy(0, AUTO_SCROLL_STEP)
                this.sendEmptyMessageDelayed(MSG_SCROLL_DOWN, 60)
            }
        }

    }
    /**
     * 是否直接输入贴图，默认：直接输入
     */
    private val isDirectSend = true
    /**
     * Holds exactly the two temp GIF paths used by sendTextSticker; its capacity of 2 matches
     * them, and each use polls one and adds it back so the size stays 2.
     */
    private val pendingMsgQueue: Queue<String> = ArrayBlockingQueue<String>(2)
    /**
     * The sticker being previewed or sent; endPreSendSticker clears it.
     */
    private var pendingSticker: StickerDto? = null
    // 键盘布局
    private var keyboardLayout: KeyboardLayoutView? = null
    private var floatStickerView: FloatStickerView? = null
    /**
     * cancelView and confirmView are shown by preSendSticker and hidden by endPreSendSticker.
     */
    private var cancelView: View? = null
    private var confirmView: View? = null
    /**
     * Input text put aside when a preview starts; endPreSendSticker may write it back and then
     * clears it.
     */
    private var savedInputText: String? = null
    /**
     * Set by sendTextSticker; when set, ending a preview with isfav true leaves the input empty
     * instead of restoring savedInputText.
     */
    private var isFavLoaded = false
    /**
     * Set by onCatalogLoaded to the catalog entry whose userID equals chatId; while null, the pin
     * entry of showChatMenuDialog is left out.
     */
    private var chatCatalog: IChatCatalog? = null
    /**
     * Header view inflated once by preSendSticker and reused for every later preview.
     */
    private var contentLayout: ViewGroup? = null

  /**
   * Builds an outgoing type-17 message whose link carries the given uuid, stores it with
   * ChatMessage.insertOrReplace and returns it; onActivityResult then hands it to
   * doSendingMessage. Status 2 and op 1 match the other outgoing builders.
   */
  fun createHongbaoMessage(uuid: String, txt: String): ChatMessageEntity {
    // 创建消息，插入本地数据库
    val cme = ChatMessageEntity()

    val cmmn = ChatMsgMediaNew()
    cme.seq = UUID.randomUUID().toString()
    cme.chatroom = chatroomId

    cme.media = cmmn
    cmmn.txt = txt
    val link = ChatMsgLinkDto()
    link.link_url = "same2.0://open-hongbao?uuid=$uuid"
    cme.media.link = link

    cme.type = 17.toInt()
    // Message times are stored in whole seconds.
    cme.time = System.currentTimeMillis() / 1000
    cme.fuid = AccountManager.getInstance().userId
    cme.tuid = chatId
    cme.status = 2
    cme.op = 1
    // initCatalogId is called only after sender, target and chatroom are filled in, the same order
    // every builder in this class uses.
    cme.initCatalogId()
    ChatMessage.insertOrReplace(cme)
    return cme
  }

  /**
   * Updated on every send attempt; preSendSticker drops a new preview that comes within 500 ms of
   * it.
   */
  private var lastStickerSendTime: Long = 0
  /**
   * Placement computed by calcStickerLocation for the bubble under the floating sticker, and read
   * by sendPreSentSticker and canAddSticker.
   */
  private var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null
  /**
   * The view holder currently shown with its alpha mask; calcStickerLocation switches it and
   * endPreSendSticker clears it.
   */
  private var highlightedHolder: BaseChatViewHolder? = null
  /**
   * The sticker last passed to a send, compared by identity in sendEditingFloatSticker so the same
   * object is not sent twice; reset whenever a send is refused or fails.
   */
  private var lastSentSticker: StickerDto? = null
  private lateinit var draftManager: ShakeTextCreator

  private val viewCache: MutableMap<Int, View> = LinkedHashMap()

  private var lastPosition = -1
  /**
   * Adapter data index of the message under the floating sticker, or -1 when none matches or no
   * preview is running.
   */
  private var stickerTargetIndex = -1

  /**
   * Builds the capture target path in the video directory from the current time with the JPEG_
   * prefix and a .jpg or .mp4 extension; it only names the file and does not create it, so the
   * IOException is only declared.
   */
  @Throws(IOException::class)
  fun createMediaFile(isVideo: Boolean): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val imageFileName = "JPEG_" + timeStamp + "_"
    val storageDir = StorageUtils2.getVideoDir()
    val extension = if (isVideo) ".mp4" else ".jpg"
    return File(storageDir, imageFileName + extension)
  }

  /**
   * Load mode parked by scheduleLoadMessages while the adapter is paused; -1 means nothing waits.
   */
  private var pendingLoadMode = -1

  /**
   * Sends pendingSticker once it has a positive id, which stickers from the server have and
   * uploaded text stickers get in sendEditingFloatSticker. With isDirectSend it is sent flat with
   * scale 1 and angle 0; otherwise it goes to the targeted message or with the scale and rotation
   * taken from the preview matrix. It then records the sticker as sent and ends the preview with
   * isfav true, which keeps the list in place.
   */
  fun sendEditingSticker() {
    if (pendingSticker == null || pendingSticker!!.id <= 0) {
      return
    }

    if (isDirectSend) {
      // 直接输入
      sendStickerWithScale(pendingSticker, 1.0f, 0)
    } else if (stickerTargetIndex >= 0) {
      sendPreSentSticker()
    } else {
      val m = FloatArray(9)
      floatStickerView!!.sticker.matrix.getValues(m)
      // 拉伸和旋转因子
      val scaleAndRotate =
        StickerUtils.decomposeMatrix(floatStickerView!!.sticker.matrix)
      Logger.logDebug(
          TAG, "trySendEditingFloatSticker sr = " + scaleAndRotate[0] + ", " + scaleAndRotate[1]
      )
      sendStickerWithScale(pendingSticker, scaleAndRotate[0], scaleAndRotate[1].toInt())
    }
    StickerUtils.markStickerSent(pendingSticker)
    endPreSendSticker(true)
  }

    // Views
    private var rootLayout: FrameLayout? = null
    private var iconView: ImageView? = null
    private var previewImage: ImageView? = null
    private var footerView: View? = null

    // State
    private var currentUser: UserInfo? = null
    private var chatFlag = false
    /**
     * Last stickerTargetIndex that got a highlight; calcStickerLocation only swaps masks when the
     * index changes.
     */
    private var highlightedIndex = 0

    /**
     * Reference fields copied from the intent by initDataFromBundle and used for type-4 messages;
     * doSendingMessage clears them after every send, so only the first message carries the
     * reference.
     */
    private var senseId: String? = null
    private var sensePhoto: String? = null
    private var senseText: String? = null

    /**
     * Time of the latest send attempt, set by both send paths.
     */
    private var lastSendTime = 0L
    /**
     * Incoming messages parked while the adapter is paused; flushWaitingMessages adds them in
     * arrival order.
     */
    private val pendingEntities = ArrayList<ChatMessageEntity>()

    /**
     * Renders the typed text into an animated GIF with ShakeTextCreator and starts sending it as a
     * sticker. The text must be 1 to 40 characters. The resulting StickerDto has no id, so
     * sendEditingFloatSticker uploads the file first and then sends it.
     */
    fun sendTextSticker() {
        val edit = inputEdit ?: return
        val text = edit.text.toString()
        if (StringUtils.isEmpty(text)) {
            ToastUtils2.showToastWithDuration(this, R.string.sticker_input, Toast.LENGTH_SHORT)
            return
        }
        if (text.length > 40) {
            ToastUtils2.showToastWithDuration(this, R.string.sticker_input_length_exceed, Toast.LENGTH_SHORT)
            return
        }
        // The creator is built on first use with fixed font sizes, colour, width and stroke, and
        // reused afterwards.
        if (!this::draftManager.isInitialized) {
            draftManager = ShakeTextCreator.Builder(this)
                .maxFontSize(76f)
                .minFontSize(26f)
                .fillColor(Color.parseColor("#ff020202"))
                .maxWidth(220f)
                .strokeWidth(12f)
                .build()
        }
        // The queue starts empty, so the two paths are added on the first call only.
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
        // Polling and re-adding moves the head to the tail: the first call writes
        // temp_sticker1.gif, the second temp_sticker2.gif, the third temp_sticker1.gif again.
        pendingMsgQueue.add(path)
        val sizes = draftManager!!.createSticker(text, path)
        LogUtils.logDebug(TAG, "CREATE text shake gif cost ${System.currentTimeMillis() - now}")
        // A null result means no GIF was produced, so nothing is previewed or sent.
        if (sizes == null) {
            ToastUtils2.showToast(this, R.string.create_sticker_failed)
            return
        }
        // bubble_size is width and height joined by an underscore; sizes of 200 and 120 give
        // "200_120".
        val bubbleSize = String.format("%d_%d", sizes[0], sizes[1])
        val dto = StickerDto()
        dto.bubble_size = bubbleSize
        dto.photo = path
        dto.text = text
        isFavLoaded = true
        // checked is false, but with isDirectSend this goes straight to sendEditingFloatSticker.
        preSendSticker(dto, false)
    }

    /**
     * Builds a type-18 message that pins a sticker onto the message with the given mid at loc,
     * stores it and sends it. chatroom is fixed at 0, and doSendingMessage is told to add it, so
     * addMessage can attach it to the visible bubble instead of adding a new row.
     */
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
        msg.seq = UUID.randomUUID().toString()
        msg.chatroom = 0
        msg.media = media
        msg.type = 18
        msg.time = System.currentTimeMillis() / 1000
        msg.fuid = LocalUserInfoUtils.getInstance().userId
        msg.tuid = targetId
        msg.status = 2
        msg.op = 1
        msg.initCatalogId()
        ChatMessage.insertOrReplace(msg)
        doSendingMessage(true, msg)
    }

    /**
     * Common tail of every send: records the time, optionally adds the message to the list with a
     * sound, hides the clear button and banner, clears the reference fields, logs an analytics
     * event for the message type, flushes the event queue and finally asks BadgeManager to send
     * the stored message by its seq. reloadList is false for resends, whose message is already
     * listed.
     */
    private fun doSendingMessage(reloadList: Boolean, msg: ChatMessageEntity) {
        LogUtils.logDebug(TAG, String.format("doSendingMessage: addToList:%b , msg:%s", reloadList, msg))
        lastSendTime = System.currentTimeMillis()
        if (reloadList && messageAdapter != null && messageList != null) {
            addMessage(msg)
            LoadingManager.getInstance().playSound(R.raw.message_sent_sound, 0)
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
        senseId = null
        sensePhoto = null
        senseText = null
        val eventMap: MutableMap<String, String> = HashMap()
        val type = EventTypeUtils.getEventTypeName(msg.type)
        eventMap["key_chat_msg_type"] = type
        MobclickAgent.onEvent(SameApplication.instance, "event_send_chat_msg", eventMap)

        EventQueue.flush(mHttp)
        // The message must already be stored through ChatMessage.insertOrReplace, because only its
        // seq is passed here.
        BadgeManager.sendMessage(msg.seq, true)
    }

    fun sendPreSentSticker() {
        // stickerTargetIndex is reset to -1 by endPreSendSticker, so this guard skips sending once
        // the preview has ended.
        if (pendingSticker != null && stickerTargetIndex >= 0 && floatStickerLoc != null) {
            // stickerTargetIndex is used as an adapter position here; the float sticker attaches to
            // the mid of the message at that position.
            val msg = messageAdapter!!.getItemAt(stickerTargetIndex)
            sendFloatSticker(chatId, pendingSticker!!, msg.mid, floatStickerLoc!!)
        }
    }

    private fun insertAtMention(userPicked: Boolean, userName: String?) {
        val edit = inputEdit ?: return
        val text = edit.text.toString()
        if (!text.contains("@")) {
            return
        }
        var s = text
        if (userPicked) {
            s = "$s$userName "
            inputEdit!!.setText(s)
        }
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
        // The time is set before the background work starts, so it marks the attempt rather than
        // the stored message.
        lastSendTime = System.currentTimeMillis()
        // The message is built and stored on a background thread; only onPostExecute, on the main
        // thread, touches the list.
        object : AsyncTask<Void?, Void?, ChatMessageEntity?>() {
            override fun doInBackground(vararg params: Void?): ChatMessageEntity? {
                val msg = ChatMessageEntity()
                val cmmn = ChatMsgMediaNew()
                msg.seq = UUID.randomUUID().toString()
                msg.chatroom = chatroomId
                // type must be numeric text, since toInt throws otherwise; an unlisted type still
                // gets the common fields below and an empty media object.
                when (type.toInt()) {
                    6 -> {
                        cmmn.txt = resources.getString(R.string.image)
                        // When the bitmap cannot be saved locally, a toast is shown on the UI
                        // thread and null is returned, so nothing is stored or sent.
                        if (!msg.setLocalBitmap(bitmapPath, bitmap)) {
                            // Show toast
                            runOnUiThread { showSaveFailedToast(this@ChatMsgActivity) }
                            return null
                        }
                    }
                    4 -> {
                        cmmn.comment = content
                        // Type 4 keeps the typed text as comment; txt is senseText, or a line
                        // built from the local user name and chatName when senseText is empty.
                        if (TextUtils.isEmpty(senseText)) {
                            val punchStr: String = String.format(
                                "%s在【%s】的打卡记录", LocalUserInfoUtils.getInstance().username, chatName
                            )
                            cmmn.txt = punchStr
                        } else {
                            cmmn.txt = senseText
                        }
                        // senseId must be numeric text for toLong.
                        if (senseId != null) {
                            val msgSense = ChatMsgSense()
                            msgSense.txt = senseText
                            msgSense.photo = sensePhoto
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
                        // Type 11 needs dto; its text is copied only when non-empty, and the scale
                        // from media only when present.
                        sticker.group = dto!!.group
                        sticker.id = dto.id
                        sticker.photo = dto.photo
                        sticker.thumb = dto.thumb
                        sticker.bubble_size = dto.bubble_size
                        if (StringUtils.isNotEmpty(dto.text)) {
                            sticker.text = dto.text
                        }
                        cmmn.sticker = sticker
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
                    // Type 20 needs media with the video fields filled in, as onActivityResult
                    // does.
                    20 -> {
                        cmmn.txt = "[视频]"
                        cmmn.videoDuration = media!!.videoDuration
                        cmmn.videoLocalPath = media.videoLocalPath
                        cmmn.snapshotLocalPath = media.snapshotLocalPath
                        cmmn.videoType = media.videoType
                    }
                }
                msg.media = cmmn
                msg.type = type.toInt()
                msg.time = System.currentTimeMillis() / 1000
                msg.fuid = LocalUserInfoUtils.getInstance().userId
                msg.tuid = chatId
                msg.status = 2
                msg.op = 1
                // Outgoing messages are stored as read.
                msg.setIsUnread(0)

                msg.initCatalogId()
                ChatMessage.insertOrReplace(msg)
                return msg
            }

            override fun onPostExecute(msg: ChatMessageEntity?) {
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
        // Undoes preSendSticker: removes the floating sticker, resumes the adapter, removes header
        // 0 that the preview added and re-enables the input controls. The adapter is resumed
        // before flushWaitingMessages, because scheduleLoadMessages would otherwise park the
        // waiting load again. With isfav false the list scrolls to the bottom and the saved text
        // always comes back.
        LogUtils.logDebug(TAG, "endPreSendSticker")
        stickerTargetIndex = -1
        floatStickerView!!.removeSticker()
        pendingSticker = null
        lastSentSticker = null
        messageAdapter!!.resume()
        highlightedIndex = -1
        highlightedHolder?.updateAlphaMask(false)
        highlightedHolder = null
        messageList!!.removeHeaderView(0)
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
        if (!isFavLoaded || !isfav) {
            inputEdit!!.setText(savedInputText)
        }
        updateHintView()
        savedInputText = null
    }

    /**
     * 获取单聊的姓名
     */
    val chatTargetName: String
        get() {
            // Each read reloads chatName and chatId from the intent extras, with chatId -1 when
            // the id extra is absent, and falls back to the cached user's name.
            chatName = intent.getStringExtra(EXTRA_CHAT_NAME)
            chatId = intent.getLongExtra(EXTRA_CHAT_ID, -1)
            if (chatName == null && currentUser != null) {
                chatName = currentUser!!.username
            }
            return if (!TextUtils.isEmpty(chatName)) chatName!! else getString(R.string.type_group_name)
        }

    /**
     * Resend message implementation
     */
    private fun resendMessage(msg: ChatMessageEntity) {
        // Status 2 and op 1 put the message back into the outgoing state before it is stored
        // again; the voice entity comes here with status 3 from handleTouch.
        msg.status = 2
        msg.op = 1

        ChatMessage.insertOrReplace(msg)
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
        // The zoom and angle travel in sticker_scale, which sendMediaMessage copies into the
        // type-11 message.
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
            // One-to-one chats get the save-contact bar and chat rooms the user list; updateTopBar
            // creates the fragment from this value.
            ChatTopAbstractFragment.ChatTopType.SAVE_CONACT
        } else {
            ChatTopAbstractFragment.ChatTopType.USER_LIST
        }

    /**
     * 更新缓存中的message
     */
    private fun flushWaitingMessages() {
        // Adds every parked message, remembers the last one that is not type 18 for the name
        // strip, and runs the parked load, if any, now that the adapter is active.
        var entity: ChatMessageEntity? = null
        if (!pendingEntities.isEmpty()) {
            for (msg in pendingEntities) {
                messageAdapter!!.addMessage(msg)
                if (msg.type != 18) {
                    entity = msg
                }
            }
            pendingEntities.clear()
        }
        // A negative pendingLoadMode means no load is waiting.
        if (pendingLoadMode >= 0) {
            scheduleLoadMessages(pendingLoadMode)
        }
        if (entity != null && !isAtTop()) {
            showContactName(entity)
        }
    }

    /**
     * Central switch for the bottom area. It stores the new state, refreshes the hint and shows
     * exactly one panel, the keyboard, or nothing. Panel states reached straight from the keyboard
     * first pin the spacer with adjustKeyboardPanel so the list does not jump while the keyboard
     * closes. In the voice state currentBottomState changes at once, but the panel only appears
     * after microphone and storage permission is granted.
     */
    private fun showBottomLayout(state: Int) {
        LogUtils.logDebug(TAG, "showBottomLayout $state")
        if (keyboardLayout == null) {
            keyboardLayout = findViewById(R.id.keyboard_layout)
        }
        // The previous state is kept so that leaving STATE_KEYBOARD can readjust the panel first.
        val oldState = currentBottomState
        currentBottomState = state
        updateHintView()
        when (state) {
            STATE_PANELS_CLOSED -> {
                hideAllPanels()
                hideAllPanels()
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
            }
            STATE_MORE_PANEL -> {
                if (oldState == STATE_KEYBOARD) {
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
            STATE_EMOJI_PANEL -> {
                if (oldState == STATE_KEYBOARD) {
                    adjustKeyboardPanel()
                }
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
                // The more button is turned back without a listener so that its rotation does not
                // trigger fadeListener.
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
            STATE_VOICE_PANEL -> {
                if (oldState == STATE_KEYBOARD) {
                    adjustKeyboardPanel()
                }
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
                // Unlike STATE_EMOJI_PANEL, this branch requires moreButton and rotateAnimator to
                // be non-null.
                if (moreButton!!.rotation != 0f) {
                    rotateAnimator!!.setListener(null)
                    rotateAnimator!!.rotation(0f)
                }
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
            STATE_KEYBOARD -> {
                // Typing and touching the input both reset the voice button and pin the spacer
                // before closing the panels.
                showVoiceIcon()
                adjustKeyboardPanel()
                hideAllPanels()
                KeyboardUtil.showKeyboard(this@ChatMsgActivity, inputEdit)
            }
            STATE_INPUT_TOUCHED -> {
                showVoiceIcon()
                adjustKeyboardPanel()
                hideAllPanels()
            }
            STATE_NONE -> {
                hideAllPanels()
                KeyboardUtil.hideKeyboard(this@ChatMsgActivity, inputEdit)
            }
        }
    }

    private var lastMessage: String? = null
    private var channelName: String? = null
    private var mButtonInAnim: ViewPropertyAnimator? = null
    private var lastTouchY: Float = 0f
    private var isEditing = false

    /**
     * 关闭所有面板/输入栏
     */
    fun hideAllPanels() {
        // The listener is cleared before resetting the rotation; otherwise fadeListener would call
        // showBottomLayout once the animation ends, from inside the state change that called this
        // method.
        if (moreButton?.rotation != 0f) {
            rotateAnimator?.setListener(null)
            rotateAnimator?.rotation(0f)
        }

        panelLayout?.visibility = View.GONE
        attachPanel?.visibility = View.GONE
        bannerClose?.visibility = View.GONE

        emojiButton2?.isSelected = false
        moreButton?.isSelected = false
        bottomBar?.visibility = View.GONE
    }

    /**
     * 显示顶部菜单
     */
    fun showChatMenuDialog() {
        // Builds the top-right menu with a header showing the avatar and name. Entries that do not
        // apply are passed as null: pinning only when chatCatalog is known, removing the contact
        // only when chatId is a saved contact. Pinning toggles by chatCatalog.isTop, and deleting
        // or blocking each ask again through a second dialog.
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
                    object : DialogUtils.DialogButton() {
                        override fun onClick(dialog: Dialog) {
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

                object : DialogUtils.DialogButton() {
                    override fun onClick(dialog: Dialog) {
                        DialogUtils.showDialog(
                            activity,
                            getString(R.string.profile_delete_hint),
                            null,
                            *arrayOf<DialogUtils.DialogButton?>(ChatMsgDeleteOption(this@ChatMsgActivity))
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
                object : DialogUtils.DialogButton() {
                    override fun onClick(dialog: Dialog) {
                        DialogUtils.showDialog(
                            this@ChatMsgActivity,
                            getString(R.string.blacklist),
                            getString(R.string.chat_admin_black_content),
                            *arrayOf<DialogUtils.DialogButton?>(BlackUserOption(this@ChatMsgActivity), null)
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
                object : DialogUtils.DialogButton() {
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
                    DialogUtils.DialogButton() {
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

    /**
     * Skips null and type-18 messages and messages without a display name; otherwise inflates the
     * strip on first use and shows the sender name, so the user sees who wrote while the list is
     * not at the bottom.
     */
    fun showContactName(entity: ChatMessageEntity?) {
        if (entity == null) {
            return
        }
        if (entity.type == 18) {
            return
        }
        initSendLimitView()

        val friendName = entity.contactDisplayStr
        if (StringUtils.isEmpty(friendName)) {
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
        // Only acts once a keyboard height is known and a keyboard or panel is showing: the spacer
        // is fixed at its current pixel height with weight 0, and 200 ms later resetPanelWeight
        // returns it to height 0 and weight 1.
        if (hasPendingItems()) {
            if (keyboardLayout!!.isShowKeyOrPanelBoard) {
                val params = bottomBarMask!!.layoutParams as LinearLayout.LayoutParams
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

    /**
     * Chat rooms use the themed report dialog and one-to-one chats the plain one; both report
     * chatId.
     */
    fun reportUser() {
        if (isChatroom()) {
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

    /**
     * When isEditing is false, as on the send path, the dialog offers cancel and buy buttons; when
     * it is true, as from a disabled attachment button, it shows the other title and text without
     * buttons. A server message in lastMessage replaces the default text in both cases, and the
     * dialog cannot be dismissed by back.
     */
    fun showSendLimitDialog() {
        val isEditing = this.isEditing
        val titleRes =
            if (isEditing) R.string.chat_send_limit_blacked_title else R.string.chat_send_limit_title
        val msgRes =
            if (isEditing) R.string.chat_send_limit_blacked_msg else R.string.chat_send_limit_msg
        val title = getString(titleRes)
        val msg =
            if (lastMessage.isNullOrEmpty()) getString(msgRes) else lastMessage!!
        val dialog = SimpleMessageDialog.newInstance(title, msg)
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
        // The first option sends pendingEntity as it is and clears it; the second removes it from
        // the list through resendPendingEntity.
        DialogUtils.showDialog(
            activity,
            getString(R.string.send_message_hint),
            null,
            *arrayOf<DialogUtils.DialogButton?>(object : DialogUtils.DialogButton() {
                override fun getTitle(): String {
                    return getString(R.string.tv_send_audio_msg)
                }

                override fun onClick(dialog: Dialog) {
                    if (pendingEntity != null) {
                        resendMessage(pendingEntity!!)
                        pendingEntity = null
                    }
                }
            },
                object : DialogUtils.DialogButton() {
                    override fun getTitle(): String {
                        return getString(R.string.tv_cancel_send_sticker)
                    }

                    override fun onClick(dialog: Dialog) {
                        resendPendingEntity()
                    }
                })
        )
    }

    /**
     * Sets up the voice button and the attachment panel after isEditing and hasLoadedList have
     * been decided. It can run again when the first message arrives, and each run rebinds the four
     * buttons with the current hasLoadedList value and refreshes their icons, text colour and the
     * notice shown when attachments are off.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initChatViews() {
        // Button with touch listener and its animator
        micButton = findViewById(R.id.btn_set_mode_voice)
        // The voice button consumes every touch, so recording depends only on handleTouch.
        micButton!!.setOnTouchListener { v, event -> onTouchSend(this@ChatMsgActivity, v, event) }
        mButtonInAnim = micButton!!.animate()

        // Initialize attach panel
        val stub: ViewStub? = findViewById(R.id.vs_attach)
        // A ViewStub can be inflated only once; on a later call the stub is gone from the
        // hierarchy, so inflation is skipped.
        stub?.inflate()
        attachPanel = findViewById(R.id.login_respond_target)
        attachPanel!!.visibility = View.GONE

        // Gallery button
        val tvGallery = findViewById<TextView>(R.id.tv_gallery)
        // The enabled flag is fixed when the listener is bound, so a later change of hasLoadedList
        // only takes effect after initChatViews runs again.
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

    /**
     * Reads the chat target from the launch extras; without extras it shows a toast and finishes.
     * A bundle with "ext" carries only the id as text, while the normal bundle also carries name,
     * avatar, reference and channel data. The user is then looked up asynchronously to update the
     * title and staff label, and currentUser is set from the cache right away, so it may be null.
     */
    open fun initDataFromBundle() {
        val bundle = intent.extras
        if (bundle == null) {
            ToastUtils2.show(this, "数据传递出错，请稍后重试")
            finish()
            return
        }

        Logger.logDebug(TAG, "initDataFromBundle: $bundle")

        // The chat-room flag becomes chatroomId 1 or 0, which isChatroom and every outgoing
        // message read.
        this.chatroomId = if (bundle.getBoolean(EXTRA_CHAT_ROOM)) 1 else 0
        if (!bundle.containsKey("ext")) {
            this.chatId = bundle.getLong(EXTRA_CHAT_ID)
            this.avatarUrl = bundle.getString(EXTRA_CHAT_AVATAR)
            this.chatName = bundle.getString(EXTRA_CHAT_NAME)
            this.refSenseId = bundle.getString("sense_id")
            this.refSenseTitle = bundle.getString("sense_title")
            this.refSensePhoto = bundle.getString("sense_photo")
            this.channelName = bundle.getString("channel_name")
            // The reference values are copied to the send fields so that the first message sent
            // can carry them.
            this.senseId = this.refSenseId
            this.senseText = this.refSenseTitle
            this.sensePhoto = this.refSensePhoto
        } else {
            try {
                // The id text must parse as a Long; otherwise the screen shows a toast and
                // finishes.
                this.chatId = bundle.getString("ext")!!.toLong()
            } catch (e: Exception) {
                ToastUtils2.show(this, "无法解析联系人，请稍后重试")
                finish()
                e.printStackTrace()
            }
        }

        UserInfoCache.getInstance().getOrLoadUser(
            this.chatId,
            object : HttpAPI.Listener<UserInfo?>() {
                override fun onSuccess(user: UserInfo?, uncheckMsg: String?) {
                    // A response for another user is ignored, so a stale lookup cannot overwrite
                    // the title.
                    if (user == null || this@ChatMsgActivity.chatId != user.userId) {
                        return
                    }
                    this@ChatMsgActivity.chatName = user.username
                    this@ChatMsgActivity.avatarUrl = user
                        .avatar
                    val titleView = this@ChatMsgActivity.supportActionBar!!.customView
                        .findViewById<View>(R.id.action_bar_left_tv_no_drawable) as TextView
                    titleView.text = chatName
                    FrescoHelper.decorateUserName(
                        user,
                        titleView,
                        false
                    )
                    val tvStaff = supportActionBar!!.customView
                        .findViewById<View?>(R.id.tv_staff) as? TextView
                    if (tvStaff != null) {
                        // The staff label is shown only when the suffix is non-empty, and tapping
                        // it copies the suffix to the clipboard.
                        val staffString = SameUtils.buildSuffixForStaff(user)
                        if (staffString.isNotEmpty()) {
                            tvStaff.visibility = View.VISIBLE
                            tvStaff.text = staffString
                            tvStaff.setOnClickListener { v ->
                                ClipboardUtils.copyText(staffString)
                                ToastUtils.shortToast(this@ChatMsgActivity, R.string.copied)
                            }
                        }
                    }
                }
            })
        currentUser = UserInfoCache.getInstance().loadUser(chatId)
    }

    /**
     * Request code 17 returns to onActivityResult, which passes the chosen name to
     * insertAtMention.
     */
    fun openUserSelector() {
        val intent = Intent(this, SelcetUserActivity::class.java)
        startActivityForResult(intent, 17)
    }

    /**
     * Wires the floating preview to this screen: moving or releasing it stops auto-scroll and
     * finds the bubble under it again, reaching an edge starts auto-scroll in that direction,
     * delete ends the preview and send tries to send the sticker.
     */
    fun initFloatSticker() {
        floatStickerView = findViewById(R.id.sticker_float_view)
        cancelView = findViewById(R.id.ll_sticker_cancel)
        confirmView = findViewById(R.id.tv_confirm)
        floatStickerView!!.setActionListener(object : FloatStickerView.StickerActionListener {
            override fun onMove() {
                clearPendingMessages()
                calcStickerLocation()
            }

            override fun onActionEnd() {
                Logger.logDebug(TAG, "onStopMove")
                clearPendingMessages()
                calcStickerLocation()
            }

            override fun canScrollUp(): Boolean {
                postScrollMessage(true)
                calcStickerLocation()
                return true
            }

            override fun canScrollDown(): Boolean {
                postScrollMessage(false)
                calcStickerLocation()
                return true
            }

            override fun onDelete() {
                endPreSendSticker(false)
            }

            override fun onSend() {
                sendEditingFloatSticker()
            }
        })
    }

    /**
     * Inflates the strip only once, guarded by emptyView being null; its unblock view hides the
     * strip and a tap on the strip scrolls to the bottom.
     */
    fun initSendLimitView() {
        if (null == emptyView) {
            val viewStub = findViewById<ViewStub>(R.id.es_input_container)
            viewStub.inflate()
            emptyView = findViewById(R.id.input_tag_area)

            findViewById<View>(R.id.tv_unblock).setOnClickListener { v -> onMoreClick(this@ChatMsgActivity, v) }
            emptyView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    scrollToBottom(true)
                }
            })
        }
    }

    /**
     * 录音相关
     */
    fun startRecording(): Boolean {
        // A missing temp file makes the press fail, and handleTouch then shows the no-space toast.
        recordFile = FileUtils.createTempFile(this, "tmp", ".amr")
        if (recordFile == null) return false

        LogUtils.logDebug(TAG, "startRecoding:$recordFile")
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder(this)
        }
        // Records AMR narrow-band audio from the microphone into recordFile. On success the stop
        // icon and the mask are shown and progress starts at 0, and the result tells handleTouch
        // whether to create the pending message.
        val result: Boolean = audioRecorder!!.start(
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.OutputFormat.AMR_NB,
            MediaRecorder.AudioEncoder.AMR_NB,
            recordFile!!.absolutePath,
            100,
            60300,
            object : AudioRecorder.RecordListener {
                // At the recorder's limit the recording is finished and sent at once, without
                // waiting for the finger to lift.
                override fun onMaxDurationReached() {
                    LogUtils.logDebug(TAG, "onReachingMaxDuration")
                    finishRecording()
                    sendRecordedVoice()
                }

                override fun onAmplitude(elapsed: Int, amplitude: Int) {
                    // Progress is elapsed time against 60 seconds: 30000 ms gives 50 and 60000 ms
                    // gives 100.
                    val newProgress: Int = elapsed * 100 / 60000
                    loadingBar!!.progress = newProgress
                    // The duration is rewritten only when the whole-second count changes, for
                    // example from 1 to 2 at 2000 ms, and each change rebinds the pending row
                    // through delayHandler.
                    if (pendingEntity != null && pendingEntity!!.media != null && StringUtils.isNotEmpty(pendingEntity!!.media.duration)) {
                        val sec = elapsed / 1000
                        LogUtils.logDebug(TAG, "onTick sec:$sec")
                        if (pendingEntity!!.media.duration != "" + sec) {
                            pendingEntity!!.media.duration = "" + sec
                            if (delayHandler != null) {
                                val message: Message = Message()
                                message.what = MSG_REPLACE_PENDING
                                delayHandler!!.sendMessage(message)
                            }
                        }
                    }
                }

                // A recorder error hides the panel, shows a toast and calls resendPendingEntity.
                override fun onError(what: Int, extra: Int) {
                    finishRecording()
                    ToastUtils.showToast(this@ChatMsgActivity, R.string.record_fail, Toast.LENGTH_SHORT, Gravity.CENTER)
                    resendPendingEntity()
                }
            })
        if (result) {
            if (isChatroom()) {
                micButton!!.setImageResource(R.drawable.chatroom_ic_input_stop_voice)
            } else {
                micButton!!.setImageResource(R.drawable.ic_input_stop_voice)
            }

            loadingBar!!.progress = 0
            maskView!!.visibility = View.VISIBLE
        }
        return result
    }

    /**
     * Scrolls down, returns the bottom area to the voice-panel state and clears the progress bar.
     */
    fun cancelRecording() {
        delayHandler!!.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM)
        showBottomLayout(STATE_VOICE_PANEL)
        loadingBar!!.progress = 0
    }



    /**
     * Schedules a local load with mode 99, asks for remote history through loadMoreMessages and
     * only then creates chatService.
     */
    fun initRecordHelper() {
        scheduleLoadMessages(99)
        loadMoreMessages()
        chatService = ChatMessageService(requestListener)
    }

    fun clearPendingMessages() {
        // Both MSG_SCROLL_DOWN and MSG_SCROLL_UP are removed from autoScrollHandler, so neither can
        // fire after this call.
        autoScrollHandler.removeMessages(MSG_SCROLL_DOWN)
        autoScrollHandler.removeMessages(MSG_SCROLL_UP)
    }

    /**
     * 初始化界面控件
     */
    fun initMessageList() {


        // Builds the message list. Only one-to-one chats get pull-to-refresh, stackFromEnd keeps a
        // short conversation at the bottom, and the scroll listener closes the panels when
        // dragging starts, feeds visibleCalculator and loads more history once the first item is
        // visible.
        messageList = findViewById<HeaderRecyclerView>(R.id.message_list)
        messageAdapter = ChatMessageAdapter(this, mHttp, isChatroom(), messageList)

        messageAdapter!!.setItemClickListener(View.OnClickListener { v ->
            onRefreshClick(this, v)
        })

        refreshLayout = findViewById<VerticalSwipeRefreshLayout>(R.id.List_refreshLayout)
        if (!isChatroom()) {
            refreshLayout!!.setOnRefreshListener { direction ->
                onSwipeRefresh(this, direction)
            }
        }

        messageList!!.setAdapter(messageAdapter)

        // 初始化消息列表布局管理器
        val mLayoutManager: LinearLayoutManager = SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = false
        // With stackFromEnd the items fill the list from the bottom up, as a conversation expects.
        mLayoutManager.stackFromEnd = true
        messageList!!.layoutManager = mLayoutManager
        messageList!!.itemAnimator = DefaultItemAnimator()
        visibleCalculator = ListItemVisibleCalculator(
            messageAdapter,
            ItemsPositionGetterCreater.create(mLayoutManager, messageList)
        )

        messageList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 计算可见View
                visibleCalculator!!.onScrolled(messageList!!.scrollState)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) showBottomLayout(STATE_NONE)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrollState = newState
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        visibleCalculator!!.onScrollStateIdle()
                    }
                }

                val manager = messageList!!.layoutManager as? LinearLayoutManager
                // Reaching the top item after any scroll state change loads more messages.
                if (manager?.findFirstVisibleItemPosition() == 0) {
                    loadMoreMessages()
                }
            }
        })
    }


    /**
     * 结束录音
     */
    fun finishRecording() {
        // The mic button's animator (set in initChatViews) must already exist, as it is used with !! here.
        audioRecorder!!.stop()
        // The adapter is resumed before flushWaitingMessages so that the parked messages and load
        // are applied rather than parked again.
        loadingBar!!.progress = 0
        mButtonInAnim!!.scaleX(1f).scaleY(1f).setDuration(10).start()
        if (isChatroom()) {
            micButton!!.setImageResource(R.drawable.chatroom_ic_input_voice)
        } else {
            micButton!!.setImageResource(R.drawable.ic_input_voice)
        }

        maskView!!.visibility = View.GONE
        dividerView!!.visibility = View.GONE
        messageAdapter!!.resume()
        flushWaitingMessages()
    }






    /**
     * Starts a sticker send or preview. With isDirectSend the sticker is sent immediately and the
     * input is cleared. Otherwise it waits for a running load, drops taps within 500 ms of the
     * last send, looks up the sticker size, and then adds a header tall enough for the sticker,
     * shows the floating sticker over the list and locks the input controls until
     * endPreSendSticker.
     */
    fun preSendSticker(sticker: StickerDto?, checked: Boolean) {
        LogUtils.logDebug(TAG, "toPreSendSticker")
        if (sticker == null) {
            LogUtils.logDebug(TAG, "toPreSendSticker return on null sticker")
            return
        }


        if (isDirectSend) {
            pendingSticker = sticker
            sendEditingFloatSticker()

            inputEdit!!.setText("");
            return
        }
        // While a message load is still running, the sticker is retried every 200 ms through
        // preSendSticker, so the header view is never added while the list is being refreshed.
        if (loadTask != null && loadTask!!.status != AsyncTask.Status.FINISHED) {
            messageList!!.postDelayed(
                object :Runnable{
                    override fun run() {
                        preSendSticker(sticker,checked)
                    }

                },
                200)
            LogUtils.logDebug(TAG, "return for waiting update finish")
            return
        }
        // A new sticker within 500 ms of the last send attempt is dropped.
        if (System.currentTimeMillis() - lastStickerSendTime < 500) {
            LogUtils.logDebug(TAG, "return for send sticker in 300")
            return
        }
        // When checked is false, a listener is passed so that a size lookup can resend through
        // preSendSticker with checked set to true, using the fetched sticker on success and the
        // original one on failure.
        var stickerSizePx = StickerUtils.calcStickerSize(
            sticker, if (checked) null else object : HttpAPI.Listener<StickerDto>() {
                override fun onSuccess(result: StickerDto?, resultJson: String?) {
                    super.onSuccess(result, resultJson)
                    preSendSticker(result,true)
                }

                override fun onFail(error: HttpError) {
                    super.onFail(error)
                    preSendSticker(sticker,true)
                }
            })
        // On the second pass a missing size falls back to a 220 by 220 dp square so the preview
        // can still open.
        if (stickerSizePx == null && checked) {
            stickerSizePx = IntArray(2)
            stickerSizePx[0] = DensityUtils.dp2px(220f)
            stickerSizePx[1] = DensityUtils.dp2px(220f)
            LogUtils.logDebug(TAG, "toPreSendSticker force send with " + stickerSizePx[0] + " * " + stickerSizePx[1])
        }
        if (stickerSizePx != null) {
            pendingSticker = sticker
            LogUtils.logDebug(TAG, "stickerSizePx = " + stickerSizePx[0] + ", " + stickerSizePx[1])
            // The header is the sticker height plus 30 dp of padding; a 220 dp sticker gets a 250
            // dp header at the top of the list.
            val padding = DensityUtils.dip2px(SameApplication.appContext, 30f)

            // Pausing the adapter parks incoming messages and loads while the preview is open.
            messageAdapter!!.pause()
            if (contentLayout == null) {
                contentLayout =
                    LayoutInflater.from(this).inflate(R.layout.list_message_item_top_tips, null) as ViewGroup
            }
            contentLayout!!.findViewById<View>(R.id.paddingView).layoutParams.height =
                stickerSizePx[1] + padding
            messageList!!.addHeaderView(contentLayout)
            val manager = messageList!!.layoutManager as LinearLayoutManager?
            manager!!.scrollToPositionWithOffset(0, 0)
            floatStickerView!!.visibility = View.VISIBLE
            val photo = StickerUtils.getStickerUri(pendingSticker)
            // The sticker image is removed from Fresco's cache before it is shown in the floating
            // view.
            Fresco.getImagePipeline().evictFromCache(photo)
            floatStickerView!!.setStickerUri(photo, stickerSizePx)
        } else {
            LogUtils.logDebug(TAG, "toPreSendSticker stop and waiting for imageInfo request")
        }
        // The controls are locked even when the size is still being fetched and no sticker is
        // shown yet.
        cancelView!!.visibility = View.VISIBLE
        confirmView!!.visibility = View.VISIBLE
        cancelView!!.setOnClickListener(EmptyClickListener())
        moreButton!!.isEnabled = false
        emojiButton2!!.isEnabled = false
        inputEdit!!.isEnabled = false
        savedInputText = inputEdit!!.text.toString()
        inputEdit!!.setHint(R.string.add_caption)
        inputEdit!!.setText(null)
        updateHintView()
    }
    /**
     * Tries to send pendingSticker once. The time is recorded first for the debounce in
     * preSendSticker, the same object is refused if sent already, and a target message that cannot
     * take more stickers stops the send. A sticker without an id, such as a text sticker, is
     * uploaded first and then gets its url and a local id before sendEditingSticker sends it.
     */
    fun sendEditingFloatSticker() {
        LogUtils.logDebug(TAG, "trySendEditingFloatSticker")
        lastStickerSendTime = System.currentTimeMillis()
        if (lastSentSticker === pendingSticker) {
            LogUtils.logDebug(TAG, "trySendEditingFloatSticker fail on duplicate sending")
            return
        }
        lastSentSticker = pendingSticker
        if (stickerTargetIndex >= 0 && !canAddSticker()) {
            LogUtils.logDebug(TAG, "trySendEditingFloatSticker return on message can't add toast")
            lastSentSticker = null
            return
        }
        if (pendingSticker!!.id > 0) {
            sendEditingSticker()
        } else {
            mHttp.uploadPhoto(
                File(pendingSticker!!.photo),
                object : HttpAPI.Listener<UploadResultDto>() {
                    override fun onFail(error: HttpError) {
                        super.onFail(error)
                        LogUtils.logDebug(TAG, "send text sticker fail on upload file fail")
                        ToastUtils.shortToast(getActivity(), R.string.upload_further)
                        // Clearing lastSentSticker lets the user retry the same sticker after a
                        // failed upload.
                        lastSentSticker = null
                    }

                    override fun onSuccess(result: UploadResultDto?, resultJson: String?) {
                        super.onSuccess(result, resultJson)
                        if (result == null) return
                        LogUtils.logDebug(TAG, "photo url :" + result.url)
                        // The preview may have ended during the upload, in which case nothing is
                        // sent.
                        if (pendingSticker == null) return
                        pendingSticker!!.photo = result.url
                        pendingSticker!!.setThumb(result.url)
                        // 本地生成的临时 id，使其按已上传的贴纸发送
                        pendingSticker!!.id = RandomUtils.randomInt(99999999, 199999999).toLong()
                        sendEditingSticker()
                    }
                },
                true
            )
        }
    }

    var bottomButtonHolder: LinearLayout? = null

    var stickerContainer: View? = null

    var favoriteButton: ImageView? = null

    var retryView: View? = null

    /**
     * A tap in the sticker panel starts the size-checked path of preSendSticker.
     */
    inner class StickerPickListener : StickerAdapter.OnStickerClickListener {
        override fun onStickerClick(item: StickerDto) {
            preSendSticker(item, false)
        }
    }

    /**
     * Wires the input row: click targets go to onClick, touching the input sets
     * STATE_INPUT_TOUCHED, the text watcher swaps the send and more buttons and sends typing
     * notices in one-to-one chats, and the more button toggles its rotation after checking that a
     * phone number is bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initInputBar() {
        bottomBarEmpty = findViewById(R.id.bottom_bar_for_top)
        emojiButton = findViewById(R.id.emoji_button)
        emojiButton!!.setOnClickListener(this)
        emojiButton2 = findViewById(R.id.emoji_button2)
        emojiButton2!!.setOnClickListener(this)
        bottomButton = findViewById(R.id.send_message)
        bottomButton!!.setOnClickListener(this)
        hintText = findViewById(R.id.hint_text_view)
        hintText!!.setOnClickListener(this)
        bottomPanelView = findViewById(R.id.bottom_layout)
        bottomPanelView!!.setOnClickListener(this)
        inputEdit = findViewById(R.id.input_edit_text)
        inputEdit!!.setOnTouchListener { v, event ->
            onTouchDown(this, v, event)
        }
        inputEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable) {
                val text = edit.toString()
                if (!this@ChatMsgActivity.isChatroom()) {
                    // One notice is sent when the text grows to one character and another when it
                    // becomes empty, so a user typing a long text sends a single notice.
                    if (text.length == 1) {
                        sendToChat("wr")
                    } else if (text.length == 0) {
                        sendToChat("cac")
                    }
                }
                if (StringUtils.isNotEmpty(text)) {
                    // Typing closes the attachment panel when it is open.
                    if (attachPanel != null && attachPanel!!.visibility == View.VISIBLE
                    ) {
                        panelLayout!!.visibility = View.GONE
                        attachPanel!!.visibility = View.GONE
                    }
                    moreButton!!.visibility = View.GONE
                    bottomButton!!.visibility = View.VISIBLE
                } else {
                    moreButton!!.visibility = View.VISIBLE
                    bottomButton!!.visibility = View.GONE
                }
                updateHintView()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count > before means more characters were inserted than replaced. Deleting text that
                // leaves an '@' at the end therefore does not refresh the list.
                if (this@ChatMsgActivity.isChatroom() && s.toString().endsWith("@") && count > before) {
                    openUserSelector()
                }
            }
        })
        moreButton = findViewById(R.id.more_button)
        rotateAnimator = moreButton!!.animate()
        rotateAnimator!!.setDuration(300)
        fadeListener  = object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                if (moreButton!!.rotation == 0f) {
                    showBottomLayout(STATE_NONE)
                } else {
                    showBottomLayout(STATE_MORE_PANEL)
                    delayHandler!!.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (moreButton!!.rotation == 0f) {
                    showBottomLayout(STATE_NONE)
                } else {
                    showBottomLayout(STATE_MORE_PANEL)
                    delayHandler!!.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        }
        moreButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AccountManager.getInstance().checkBindMobile(this@ChatMsgActivity)) {
                    ToastUtils2.show(this@ChatMsgActivity, "先绑定手机号才能聊天")
                    return
                }
                // The listener is attached before rotating so that the end of this rotation opens
                // or closes the more panel.
                rotateAnimator!!.setListener(fadeListener)
                if (moreButton!!.rotation == 0f) {
                    rotateAnimator!!.rotation(45f)
                } else {
                    rotateAnimator!!.rotation(0f)
                }
            }
        })
        val prefs = PreferencesUtils(this)
        // The sticker guide is shown once per preference flag and never for chat 73.
        if (chatId != 73L &&
            prefs.getBoolean("key_has_showed_sticker_guide_pop", true)
        ) {
            prefs.putBoolean("key_has_showed_sticker_guide_pop", false)
            PopupHelper.showStickerGuide(this, emojiButton)
        }
    }

    /**
     * Switches the custom bottom bar by type. TYPE_ALL_HIDE hides both rows, TYPE_SEND_BAR shows
     * only the input row, and TYPE_CUSTOM inflates one equal-width button per option and hides the
     * input row; a null type changes nothing. Each button shows its icon and title only when
     * present and handles its action through handleChatAction.
     */
    fun updateBottomBar(type: BottomBarType?, options: List<ChatBottomBarCustomDto.ChatOptionDto>?) {
        var holder = bottomButtonHolder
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
        val typeIndex: Int = if (type == null) -1 else type.ordinal + 1
        if (typeIndex != 1) {
            if (typeIndex != 2) {
                if (typeIndex == 3) {
                    for (dto in options!!) {
                        val action = dto.action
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
                            btn.setOnClickListener { view -> handleChatAction(action, this, view) }
                        }
                        // Width 0 with weight 1.0 gives every custom button an equal share of the
                        // row. For example, three options each take a third of the width.
                        bottomButtonHolder!!.addView(btn, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f))
                    }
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

    /**
     * Fills the reference banner from the intent data; closing it clears the reference fields
     * through clearExtraInfo, and showing it logs an analytics event with the reference id.
     */
    fun initHeader() {
        banner = findViewById(R.id.chat_ref_banner)
        val contentImg = findViewById<SimpleDraweeView>(R.id.chat_ref_img)
        val contentText = findViewById<TextView>(R.id.chat_ref_content)
        // The reference banner is shown only when refSenseId is non-empty. Name and image are
        // each optional inside it, and the image view is hidden when there is no URL.
        if (refSenseId == null || "" == refSenseId) {
            banner!!.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(refSenseTitle)) {
                contentText.text  = refSenseTitle
            }
            if (!TextUtils.isEmpty(refSensePhoto)) {
                val size = DensityUtils.toPx(this, REF_IMG_SIZE)
                contentImg.setImageURI(ImageUtils.buildCloudImageUrlSized(refSensePhoto as String, size, size))
            } else {
                contentImg.visibility = View.GONE
            }
            val closeBtn = findViewById<TextView>(R.id.clear_extra_info)
            closeBtn.setOnClickListener { view -> clearExtraInfo(this, view) }
            AnalyticsHelper.trackEventWithLabel(
                false,
                AnalyticsHelper.appCategory,
                AnalyticsHelper.startTalkWithSenseEvent,
                refSenseId
            )
        }
    }

    /**
     * Titles a chat room with its topic and member count, counting 1 when no user list is known,
     * so a topic x with 3 users reads "x(3)". Without a current chat room nothing changes, not
     * even the top bar.
     */
    fun updateTitle() {
        chatroom = ChatRoomManager.getInstance().getCurrentChatroom()
        if (chatroom == null) {
            return
        }
        val customView = supportActionBar!!.customView
        val name = customView.findViewById<TextView>(R.id.action_bar_title)
        name.text = String.format("%s(%d)", chatroom!!.topic, if (chatroom!!.userlist == null) 1 else chatroom!!.userlist.size)
        updateTopBar()
    }

    /**
     * Runs a full local reload, coalescing requests. While the adapter is paused only the latest
     * mode is kept for flushWaitingMessages. A task still running is cancelled and the new one
     * starts after 300 ms; otherwise it starts at once. Any queued start is removed, so only the
     * newest task runs.
     */
    fun scheduleLoadMessages(mode: Int) {
        if (messageAdapter!!.isPaused) {
            pendingLoadMode = mode
            return
        }
        val previousTask = loadTask
        val delay = if (previousTask != null) {
            if (previousTask.status != AsyncTask.Status.FINISHED) {
                loadTask!!.cancel(true)
                300
            } else {
                0
            }
        } else {
            0
        }
        loadTask = LoadMessagesTask(mode)
        delayHandler!!.removeMessages(MSG_LOAD_MESSAGES)
        if (delay > 0) {
            delayHandler!!.sendEmptyMessageDelayed(MSG_LOAD_MESSAGES, delay.toLong())
        } else {
            delayHandler!!.sendEmptyMessage(MSG_LOAD_MESSAGES)
        }
        pendingLoadMode = -1
    }

    /**
     * Inflates the sticker panel stubs, finds their views, sets up a horizontal sticker list whose
     * scroll updates the tabs, and fills it from all sticker sources.
     */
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
        lastSendTab!!.setSelected(true)
        titleView = findViewById(R.id.bottom_sticker_title)
        titleView!!.setOnClickListener(this)
        findViewById<View>(R.id.bottom_shop).setOnClickListener(this)
        findViewById<View>(R.id.bottom_del).setOnClickListener(this)
        favoriteButton = findViewById(R.id.favorite_button)
        favoriteButton!!.visibility = View.GONE
        dividerView = findViewById(R.id.vertical_bar)
        stickerRecycler = findViewById(R.id.sticker_recycler_view)
        // Orientation 0 is horizontal in RecyclerView.
        layoutManager = SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this, 0, false)
        stickerRecycler!!.setLayoutManager(layoutManager)
        stickerAdapter = StickerAdapter(this)
        stickerAdapter!!.setStickerListener(StickerPickListener())
        stickerRecycler!!.setAdapter(stickerAdapter)
        stickerRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateStickerTabs()
            }
        })
        setStickerSource(StickerUtils.StickerTab.ALL)
    }

    /**
     * Picks the section from the first visible sticker position. With primaryRowCount 2 and 6
     * items, positions 0 and 1 give LAST_SEND, 2 to 4 give MY_FAV and 5, the last item, gives
     * SHOP, each with its own selection of the two labels.
     */
    fun updateStickerTabs() {
        Logger.logDebug(TAG, "updateStickerBtnState")
        val manager = layoutManager
        if (manager != null && stickerAdapter != null) {
            val firstPos = Math.max(0, manager.findFirstVisibleItemPosition())
            Logger.logDebug(TAG, "firstPos:$firstPos")
            if (firstPos < stickerAdapter!!.primaryRowCount) {
                lastSendTab!!.isSelected = false
                titleView!!.setSelected(true)
                stickerSession = StickerUtils.StickerTab.LAST_SEND
            } else if (firstPos < stickerAdapter!!.itemCount - 1) {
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

    /**
     * Builds the views in order: panels, header, input bar, message list, sticker panel, the
     * chat-state check that calls initChatViews, and the floating sticker. A saved draft is then
     * put back into the input, which also runs the text watcher.
     */
    fun initAllViews() {
        panelLayout = findViewById(R.id.sticker_panel_layout)
        val anchor = findViewById<View>(R.id.tv_retry)
        retryView = anchor
        if (anchor != null) {
            anchor.setOnClickListener { view -> onRetryClick(this, view) }
        }
        initHeader()
        initInputBar()
        initMessageList()
        initStickerPanel()
        checkChatRecordThenInit()
        initFloatSticker()
        val draft = DraftManager.getDraft(chatId.toInt())
        if (draft != null) {
            inputEdit!!.setText(draft)
            inputEdit!!.append("")
        }
    }

    var imageOrVideoPath: String? = null

    fun setStickerSource(tab: StickerTab?) {
        // The sticker lists are only refilled while isForeground is set and the adapter exists.
        // Each tab is enabled only when its list is non-null and non-empty.
        if (isForeground && stickerAdapter != null) {
            val recent = StickerUtils.getRecentSentStickers()
            val fav = StickerUtils.getMyFavStickers()
            stickerAdapter!!.setStickers(recent, fav)
            lastSendTab!!.setEnabled(recent != null && recent.size > 0)
            titleView!!.setEnabled(fav != null && fav.size > 0)
            updateStickerTabs()
        }
        // favStickersPreloaded is never reset here, so the favourite-sticker preload starts at
        // most once per activity, whether it began here or in onCreate.
        if (!favStickersPreloaded) {
            StickerUtils.preloadMyFavStickers()
            favStickersPreloaded = true
        }
    }

    /**
     * Sets up the custom action bar: title from chatTargetName, menu arrow, back button, avatar
     * click and identity badge. The badge comes from the cached user when present, otherwise from
     * an async lookup that shows it only if the user has an identity. Catalog updates observed
     * here feed chatCatalog.
     */
    override fun initActionBar() {
        super.initActionBar()
        getBaseTitleTextView().setTextColor(getResources().getColor(R.color.text_122))
        getBaseTitleTextView().setTextSize(14f)
        getBaseTitleTextView().setVisibility(View.VISIBLE)

        val baseRightImageView = getBaseRightImageView()
        baseRightImageView.setImageResource(R.drawable.icon_arrow)
        // A different arrow icon is used for one device brand, read from Build.BRAND.
        if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equals("meizu", ignoreCase = true)) {
            baseRightImageView.setImageResource(R.drawable.icon_meizu_arrow)
        }
        baseRightImageView.setVisibility(View.VISIBLE)
        baseRightImageView.setOnClickListener { v ->
            onToolbarClick(this, v)
        }
        getBaseLeftTextView().setVisibility(View.GONE)
        val actionBar = getSupportActionBar()!!
        val customView = actionBar.getCustomView()

        customView.findViewById<View>(R.id.same_action_bar_back).setVisibility(View.GONE)
        customView.findViewById<View>(R.id.go_back).setVisibility(View.VISIBLE)
        customView.findViewById<View>(R.id.go_back).setOnClickListener { v ->
            onBackButtonClick(this, v)
        }

        val title = customView.findViewById<TextView>(R.id.action_bar_left_tv_no_drawable)
        title.setVisibility(View.VISIBLE)
        title.setText(chatTargetName)
        customView.findViewById<View>(R.id.action_bar_left_tv_no_drawable).setOnClickListener { v ->
            onAvatarClick(this, v)
        }

        val identityIv = customView.findViewById<TextView>(R.id.avatar_identity)
        val lp = identityIv.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.action_bar_left_tv_no_drawable)
        identityIv.setLayoutParams(lp)

        val cacheUser = UserInfoCache.getInstance().loadUser(chatId)
        if (cacheUser == null) {
            identityIv.setVisibility(View.GONE)
            UserInfoCache.getInstance().getOrLoadUser(chatId, object : HttpAPI.Listener<UserInfo>() {
                override fun onSuccess(result: UserInfo?, tag: String?) {
                    if (result != null && result.hasIdentity() && getSupportActionBar() != null) {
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
        CatalogManager.catalogObservable.observe(this, {
            onCatalogLoaded(this, it)
        })
    }

    /**
     * 更新消息列表顶部的layout分类
     */
    fun updateTopBar() {
        // Installs the top fragment for the current catalogType, once per type. A type without a
        // fragment hides the container, and the save-contact bar stays hidden when the contact
        // already exists.
        LogUtils.logDebug(TAG, "updateTop")
        if (animContainer == null) {
            animContainer = findViewById<View>(R.id.top_container) as FrameLayout
        }

        val topCatalog = catalogType
        if (topMode == topCatalog) {
            return
        }

        val contactId = ChatContact.getContactId(chatId, false)
        topMode = topCatalog
        topFragment = ChatTopAbstractFragment.createFragment(topCatalog, contactId)
        if (topFragment == null) {
            animContainer!!.setVisibility(View.GONE)
            return
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.top_container, topFragment!!, "top").commit()
        if (topMode == ChatTopAbstractFragment.ChatTopType.SAVE_CONACT && ChatContact.exists(contactId)) {
            animContainer!!.setVisibility(View.GONE)
        } else {
            animContainer!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Reports whether the first item is visible; false while the list or its layout manager is not
     * set up.
     */
    fun isAtTop(): Boolean {
        if (messageList != null && messageList!!.getLayoutManager() != null) {
            val layoutManager = messageList!!.getLayoutManager() as LinearLayoutManager
            return layoutManager.findFirstVisibleItemPosition() == 0
        }
        return false
    }

    /**
     * Posted from onCreate so it runs after the first layout; it is skipped once the activity has
     * been destroyed. It inflates the bottom stub, creates the block presenter and starts loading.
     */
    fun lazyInit() {
        LogUtils.logDebug(TAG, "lazyInit")
        if (!mIsDestroyed) {
            val bottomView = findViewById<View>(R.id.chat_viewstub_bottom) as ViewStub
            bottomView.inflate()
            chatDataListener = ChatHelper.ChatPresenter(this, mHttp, findViewById(R.id.chat_layout), chatId)
            initRecordHelper()
            updateTopBar()
        }
    }

    fun loadMoreMessages() {
        // More messages are only requested from DEFAULT_PAGE. The mode moves to LOADING_STATE at
        // once, so repeated pull gestures do not fire overlapping loads.
        if (currentMode == DEFAULT_PAGE) {
            currentMode = LOADING_STATE
            // With fewer than 40 items, refreshing is set to !isChatroom(), but the next
            // lines always enable refreshing anyway.
            if (messageAdapter != null && messageAdapter!!.getItemCount() < 40) {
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
        // Handles the results of the pickers and sub-screens by request code: 14 sends a channel
        // message, 13 a type-7 message with image and audio, 17 completes a mention, 16 a
        // red-packet message, and the image and capture codes send a photo or video. A cancelled
        // selector with code 17 only moves the cursor.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 14) {
                val channelId = data!!.getStringExtra("channel_id")
                val channelName = data.getStringExtra("channel_name")
                val channelIcon = data.getStringExtra("channel_icon")
                val msg = getString(R.string.share_contact_default_msg)
                // channel_id must be numeric text, and all three channel extras must be present.
                sendMessage("9", msg, null, null, null, channelId!!.toLong(), null, null, channelName!!, channelIcon!!)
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
                val entity = createHongbaoMessage(id!!, text!!)
                LogUtils.logInfo(TAG, "Create 红包消息 $text")
                doSendingMessage(true, entity)
            } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
                // 返回的图片列表
                val list = data!!.getSerializableExtra("selectItems") as List<MediaFile>
                val sb = StringBuffer()
                sb.append("当前选中图片路径：\n\n")
                for (i in list.indices) {
                    sb.append(list.get(i).path + "\n\n")
                }
                LogUtils.logDebug("pic ===", sb.toString())
                // Only the first picked file is sent; a path containing ".mp4" becomes a type-20
                // video message with a frame and duration, anything else a type-6 image.
                val filePath = list.get(0).path
                if (filePath.contains(".mp4")) {
                    val cmmn = ChatMsgMediaNew()
                    cmmn.videoLocalPath = list.get(0).path
                    cmmn.videoType = "mp4"
                    cmmn.snapshotLocalPath = ShareImageHelper.extractVideoFrame(filePath)
                    val time = VideoUtil.getVedioTotalTime(filePath)
                    cmmn.videoDuration = time.toInt()
                    sendMessage("20", null, null, list.get(0).path, null, 0, null, cmmn)
                } else {
                    sendMessage("6", null, null, list.get(0).path, null, 0, null)
                }
            } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK) {
                if (imageOrVideoPath == null) {
                    sendMessage("6", null, null, imageOrVideoPath, "", 0, null)
                    return
                }
                // The path was recorded by captureImageOrVideo, so a .mp4 name from a video
                // capture sends a video and a .jpg name an image.
                if (imageOrVideoPath!!.contains(".mp4")) {
                    val cmmn = ChatMsgMediaNew()
                    cmmn.videoLocalPath = imageOrVideoPath
                    cmmn.videoType = "mp4"
                    cmmn.snapshotLocalPath = ShareImageHelper.extractVideoFrame(imageOrVideoPath)
                    val time = VideoUtil.getVedioTotalTime(imageOrVideoPath)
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

    /**
     * The draft is saved on every back press, including presses that only close a panel.
     */
    override fun onBackPressed() {
        saveDraft()
        // Back first collapses an open panel: while the state is STATE_MORE_PANEL or the more
        // button is still rotated, the button is rotated back to 0 and fadeListener runs when that
        // animation ends. This assumes rotateAnimator and moreButton were set up during view init.
        if (currentBottomState == STATE_MORE_PANEL || moreButton!!.getRotation() != 0f) {
            rotateAnimator!!.setListener(fadeListener)
            rotateAnimator!!.rotation(0f)
        } else {
            val curState = currentBottomState
            // Only in states STATE_NONE, STATE_INPUT_TOUCHED or STATE_PANELS_CLOSED does back leave
            // the screen. Any other bottom state first resets to STATE_NONE, so leaving takes a
            // second press.
            if (curState == STATE_NONE || curState == STATE_INPUT_TOUCHED || curState == STATE_PANELS_CLOSED) {
                super.onBackPressed()
            } else {
                showBottomLayout(STATE_NONE)
            }
        }
    }

    /**
     * Routes clicks from the input row, the attachment panel and the sticker panel. Actions that
     * send or open panels first check that a phone number is bound. Camera actions ask for camera
     * permission before captureImageOrVideo, and the gift action needs currentUser.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.voice_icon -> {
                if (LocalUserInfoUtils.getInstance().checkBindMobile(this)) {
                    ToastUtils2.show(this, "先绑定手机号才能聊天")
                    return
                }
                val button = voiceButton
                // The voice button's tag holds its current mode. Tapping in "voice" mode cancels
                // recording and shows the keyboard icon; in any other mode it shows the voice icon
                // and opens bottom state STATE_KEYBOARD.
                if (button!!.getTag() == "voice") {
                    button.setImageResource(R.drawable.icon_msg_text)
                    button.setTag("keyboard")
                    cancelRecording()
                } else {
                    button.setImageResource(R.drawable.butt_voice)
                    button.setTag("voice")
                    showBottomLayout(STATE_KEYBOARD)
                }
            }
            R.id.tv_gallery -> {
                // The picker allows a single image or video and returns to onActivityResult with
                // REQUEST_PICK_IMAGE.
                val config = ImagePicker.getInstance()
                    .setTitle("相册与视频")
                    .showImage(true)
                    .showVideo(true)
                    .setMaxCount(1)
                    .setImageLoader(GlideImageLoader())
                config.start(this, REQUEST_PICK_IMAGE)
            }
            R.id.tv_web -> {
                val intent = Intent(this, ChooseChannelActivity::class.java)
                intent.putExtra("title", getString(R.string.dlg_title_w))
                startActivityForResult(intent, 14)
            }
            R.id.tv_photo -> {
                PermissionHelper.requestPermission(
                    this,
                    object : PermissionHelper.PermissionCallback {
                        override fun result(result: Boolean) {
                            if (!result) {
                                ToastUtils2.show(this@ChatMsgActivity, "请同意访问照相机权限")
                                return
                            }
                            captureImageOrVideo(false)
                        }
                    },
                    Manifest.permission.CAMERA
                )
            }
            R.id.tv_video -> {
                PermissionHelper.requestPermission(
                    this,
                    object : PermissionHelper.PermissionCallback {
                        override fun result(result: Boolean) {
                            if (!result) {
                                ToastUtils2.show(this@ChatMsgActivity, "请同意访问照相机权限")
                                return
                            }
                            captureImageOrVideo(true)
                        }
                    },
                    Manifest.permission.CAMERA
                )
            }
            R.id.send_message -> {
                // Without send permission the send button opens the limit dialog instead of
                // sending.
                if (isEditing) {
                    sendTextMessage()
                } else {
                    showSendLimitDialog()
                }
            }
            R.id.more_bt, R.id.emoji_button, R.id.emoji_button2 -> {
                if (LocalUserInfoUtils.getInstance().checkBindMobile(this)) {
                    ToastUtils2.show(this, "先绑定手机号才能聊天")
                    return
                }
                // Tapping "more" toggles the panel. Opening it as STATE_EMOJI_PANEL also posts
                // MSG_SCROLL_TO_BOTTOM; tapping again with it open switches to STATE_PANELS_CLOSED.
                if (currentBottomState != STATE_EMOJI_PANEL) {
                    showBottomLayout(STATE_EMOJI_PANEL)
                    delayHandler!!.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM)
                } else {
                    showBottomLayout(STATE_PANELS_CLOSED)
                }
            }
            R.id.op_gift -> {
                val user = currentUser ?: return
                KeyboardUtil.hideKeyboard(this, inputEdit)
                GiftDialogFragment.newInstance(user.toSimpleUser(), 1, 0).show(getSupportFragmentManager(), null)
            }
            R.id.top_sticker_mine, R.id.bottom_sticker_title -> {
                // The sticker list only scrolls when the tapped section differs from the current
                // one.
                if (stickerSession != StickerTab.MY_FAV) {
                    stickerSession = StickerTab.MY_FAV
                    titleView!!.setSelected(true)
                    lastSendTab!!.setSelected(false)
                    scrollStickerByType(StickerTab.MY_FAV)
                }
            }
            R.id.top_sticker_latest, R.id.last_voice_tv -> {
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
            R.id.less_sticker_bt, R.id.bottom_del -> {
                StickerManageActivity.start(this)
            }
            R.id.more_sticker_bt, R.id.bottom_shop -> {
                WebViewActivity.openUrl(this, Urls.HTML_STICKER_STORE, null)
            }
        }
    }

    /**
     * The intent is read before super.onCreate. The order matters: initDataFromBundle sets chatId
     * and chatroomId before initAllViews builds views from them, and the adapter exists only after
     * initAllViews, so EventBus registration comes last. postScrollCheck and lazyInit are posted
     * so they run after the first layout.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        val intent = getIntent()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_msg_layout)
        val source = intent.getStringExtra(EXTRA_CHAT_SOURCE)
        // A missing source is recorded as "9", the same default buildChatIntent uses.
        AnalyticsUtils.EventQueue.recordEvent(if (StringUtils.isEmpty(source)) "9" else source)
        displayMetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)

        initDataFromBundle()
        initAllViews()

        if (IdentityChecker.isNoReplyChat(chatId)) {
            bottomBarEmpty?.setVisibility(View.GONE)
        }

        getWindow().getDecorView().post { postScrollCheck(this) }
        getWindow().getDecorView().post { lazyInit() }
        // Stickers are preloaded when the flag check passes or when there are no favourite
        // stickers yet. favStickersPreloaded is set here so setStickerSource does not start the
        // same preload again.
        if (PreferencesUtils.getFlag(SameApplication.getApplicationInstance(), "first_download_chat_stickers") || !StickerUtils.hasMyFavStickers()) {
            StickerUtils.preloadMyFavStickers()
            StickerUtils.loadShopStickers(null)
            favStickersPreloaded = true
            PreferencesUtils.putFlag(SameApplication.getApplicationInstance(), "first_download_chat_stickers")
        }
        EventBus.getDefault().register(this)
        EventBus.getDefault().register(messageAdapter)
        IMApi.api.imEventBus.register(messageAdapter)
    }

    /**
     * Unregisters what onCreate registered, sends a notice in one-to-one chats and releases
     * sticker views.
     */
    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (messageAdapter != null) {
            EventBus.getDefault().unregister(messageAdapter)
            IMApi.api.imEventBus.unregister(messageAdapter)
        }
        if (!isChatroom()) {
            sendToChat("cac")
        }
        StickerUtils.clearDetachedViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.logDebug(TAG, "onDetachedFromWindow")
    }

    private val portraitSize = 0
    private val captureRequestCode = 0
    private var originMsg: String? = null

    /**
     * Receives service events for any chat. UPDATE_MESSAGE replaces a listed message and, when it
     * was found, may show a dialog for one specific count value and scrolls down. CREATE_MESSAGE
     * keeps only messages for this chat and either parks or adds them. CREATE_MESSAGES reloads the
     * whole list.
     */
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
                if (e.count == 10019) {
                    DialogUtils.showDialog(activity, getString(R.string.tip_prompt), getString(R.string.black_tip), *arrayOf<DialogUtils.DialogButton>(
                        object : DialogUtils.DialogButton() {
                            override fun getTitle(): String {
                                return getString(R.string.known)
                            }

                            override fun onClick(dialog: Dialog) {
                            }
                        },
                    ))
                }

                if (e.message != null && e.message.type != 18) {
                    this.scrollToBottom(false)
                }
            }
        } else if (e.type === ChatServiceEventType.CREATE_MESSAGE) {
            val entity = e.message

            // Chat rooms accept broadcasts and messages sent to this room; one-to-one chats accept
            // messages from or to chatId that are not chat-room messages.
            if (((entity!!.isBroadcast && isChatroom()) || entity.tuid == chatId && entity.isChatroom && isChatroom())
                || ((entity.fuid == chatId || entity.tuid == chatId) && !entity.isChatroom && !isChatroom())
            ) {
                if (messageAdapter!!.isPaused) {
                    pendingEntities.add(entity)
                    Logger.logDebug(TAG, "waiting msgs add one " + entity)
                } else {
                    messageAdapter!!.addMessage(entity)
                    // When the list is not scrolled down for the new message, the sender name
                    // appears in the strip instead.
                    if (!this.scrollToBottom(false)) {
                        showContactName(entity)
                    }
                }

                // The sound plays only when the catalog open now is this chat's catalog and the
                // push-sound preference, on by default, is set.
                if (StringUtils.isNotEmpty(SameApplication.currentCatalogId) && SameApplication.currentCatalogId.equals(
                        CatalogManager.getCatalogIdByUid(chatId, isChatroom()),
                        true,
                    )
                ) {
                    if (PreferencesUtils.getPreferences(activity).getBoolean("key_enable_push_sound", true)) {
                        LoadingManager.getInstance().playSound(R.raw.public_message_received, 0)
                    }
                }
                // The first message in a chat that was not yet editable unlocks sending and
                // attachments.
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
            scheduleLoadMessages(DEFAULT_PAGE)
        }
    }

    /**
     * Clearing isForeground stops setStickerSource from refilling the sticker lists until
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        isForeground = false
        BadgeManager.onChatPaused(chatId, isChatroom())
        messageAdapter!!.releaseResources()
    }

    /**
     * Both pick codes send the full image as a type-6 message.
     */
    public override fun onRequestedCameraOrGalleryImage(
        fullImagePath: String,
        cropInfo: String,
        fullBitmap: ImageUtils.ImageSize2,
        thumbnailBitmap: Bitmap,
        options: MediaPickHelper.PickOptions,
    ) {
        when(options.code) {
            1 -> {
                sendMessage("6", null, null, fullImagePath, null, 0L, null)
            }
            2 -> {
                sendMessage("6", null, null, fullImagePath, null, 0L, null)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        Logger.logDebug(TAG, "onRestart")
    }

    /**
     * Setting isForeground first lets setStickerSource refill the sticker lists.
     */
    override fun onResume() {
        super.onResume()
        isForeground = true
        BadgeManager.onChatResumed()
        setStickerSource(StickerUtils.StickerTab.ALL)
    }

    /**
     * Network changes are watched only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(networkReceiver)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.logDebug(TAG, "onWindowFocusChanged")
    }

    /**
     * Drives press-and-hold recording. ACTION_DOWN starts the recorder and adds a status-3 voice
     * message to the list, then pauses the adapter so other messages wait. On release the
     * recording is finished, and it is either sent or removed from the list.
     */
    fun handleTouch(e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                if (this.startRecording()) {
                    recordPressY = e.y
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
                    // recordFile must already be set when startRecording succeeds; otherwise this
                    // throws.
                    pendingEntity!!.local_amr_path = recordFile!!.absolutePath

                    LoadingManager.getInstance().playSound(R.raw.public_message_received, 0)
                    this.addMessage(pendingEntity!!)
                    // Pausing keeps incoming messages out of the list while recording;
                    // finishRecording resumes the adapter and flushes them.
                    messageAdapter!!.pause()
                } else {
                    ToastUtils2.showWithGravity(
                        this@ChatMsgActivity, R.string.no_enough_space, Toast.LENGTH_SHORT,
                        Gravity.CENTER,
                    )
                }
            }
            // Moves are ignored unless recording. Once the finger has travelled more than
            // TOUCH_SLOP from the press point, moving upward by over two thirds of CANCEL_DISTANCE
            // swaps the mask for the divider, marking the cancel zone; any other position restores
            // the mask.
            MotionEvent.ACTION_MOVE -> if (!audioRecorder!!.isRecording) {
                return
            } else if ((abs((e.y - recordPressY).toDouble()).toInt() > TOUCH_SLOP)) {
                // CANCEL_DISTANCE * 2 / 3 is 66 in integer arithmetic, so a finger 70 px above the
                // press point already shows the cancel cue.
                if (((recordPressY - e.y).toInt() > CANCEL_DISTANCE * 2 / 3)) {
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
                // Release cancels only when the finger moved past TOUCH_SLOP and ended more than
                // CANCEL_DISTANCE above the press point, which is stricter than the two-thirds
                // threshold used for the visual cue during the move.
                val shouldCancel =
                    (abs((e.y - recordPressY).toDouble()).toInt() > TOUCH_SLOP && ((recordPressY - e.y).toInt() > CANCEL_DISTANCE))
                // a recording that is too short is discarded
                val isTooShort = audioRecorder!!.getElapsedTime() <= MIN_RECORD_TIME_MS
                // With a press at y 800, a release at 650 is 150 px up and cancels, while a
                // release at 730, only 70 px up, sends even though the cue was showing; any
                // recording of 500 ms or less is dropped with a toast.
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

    /**
     * Resets the voice button to the voice image and tag, when the button exists.
     */
    fun showVoiceIcon() {
        if (voiceButton != null) {
            voiceButton!!.setImageResource(R.mipmap.voice_selector)
            voiceButton!!.tag = "voice"
        }
    }

    /**
     * Drafts are keyed by chatId converted to Int; an empty input removes the draft.
     */
    fun saveDraft() {
        if (!TextUtils.isEmpty(inputEdit!!.getText())) {
            val content = inputEdit!!.getText().toString()
            DraftManager.addDraft(chatId.toInt(), content)
        } else {
            DraftManager.removeDraft(chatId.toInt())
        }
    }

    /**
     * Adds a message with the right scroll behaviour. A type-18 message whose target bubble is on
     * screen and has no outer view is attached to that holder and never added as a row. For any
     * other message the scroll is posted before the add, so by the time it runs the new row is
     * present; my own messages force the scroll, others fall back to the name strip.
     */
    fun addMessage(message: ChatMessageEntity) {
        Logger.logDebug(TAG, "addMessage : " + message.type)
        if (message.type == 18) {
            // Adapter data indexes are shifted by the header count to get list positions.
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

        if (!this.scrollToBottom(ChatMessage.isMySendMessage(message))) {
            this.showContactName(message)
        }

        messageAdapter!!.addMessage(message)
    }

    /**
     * Starts the camera for a photo or a video with REQUEST_PICK_VIDEO in both cases, so
     * onActivityResult tells them apart by the file extension.
     */
    fun captureImageOrVideo(isVideo: Boolean) {
        val captureIntent = Intent(
            if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE,
        )
        // The video-dir output is a fallback; when a media file can be created its content URI
        // replaces it, and its path is kept in imageOrVideoPath for the result.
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
            // The URI is mapped to its file path in ImageUtils before the capture is started.
            ImageUtils.cachePath(URI.toString(), fout.absolutePath)

            imageOrVideoPath = fout.absolutePath
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, URI)
        }
        startActivityForResult(captureIntent, REQUEST_PICK_VIDEO)
    }

    /**
     * Finds the message bubble under the floating sticker. For every visible BaseChatViewHolder it
     * computes the bubble's top-left relative to the sticker view and keeps the bubble whose
     * vertical centre is nearest the sticker centre. A match yields floatStickerLoc and
     * stickerTargetIndex, and the matched holder gets the highlight mask.
     */
    fun calcStickerLocation() {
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
        for (i in 0 until messageList!!.childCount) {
            val child = messageList!!.getChildAt(i)
            val viewHolder = messageList!!.getChildViewHolder(child)

            var view: View? = null
            var extraOffset = intArrayOf(0, 0)
            if (viewHolder is BaseChatViewHolder) {
                view = viewHolder.bubbleView
                extraOffset = viewHolder.extraOffset
            }

            if (view == null) {
                continue
            }

            view.getLocationOnScreen(bubbleLoc)
            // A rotated bubble's on-screen location is not its unrotated top-left, so the position
            // is derived from the parent frame's centre minus half the bubble size.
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

            // With the sticker centre at y 400, bubbles centred at 300 and 450 give offsets 100
            // and 50, so the bubble at 450 wins; the first comparison is against 100000, so any
            // bubble can win it.
            if (abs((bubbleCenterLoc[1] - targetLoc!!.y).toDouble()) < abs(minCenterOffset.toDouble())) {
                minCenterOffset = (targetLoc.y - bubbleCenterLoc[1]).toInt()
                if (view.getRotation() != 0f) {
                    // For a rotated bubble the padding is taken off its size and bottom, so only
                    // the visible bubble counts.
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

            // A match at list position 0 or 1 whose bubble ends above the sticker's top counts as
            // the preview header area, so nothing is targeted.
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
            val data = StickerUtils.getFloatStickerLoc(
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

        // stickerTargetIndex holds the data index (position minus one header), and is -1 when
        // nothing matched.
        stickerTargetIndex = matchPosWithHeader - 1
        Logger.logDebug(TAG, "cal match adapter data pos = " + stickerTargetIndex)

        // Masks are only swapped when the target index changes, so small moves over the same
        // bubble do no work.
        if (highlightedIndex != stickerTargetIndex) {
            if (this.highlightedHolder != null) {
                this.highlightedHolder!!.updateAlphaMask(false)
            }

            if (stickerTargetIndex >= 0) {
                val view = messageList!!.getChildAt(matchIndex)
                val viewHolder = messageList!!.getChildViewHolder(view)

                highlightedHolder = (viewHolder as BaseChatViewHolder)
                highlightedHolder!!.updateAlphaMask(true)
                highlightedIndex = stickerTargetIndex
            } else {
                this.highlightedHolder = null
                highlightedIndex = -1
            }
        }
    }

    /**
     * Called while the floating sticker touches an edge; each call queues at most one step message
     * per direction.
     */
    fun postScrollMessage(up: Boolean) {
        if (up) {
            // Upward and downward scroll requests cancel each other. An upward request is skipped
            // while one is already queued, and goes through showBottomLayout when the bar is not
            // yet in the STATE_NONE state.
            if (!autoScrollHandler!!.hasMessages(MSG_SCROLL_UP)) {
                if (currentBottomState != STATE_NONE) {
                    this.showBottomLayout(STATE_NONE)
                } else {
                    autoScrollHandler!!.sendEmptyMessage(MSG_SCROLL_UP)
                    autoScrollHandler!!.removeMessages(MSG_SCROLL_DOWN)
                }
            }
        } else {
            if (!autoScrollHandler!!.hasMessages(MSG_SCROLL_DOWN)) {
                autoScrollHandler!!.sendEmptyMessage(MSG_SCROLL_DOWN)
                autoScrollHandler!!.removeMessages(MSG_SCROLL_UP)
            }
        }
    }

    /**
     * A sticker can be added only with a preview, a target and a placement. The target must hold
     * fewer than 10 float stickers and have status 0, otherwise a toast explains why; a missing
     * precondition returns false without a toast.
     */
    fun canAddSticker(): Boolean {
        if ((pendingSticker != null) && (stickerTargetIndex >= 0) && (floatStickerLoc != null)) {
            val message = messageAdapter!!.getItemAt(stickerTargetIndex)
            if ((message.float_stickers != null) && (message.float_stickers!!.size >= 10)) {
                ToastUtils2.showToast(this, R.string.over_maximum_sticker_count)
            } else if (message.status == 0) {
                return true
            } else {
                ToastUtils2.showToast(this, R.string.only_stickers_to_your_message)
            }
        }
        return false
    }

    /**
     * MY_FAV scrolls to the first item after the primary rows; every other type goes to the start.
     */
    fun scrollStickerByType(type: StickerUtils.StickerTab?) {
        Logger.logDebug(TAG, "scrollStickerByType:${type.toString()}")
        if (stickerRecycler == null) return

        if (type == StickerUtils.StickerTab.MY_FAV) {
            layoutManager!!.scrollToPositionWithOffset(stickerAdapter!!.getPrimaryRowCount(), 0)
        } else {
            layoutManager!!.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * The hint stays visible during a preview, when the adapter is paused, even if text was typed.
     */
    private fun updateHintView() {
        if (hintText != null) {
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

    /**
     * Returns whether a scroll to the last item was posted. Without force it scrolls only when the
     * last item is not fully visible, and never while the adapter is paused. With 20 items and
     * item 19 fully visible nothing is posted and false is returned, which callers take as a cue
     * to show the name strip.
     */
    private fun scrollToBottom(forceHideRed: Boolean): Boolean {
        Logger.logDebug(TAG, "scrollToBottom")
        var need2Scroll = messageList != null && messageList!!.layoutManager != null
        if (need2Scroll) {
            if (!forceHideRed) {
                val last = (messageList!!.layoutManager as LinearLayoutManager)
                    .findLastCompletelyVisibleItemPosition()
                need2Scroll = last != (messageAdapter!!.itemCount - 1)
            }
            if (need2Scroll) {
                need2Scroll = !messageAdapter!!.isPaused
            }
            if (need2Scroll) {
                messageList!!.post(Runnable { scrollToBottom(this) })
                Logger.logDebug(TAG, "scrollToBottom scroll and hide msg bar")
            }
        }
        return need2Scroll
    }

    private fun updateEmptyView() {
        if (clearButton == null) {
            clearButton = findViewById(R.id.chat_delete_btn) // 空视图
        }
        // The clear button appears only when refSenseId is non-empty and the message list has no
        // items.
        if (TextUtils.isEmpty(refSenseId)) {
            clearButton?.visibility = View.GONE
        } else if (messageAdapter!!.itemCount == 0) {
            clearButton!!.visibility = View.VISIBLE
        } else {
            clearButton?.visibility = View.GONE
        }
    }

    /**
     * Sends the trimmed input as a text message, type 4 while a reference is set and type 1
     * otherwise. Text over 500 characters or empty text only shows a toast. While the adapter is
     * paused the send button instead sends the sticker being previewed.
     */
    fun sendTextMessage() {
        if (!messageAdapter!!.isPaused) {
            // trim removes every character up to the space, including control characters.
            val inputText: String = inputEdit!!.text.toString().trim { it <= ' ' }
            if (inputText.length > 500) {
                Toast.makeText(this, getString(R.string.message_too_long), Toast.LENGTH_LONG).show()
                return
            }
            if (inputText.isNotEmpty()) {
                if (refSenseId != null) {
                    // Message type "4" is used while refSenseId is set, and "1" otherwise.
                    sendMessage("4", inputText, null, null, null, 0L, null)
                } else {
                    sendMessage("1", inputText, null, null, null, 0L, null)
                }
                if (!isChatroom()) {
                    sendToChat("cac")
                }
                inputEdit!!.setText("")
            } else {
                Toast.makeText(this, getString(R.string.message_empty), Toast.LENGTH_LONG).show()
            }
        } else {
            sendEditingFloatSticker()
        }
    }

    /**
     * Decides whether the user may send and attach. A local chat record allows both at once;
     * otherwise the server's chat state for chatId decides, and initChatViews runs after the
     * answer. A failed request keeps the current flags, and a null state returns without calling
     * initChatViews.
     */
    fun checkChatRecordThenInit() {
        val hasChat = ChatMessage.hasChatRecord(chatId)
        Logger.logDebug(TAG, "checkPermissionThenInitBottomAction hasChat？$hasChat")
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
                        if (chatState == null) {
                            return
                        }
                        //未被锁定时可编辑
                        isEditing = chatState.isLocked.isFalse()
                        //是否允许发送媒体
                        hasLoadedList = chatState.isMediaAllow.isTrue()
                        lastMessage = chatState.msg
                        initChatViews()
                    }

                    override fun onFail(error: HttpError) {
                        super.onFail(error)
                        initChatViews()
                    }
                }
            )
        }
    }

    /**
     * Drops the pending voice message: resets the progress, removes it from the list and clears
     * it, so it is not sent.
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

    /**
     * Applies a ChatDraft event for this chat only; the other cases are in the comment below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatDraft) {
        Logger.logDebug(TAG, "recv SyncMsgHistoryEvent $event")
        if (chatId == event.userId) {
            // A positive type reschedules the message load with the current mode. Type 0 only
            // matters while a load is in progress: it shows the network toast and ends the refresh
            // spinner. Negative types change nothing but the draft.
            if (event.type > 0) {
                scheduleLoadMessages(currentMode)
            } else if (event.type == 0 && currentMode == LOADING_STATE) {
                ToastUtils2.showWithGravity(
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
            draftText = event.content
        } else {
            Logger.logDebug(
                TAG, chatId.toString() + "不会处理来自 " + event.userId
                        + " 的 sync history msg event"
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if (!isChatroom()) {
            return
        }
    }

    /**
     * Block changes for this chat refresh the presenter and hide the input row and list while
     * either side is blocked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockListManager.BlockEvent) {
        if (chatId == event.userId) {
            if (chatDataListener != null) {
                chatDataListener!!.refreshView()
            }
            if (BlockListManager.isBlockedEither(this, chatId)) {
                bottomBarEmpty?.visibility = View.GONE
                messageList?.visibility = View.GONE
            } else {
                bottomBarEmpty?.visibility = View.VISIBLE
                messageList?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Plays the top bar out on sync start and back in on success, only for the save-contact bar;
     * the event's total field is compared with chatId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(contactSyncEvent: ContactSyncEvent) {
        if (chatId != contactSyncEvent.total) return

        when (contactSyncEvent.type) {
            ContactSyncEvent.Action2.SYNC_START -> if (topMode == ChatTopAbstractFragment.ChatTopType.SAVE_CONACT && animContainer != null) {
                val animation =
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.chat_topbar_slide_out_top_2
                    )
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        animContainer!!.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                animContainer!!.clearAnimation()
                animContainer!!.startAnimation(animation)
            }

            ContactSyncEvent.Action2.SYNC_SUCCESED -> if (topMode == ChatTopAbstractFragment.ChatTopType.SAVE_CONACT && animContainer != null) {
                val animation =
                    AnimationUtils.loadAnimation(this, R.anim.chat_topbar_slide_in_top)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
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

    /**
     * When a voice message finishes playing, the next item starts playing if it is an unplayed
     * voice message from someone else and its view is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(viewTag: BaseChatViewHolder.ViewTag?) {
        if (viewTag == null || messageList == null || messageAdapter == null) return
        Logger.logDebug(TAG, "ChatViewPlayCompleteEvent:" + viewTag.value)
        // getNextItem returns the item after data index value.
        val entity: ChatMessageEntity? = messageAdapter!!.getNextItem(viewTag.value)
        if (entity != null && entity.type == 7 && entity.isPlayed == 0 && entity.isNotFromMe) {
            // The view found here is that next entry's, at its data position plus the header
            // count, if it is currently attached.
            val childView = messageList!!.findViewHolderForAdapterPosition(viewTag.value + 1 + messageList!!.headerViewCount)?.itemView
            if (childView != null) {
                val viewHolder = messageList!!.getChildViewHolder(childView)
                if (viewHolder != null && viewHolder is BaseChatViewHolder) {
                    Logger.logDebug(
                        TAG,
                        "ChatViewPlayCompleteEvent playNext:" + (viewTag.value + 1)
                    )
                    viewHolder.play()
                }
            }
        }
    }

    /**
     * Favourite stickers changed, so the sticker lists are refilled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StickerUtils.StickerFavEvent?) {
        Logger.logDebug(TAG, "onEventMainThread MyFavStickerChangeEvent")
        setStickerSource(StickerUtils.StickerTab.MY_FAV)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StickerUtils.StickerSentEvent?) {
        Logger.logDebug(TAG, "onEventMainThread LastSentStickerChangeEvent")
    }

    /**
     * Sends a message of the given type; see sendMediaMessage for the arguments.
     */
    fun sendMessage(type: String?, content: String?, bitmap: Bitmap?, bitmapPath: String?, amrPath: String?, channelId: Long,
                    dto: StickerDto?, media: ChatMsgMediaNew? = null, channelName: String? = null, channelIcon: String? = null) {
        // type must be non-null; the channel name and icon default to null for every caller that
        // does not send a channel message.
        sendMediaMessage(type!!, content, bitmap, bitmapPath, amrPath, channelId, dto, media, channelName, channelIcon)
    }

    /**
     * Passes duration into the channelId slot and the two extras into channelName and channelIcon.
     */
    fun sendWithExtras(content: String?, msgType: String?, duration: Long, firstExtra: String?, secondExtra: String?) {
        sendMessage(msgType, content, null, null, null, duration, null, null, firstExtra, secondExtra)
    }

    /**
     * Passes remoteUrl into the amrPath slot and duration into the channelId slot, with no channel
     * name or icon.
     */
    fun send(content: String?, msgType: String?, bitmap: Bitmap?, localPath: String?, remoteUrl: String?, duration: Long,
             sticker: StickerDto?, media: ChatMsgMediaNew? = null) {
        sendMessage(msgType, content, bitmap, localPath, remoteUrl, duration, sticker, media, null, null)
    }

    /**
     * Loads all messages of this chat from the local store on a background thread and applies them
     * on the main thread; a cancelled task does nothing. scheduleLoadMessages creates a new
     * instance for every run.
     */
    inner class LoadMessagesTask(mode: Int) : AsyncTask<Void, Void, List<ChatMessageEntity>>() {

        var mode: Int = 0

        init {
            this.mode = mode
        }

        override fun doInBackground(vararg params: Void): List<ChatMessageEntity> {
            return ChatMessage.getAll(isChatroom(), LocalUserInfoUtils.getInstance().userId, chatId)
        }

        override fun onPostExecute(chatMessages: List<ChatMessageEntity>) {
            if (isCancelled) return
            if (messageAdapter != null && messageList != null) {
                val layoutManager = messageList!!.layoutManager as LinearLayoutManager?
                layoutManager!!.findFirstVisibleItemPosition()
                // the adapter holds one extra item besides the messages
                if (messageAdapter!!.itemCount - 1 != chatMessages.size) {
                    // An adapter with 21 items and a result of 20 messages is left alone; any
                    // other count replaces the list.
                    messageAdapter!!.updateMessages(chatMessages)
                }
                scrollToBottom(false)
                // A load started from pull-to-refresh leaves currentMode away from DEFAULT_PAGE.
                // This ends the spinner and returns to the default mode, so later loads skip this
                // step.
                if (currentMode != DEFAULT_PAGE) {
                    refreshLayout!!.setRefreshing(false)
                    currentMode = DEFAULT_PAGE
                }
                updateEmptyView()
            }
        }
    }

    /**
     * Sends a notice string to chatId through BadgeManager; the text watcher, sendTextMessage and
     * onDestroy use it in one-to-one chats.
     */
    fun sendToChat(text: String?) {
        BadgeManager.sendNotice(text, chatId)
    }

    /**
     * Sends the voice message being recorded, as it is, and clears it so it cannot be sent twice.
     */
    fun sendRecordedVoice() {
        if (pendingEntity != null) {
            resendMessage(pendingEntity!!)
            pendingEntity = null
        }
    }

    /**
     * Each of the four attachment buttons is bound through onPanelTouch with the enabled flag of
     * the moment.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindTouchListener(enabled: Boolean, view: View) {
        view.setOnTouchListener(View.OnTouchListener { view, event -> onPanelTouch(enabled, this@ChatMsgActivity, view, event) })
    }

    /**
     * True once a keyboard height has been measured, which adjustKeyboardPanel needs before
     * pinning the spacer.
     */
    fun hasPendingItems(): Boolean {
        return KeyboardUtil.getKeyboardHeight() > 0
    }

    /**
     * Hides the name strip when it is showing.
     */
    fun hideLoadingView() {
        if (emptyView != null && emptyView?.visibility != View.GONE) {
            emptyView?.visibility = View.GONE
        }
    }

    fun isChatroom(): Boolean = chatroomId == 1

  /**
   * updateBottomBar maps these by ordinal plus one, so reordering the constants changes which
   * branch runs.
   */
  enum class BottomBarType {
    TYPE_ALL_HIDE,
    TYPE_SEND_BAR,
    TYPE_CUSTOM,
  }

  /**
   * Event payload for this screen: userId is compared with chatId, type selects reload or the
   * network toast, and content is stored in draftText.
   */
  class ChatDraft {
    var userId: Long = 0
    var type: Int = 0
    var content: String? = null
    var flag: Boolean = false
  }

  companion object {
    val TAG: String = ChatMsgActivity::class.java.simpleName
    private const val DEFAULT_PAGE = 0
    /**
     * Touch slop in pixels from ViewConfiguration, used for both the move cue and the release
     * check of recording.
     */
    private val TOUCH_SLOP = ViewConfiguration.getTouchSlop()
    private const val LOADING_STATE = 2
    private const val EXTRA_CHAT_SOURCE = "from"
    private const val STATE_PANELS_CLOSED = 99
    private const val STATE_MORE_PANEL = 100
    private const val STATE_EMOJI_PANEL = 101
    private const val STATE_VOICE_PANEL = 102
    private const val STATE_KEYBOARD = 103
    private const val STATE_NONE = 104
    /**
     * Kept in the companion object, so the value is shared by every instance of this screen and
     * survives it.
     */
    private var currentBottomState = STATE_NONE
    private const val STATE_INPUT_TOUCHED = 105
    private const val AUTO_SCROLL_STEP = 40
    private const val EXTRA_CHAT_ID = "chat_id"
    private const val EXTRA_CHAT_NAME = "chat_name"
    private const val EXTRA_CHAT_AVATAR = "chat_avatar"
    private const val EXTRA_CHAT_ROOM = "chat_room"
    private const val EXTRA_THEME_ID = "theme_id"
    private const val MSG_SCROLL_DOWN = 8
    /**
     * Recordings of this length or shorter are discarded on release.
     */
    private const val MIN_RECORD_TIME_MS = 500
    /**
     * Upward travel in pixels beyond which a release cancels the recording.
     */
    private const val CANCEL_DISTANCE = 100
    // Codes of delayHandler's messages; 2 and 3 are used there as literals.
    private const val MSG_REPLACE_PENDING = 1
    private const val MSG_UPDATE_BOTTOM_BAR = 4
    private const val MSG_SCROLL_TO_BOTTOM = 5
    private const val MSG_PULL_REFRESH = 6
    private const val MSG_LOAD_MESSAGES = 7
    // Codes of autoScrollHandler: upward and downward scrolling.
    private const val MSG_SCROLL_UP = 0
    // Size in dp of the reference image in the banner.
    private const val REF_IMG_SIZE = 40

    /**
     * The mid of the oldest message in the list, from which a pull-to-refresh sync starts; null
     * when the list holds no message yet.
     */
    fun getLastSyncMsg(activity: ChatMsgActivity): String? {
      return activity.messageAdapter?.data?.firstOrNull()?.mid
    }

    /**
     * When enabled, a release on the view acts as a click and the listener consumes the touch;
     * when disabled, the limit dialog is shown and the touch is not consumed.
     */
    fun onPanelTouch(
      enabled: Boolean,
      activity: ChatMsgActivity,
      view: View,
      event: MotionEvent
    ): Boolean {
      if (enabled) {
        if (event.action == MotionEvent.ACTION_UP) {
          activity.onClick(view)
        }
      } else {
        activity.showSendLimitDialog()
      }
      return enabled
    }

    /**
     * Undoes adjustKeyboardPanel: the spacer returns to height 0 and weight 1, so it again takes
     * the space left over.
     */
    fun resetPanelWeight(activity: ChatMsgActivity) {
      val lp = activity.bottomBarMask!!.layoutParams as LinearLayout.LayoutParams
      lp.height = 0
      lp.weight = 1f
    }

    fun onToolbarClick(activity: ChatMsgActivity, view: View) {
      activity.showChatMenuDialog()
    }

    /**
     * Closes the screen directly after saving the draft, without the panel handling of
     * onBackPressed.
     */
    fun onBackButtonClick(activity: ChatMsgActivity, view: View) {
      KeyboardUtils.hideSoftInput(view)
      activity.saveDraft()
      activity.finish()
    }

    /**
     * A profile opens only for a positive chatId.
     */
    fun onAvatarClick(activity: ChatMsgActivity, view: View) {
      if (activity.chatId > 0) {
        UserInfoActivity.launch(activity, activity.chatId, activity.chatName)
      }
    }

    /**
     * Scans the catalog list for the entry whose userID equals chatId as text; when several match,
     * the last one wins.
     */
    fun onCatalogLoaded(activity: ChatMsgActivity, data: Any?) {
      if (data is CatalogProvider) {
        for (item in data.data) {
          if (activity.chatId.toString() == item.userID) {
            activity.chatCatalog = item
          }
        }
      }
    }

    /**
     * Always consumes the touch so that every event of the press reaches handleTouch.
     */
    fun onTouchSend(activity: ChatMsgActivity, view: View, event: MotionEvent): Boolean {
      activity.handleTouch(event)
      return true
    }

    fun onMoreClick(activity: ChatMsgActivity, view: View) {
      activity.hideLoadingView()
    }

    fun onRefreshClick(activity: ChatMsgActivity, view: View) {
      activity.showBottomLayout(STATE_NONE)
    }

    /**
     * The refresh is routed through delayHandler, whose handler only starts it from DEFAULT_PAGE;
     * the direction is not used.
     */
    fun onSwipeRefresh(
      activity: ChatMsgActivity,
      direction: SwipyRefreshLayoutDirection
    ) {
      activity.delayHandler?.sendEmptyMessage(MSG_PULL_REFRESH)
    }

    /**
     * Returns false so the input still handles the touch itself, placing the cursor and opening
     * the keyboard.
     */
    fun onTouchDown(activity: ChatMsgActivity, view: View, event: MotionEvent): Boolean {
      if (event.action == MotionEvent.ACTION_DOWN) {
        activity.showBottomLayout(STATE_INPUT_TOUCHED)
      }
      return false
    }

    /**
     * An action of type "menu", compared without case, opens a menu fragment with the action as
     * JSON; any other type is posted on EventBus as a ParseResult for another subscriber.
     */
    fun handleChatAction(dto: ChatBottomBarCustomDto.ChatActionDto, activity: ChatMsgActivity, view: View) {
      val parseResult = ParseResult()
      parseResult.remoteAction = dto.toRemoteActionDto()
      if (dto.type.lowercase(Locale.getDefault()) == "menu") {
        val actionFragment = RemoteMenuActionFragment()
        val data = GsonUtil.getGson().toJson(parseResult.remoteAction)
        val args = Bundle()
        args.putString("data", data)
        actionFragment.arguments = args
        actionFragment.show(activity.supportFragmentManager, "RemoteMenuActionDialog")
      } else {
        EventBus.getDefault().post(parseResult)
      }
    }

    /**
     * Removes the reference: hides the banner, clears the three reference fields and refreshes the
     * clear button.
     */
    fun clearExtraInfo(activity: ChatMsgActivity, view: View) {
      activity.banner?.visibility = View.GONE
      activity.refSenseId = null
      activity.refSenseTitle = null
      activity.refSensePhoto = null
      activity.updateEmptyView()
    }

    fun onRetryClick(activity: ChatMsgActivity, view: View) {
      activity.showBottomLayout(STATE_NONE)
    }

    fun postScrollCheck(activity: ChatMsgActivity) {
      activity.mainHandler.sendEmptyMessage(0)
    }

    /**
     * stopScroll ends a running fling first, so it cannot override the jump to the last item.
     */
    fun scrollToBottom(activity: ChatMsgActivity) {
      activity.messageList!!.stopScroll()
      activity.messageList!!.scrollToPosition(activity.messageAdapter!!.itemCount - 1)
      activity.hideLoadingView()
    }

        /**
         * Reading any of these before a value has been assigned throws IllegalStateException.
         */
        var REQUEST_PICK_FILE: Int by Delegates.notNull()
        var REQUEST_SELECT_MEMBER: Int by Delegates.notNull()
        var REQUEST_EDIT_SOMETHING: Int by Delegates.notNull()
        var REQUEST_FORWARD: Int by Delegates.notNull()
        var REQUEST_LOCATION: Int by Delegates.notNull()
        private var REQUEST_DETAIL: Int by Delegates.notNull()

        /**
         * Builds the launch intent read by initDataFromBundle; chat id 177 gets a different
         * screen. When no name is given, the cached user supplies name and avatar, and the avatar
         * only when none was passed. The source defaults to "9", and name and avatar are put only
         * when non-empty.
         */
        @JvmStatic
        fun buildChatIntent(context: Context, chatId: Long, isGroup: Boolean, name: String?, avatar: String?, source: String?): Intent {
            // A group is only logged as an error; the intent is still built and marked as a chat
            // room.
            if (isGroup) {
                Logger.logError(TAG, "isGroup = true")
            }

            // 177 is the vote notice conversation
            if (177L == chatId) {
                return Intent(context, VoteNoticeActivity::class.java)
            }
            else {
                val intent = Intent(context, ChatMsgActivity::class.java)
                val bundle = Bundle()
                bundle.putLong(EXTRA_CHAT_ID, chatId)
                // A group is a chat room: the screen reads this flag as its chatroomId.
                bundle.putBoolean(EXTRA_CHAT_ROOM, isGroup)
                var resolvedName = name
                var resolvedAvatar = avatar
                if (StringUtils.isEmpty(resolvedName)) {
                    val cached = UserInfoCache.getInstance().loadUser(chatId)
                    if (cached != null) {
                        resolvedName = cached.username
                        if (StringUtils.isEmpty(resolvedAvatar)) {
                            resolvedAvatar = cached.avatar
                        }
                    }
                }
                val resolvedSource = if (StringUtils.isEmpty(source)) "9" else source
                bundle.putString(EXTRA_CHAT_SOURCE, resolvedSource)
                if (StringUtils.isNotEmpty(resolvedName)) {
                    bundle.putString(EXTRA_CHAT_NAME, resolvedName)
                }
                if (StringUtils.isNotEmpty(resolvedAvatar)) {
                    bundle.putString(EXTRA_CHAT_AVATAR, resolvedAvatar)
                }
                intent.putExtras(bundle)

                return intent
            }
        }

        /**
         * Starts the chat screen for chatId, adding flags only when positive. Chats other than the
         * two special ids, and all groups, also log a chat-button analytics event.
         */
        @JvmStatic
        fun startChat(context: Context, flags: Int, chatId: Long, isGroup: Boolean, name: String?, avatar: String?, source: String?) {
            Logger.logDebug(TAG, "start")
            if (!isGroup) {
                if (177L == chatId) {
                    val intent = buildChatIntent(context, chatId, isGroup, name, avatar, source)
                    if (flags > 0) {
                        intent.addFlags(flags)
                    }
                    context.startActivity(intent)
                }
                else if (80001L == chatId) {
                    // Chat 80001 opens NoticeActivity directly. Name, avatar and source are
                    // ignored, and no click event is recorded.
                    val intent = Intent(context, NoticeActivity::class.java)
                    if (flags > 0) {
                        intent.addFlags(flags)
                    }
                    context.startActivity(intent)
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
                // Only group entries get the theme extra. Ordinary one-to-one chats don't carry
                // it.
                intent.putExtra(EXTRA_THEME_ID, R.style.ChatEntrySource)
                context.startActivity(intent)
                val map = HashMap<String, String>()
                val activityName = CatalogFragment::class.java.name
                map.put("key_event_activity", activityName)
                MobclickAgent.onEvent(SameApplication.instance, "event_click_chat_button", map)
            }
        }

        /**
         * Passes -1 as flags, so no intent flags are added.
         */
        @JvmStatic
        fun startChatSimple(context: Context, chatId: Long, isGroup: Boolean, name: String?, avatar: String?, source: String?) {
            startChat(context, -1, chatId, isGroup, name, avatar, source)
        }

        /**
         * Only a message with a positive sender id starts a lookup; ChatMsgUserListener handles
         * the loaded user.
         */
        @JvmStatic
        fun startChatForFuid(context: Context, entity: ChatMessageEntity?, name: String?) {
            if (entity != null && entity.fuid > 0) {
                UserInfoCache.getInstance().getOrLoadUser(entity.fuid, ChatMsgUserListener(context, name))
            }
        }

        /**
         * A contact with a user and a non-zero user id opens that chat; otherwise a group with a
         * non-zero id opens as a chat room. Both use source "7".
         */
        @JvmStatic
        fun startChatForContact(context: Context, contact: ChatContact?) {
            if (contact == null) {
                return
            }
            val user = contact.user
            val group = contact.group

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

        /**
         * Opens only one-to-one chats whose user is cached with a non-zero id; the source is "6"
         * when the catalog shows a badge and "7" otherwise.
         */
        @JvmStatic
        fun startChatForCatalog(context: Context, catalog: IChatCatalog?) {
            if (catalog == null) {
                return
            }
            val cached = UserInfoCache.getInstance().getUserById(catalog.userID)
            val source = if (catalog.badge > 0) "6" else "7"
            if (cached != null && cached.userId != 0.toLong()) {
                startChatSimple(context, cached.userId, false, cached.username, cached.avatar, source)
            }
        }

        /**
         * room_id must be numeric text for Long.valueOf; the room opens as a group with no name,
         * avatar or source, so the defaults apply.
         */
        @JvmStatic
        fun startChatroom(context: Context?, chatroom: ChatroomDtoCluster.Chatroom?) {
            if (context != null && chatroom != null && !TextUtils.isEmpty(chatroom?.room_id)) {
                val chatId = java.lang.Long.valueOf(chatroom?.room_id as String).toLong()
                context.startActivity(buildChatIntent(context, chatId, true, null, null, null))
                val map = HashMap<String, String>()
                val activityName = CatalogFragment::class.java.name
                map.put("key_event_activity", activityName)
                MobclickAgent.onEvent(SameApplication.instance, "event_click_chat_button", map)
            }
        }
  }
}
