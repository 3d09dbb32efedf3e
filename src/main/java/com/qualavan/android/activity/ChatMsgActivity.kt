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
import app.annotation.EntryPoint
import app.badge.BadgeManager
import app.chat.holder.BaseChatViewHolder
import app.chat.service.ChatMessageService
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

@EntryPoint
class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {
  private var bottomBar: RelativeLayout? = null
  private var emojiButton: ImageView? = null
  private var dividerView: View? = null
  private var maskView: View? = null
  private var loadingBar: ProgressBar? = null
  private var emojiButton2: ImageView? = null
  private var micButton: ImageView? = null
  private var titleView: TextView? = null
  private var lastSendTab: TextView? = null
  private var stickerSession: StickerUtils.StickerTab? = null
  private var stickerRecycler: RecyclerView? = null
  private var layoutManager: LinearLayoutManager? = null
  private lateinit var stickerAdapter: StickerAdapter
  private var chatType = 0
  private var isBusy = false
  private lateinit var visibleCalculator: ListItemVisibleCalculator
  private var currentPhotoPath: String? = null
  /**
   * Results arrive on the callback thread given by RequestManager; both branches touch the
   * activity, so they rely on it still being alive.
   */
  private val requestListener: RequestManager.RequestListener = object : RequestManager.RequestListener {
    override fun onError(errorMsg: String, errorCode: Int, url: String, statusCode: Int) {
      Toast.makeText(this@ChatMsgActivity, R.string.app_sticker_marker_failure, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(response: String, url: String, statusCode: Int) {
      if (getStickerAdapter(this@ChatMsgActivity) == null) {
        return
      }
      // The adapter parses the raw response itself; success is judged only by the parsed result
      // having a mid, and any other outcome stays silent without a toast.
      getStickerAdapter(this@ChatMsgActivity)!!.parsePackage(response)
      val parseResult: RecommendChannelResultDto? = getStickerAdapter(this@ChatMsgActivity)!!.result

      if (parseResult == null || parseResult.mid == null) {
        return
      }

      Toast.makeText(this@ChatMsgActivity, R.string.app_send_sticker_marker_success, Toast.LENGTH_SHORT).show()
      // Passing null as the last synced message re-syncs the conversation from the start so the
      // new sticker message shows up.
      BadgeManager.syncChatMessages(chatId, isChatroom(), null)
    }

    override fun onRequest() {}
  }
  private var scrollOffset = 0f
  private var hideAnimator: ViewPropertyAnimator? = null
  private var photoFile: File? = null
  private var audioRecorder: AudioRecorder? = null
  private var topFragment: ChatTopAbstractFragment? = null
  private var topMode: ChatTopAbstractFragment.ChatTopType = ChatTopAbstractFragment.ChatTopType.NULL
  private var attachPanel: View? = null
  private var rotateAnimator: ViewPropertyAnimator? = null
  private val REQUEST_PICK_IMAGE = 9
  private val REQUEST_PICK_VIDEO = 8
  private var isLoading = false
  private var animContainer: FrameLayout? = null
  private var fadeListener: Animator.AnimatorListener? = null
  private var avatarView: ImageView? = null
  private var bottomBarEmpty: View? = null
  private var bottomButton: ImageView? = null
  private var hintText: TextView? = null
  private var inputEdit: EditText? = null
  private var actionBar: LinearLayout? = null
  private var moreButton: ImageView? = null
  private var bottomPanelView: View? = null
  private var messageList: HeaderRecyclerView? = null
  private var panelLayout: PanelLayout? = null
  private var refreshLayout: VerticalSwipeRefreshLayout? = null
  private var bottomBarMask: View? = null
  private var chatDataListener: ChatMsgHelper.BlocklistChatMsgCallback? = null

  private var emptyView: View? = null
  private var messageAdapter: ChatMessageAdapter? = null
  private var clearButton: ImageView? = null
  private var chatService: ChatMessageService? = null
  private var displayMetrics: DisplayMetrics? = null
  private var draftText: String? = null
  private var currentMode: Int = DEFAULT_PAGE
  private var chatId: Long = 0

  private var loadTask: ChatMsgActivity.LoadMessagesTask? = null
  private var chatName: String? = null
  private val mainHandler: Handler = object : Handler() {
    override fun handleMessage(msg: Message) {
      handleMainMessage(this@ChatMsgActivity)
    }
  }
  private var avatarUrl: String? = null
  private var userInfo: UserInfo? = null
  private var hasLoadedList: Boolean = true
  private var isFirstLoad: Boolean = true
  private val messageEntities = ArrayList<ChatMessageEntity>(0)
  private var pendingText: String? = null
  private var chatName2: String? = null
  private var extraTitle: String? = null
  private var extraContent: String? = null
  private var avatarUrl2: String? = null
  private var pendingEntity: ChatMessageEntity? = null
  private var chatroom: ChatroomDtoCluster.Chatroom? = null
  private var chatroomId: Int = 0
  /**
   * Messages are told apart only by msg.what; codes 2 and 3 are literal here, so no other constant
   * used on this handler may share those values.
   */
  private var delayHandler: Handler? = object : Handler() {
    override fun handleMessage(msg: Message) {
      Logger.logInfo(getLogTag(), "handle Message " + msg.what)
      if (msg.what == TYPE_VOICE) {
        if (pendingEntity != null && messageAdapter != null) {
          messageAdapter!!.replaceMessage(pendingEntity!!)
        }
    } else if (msg.what == TYPE_IMAGE) {
        triggerScrollToBottom(this@ChatMsgActivity, true)
    } else if (msg.what == 2) {
        callResetInput(this@ChatMsgActivity)
    } else if (msg.what == 3) {
        callCloseKeyboard(this@ChatMsgActivity)
    } else if (msg.what == TYPE_TEXT) {
      // The payload is checked only as a List; the element type is unchecked, so the sender must
      // put ChatOptionDto items in msg.obj or the cast fails later when the items are read.
      if (msg.obj != null && msg.obj is List<*>) {
          val ops = msg.obj as List<ChatBottomBarCustomDto.ChatOptionDto>
          updateBottomBar(BottomBarType.TYPE_CUSTOM, ops)
      }
    } else if (msg.what == TYPE_STICKER) {
        Logger.logDebug(getLogTag(), "pull onRefresh:" + getLoadedCount(this@ChatMsgActivity))
        // Refresh only starts from the idle page state; the state is switched to loading before
        // syncing, so repeated swipe messages while a sync is in flight are ignored.
        if (getLoadedCount(this@ChatMsgActivity) == getDefaultPage()) {
            setLoadedCount(this@ChatMsgActivity, getLoadingState())
            getRefreshLayout(this@ChatMsgActivity)!!.isRefreshing = true
            BadgeManager.syncChatMessages(chatId, isChatroom(), getLastSyncMsg(this@ChatMsgActivity))
      }
    } else if (msg.what == TYPE_VIDEO && getLoadTask(this@ChatMsgActivity) != null
      && !getLoadTask(this@ChatMsgActivity)!!.isCancelled
      && (getLoadTask(this@ChatMsgActivity)!!.status == AsyncTask.Status.PENDING
        || getLoadTask(this@ChatMsgActivity)!!.status == AsyncTask.Status.FINISHED)
    ) {
      // AsyncTask.execute() throws IllegalStateException if the task is RUNNING or FINISHED, so a
      // FINISHED task here still throws; only a PENDING task actually starts.
      getLoadTask(this@ChatMsgActivity)!!.execute()
    }
  }
}
    private var banner: RelativeLayout? = null
    private var isMultiSelect = false

    // 监听网络变化
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          Logger.logInfo(getLogTag(), "聊天界面,网络变化了")
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Only a recovering connection while in this mode triggers a full history sync;
                // the flag is then cleared, so a second "available" broadcast does not sync again.
                if (isMultiSelectMode(this@ChatMsgActivity)) {
                  Logger.logDebug(getLogTag(), "on has network, start load all history msg")
                    BadgeManager.syncChatMessages(chatId, isChatroom(), null)
                }
                setMultiSelect(this@ChatMsgActivity, false)
            } else {
                setMultiSelect(this@ChatMsgActivity, true)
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
            // Each message re-posts itself every 60 ms, so scrolling runs until the same what code
            // is removed from this handler; upward and downward scrolling use separate codes so
            // each can be stopped alone.
            if (msg.what == TYPE_FILE) {
                // A negative dy scrolls toward older messages at the top; the step size is the
                // same value as the downward branch.
                getMessageList(this@ChatMsgActivity)!!.smoothScrollBy(0, -getMaxLoadCount())
                this.sendEmptyMessageDelayed(TYPE_FILE, 60)
            } else if (msg.what == TYPE_LINK) {
                getMessageList(this@ChatMsgActivity)!!.smoothScrollBy(0, getMaxLoadCount())
                this.sendEmptyMessageDelayed(TYPE_LINK, 60)
            }
        }

    }
    /**
     * 是否直接输入贴图，默认：直接输入
     */
    private val isDirectSend = true
    /**
     * Capacity is fixed at 2; offer() returns false and add() throws once two strings are queued,
     * so callers must drain it before queuing a third.
     */
    private val pendingMsgQueue: Queue<String> = ArrayBlockingQueue<String>(2)
    private var pendingSticker: StickerDto? = null
    private var keyboardLayout: KeyboardLayoutView? = null
    private var floatStickerView: FloatStickerView? = null
    private var cancelView: View? = null
    private var confirmView: View? = null
    private var savedInputText: String? = null
    private var isFavLoaded = false
    private var chatCatalog: IChatCatalog? = null
    private var contentLayout: ViewGroup? = null

  fun createHongbaoMessage(uuid: String, txt: String): ChatMessageEntity {
    // 创建消息，插入本地数据库
    val cme = ChatMessageEntity()

    val cmmn = ChatMsgMediaNew()
    // A random UUID is the local sequence key, so every call inserts a new row instead of
    // replacing an earlier red packet message.
    cme.seq = UUID.randomUUID().toString()
    cme.chatroom = chatroomId

    cme.media = cmmn
    cmmn.txt = txt
    val link = ChatMsgLinkDto()
    // The uuid is embedded unescaped in the link query, so it must already be URL safe.
    link.link_url = "same2.0://open-hongbao?uuid=$uuid"
    cme.media.link = link

    cme.type = 17.toInt()
    // Message time is stored in seconds, not milliseconds; for example 1700000000123 ms becomes
    // 1700000000.
    cme.time = System.currentTimeMillis() / 1000
    cme.fuid = AccountManager.getInstance().userId
    cme.tuid = chatId
    cme.status = 2
    cme.op = 1
    // Catalog id is derived from the fields set above, so it must run after chatroom, fuid and
    // tuid are filled and before the row is written.
    cme.initCatalogId()
    ChatMessage.insertOrReplace(cme)
    return cme
  }

  private var cachedChatId: Long = 0
  private var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null
  private var chatInputState: BaseChatViewHolder? = null
  private var lastSentSticker: StickerDto? = null
  private lateinit var draftManager: ShakeTextCreator

  private val viewCache: MutableMap<Int, View> = LinkedHashMap()

  private var lastPosition = -1
  private var lastLoadedCount = -1

  @Throws(IOException::class)
  fun createMediaFile(isVideo: Boolean): File {
    // Second-resolution timestamp: two files created within the same second get the same name, and
    // the second call returns a File pointing at the existing path.
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    // The "JPEG_" prefix is used for videos too; only the extension differs.
    val imageFileName = "JPEG_" + timeStamp + "_"
    val storageDir = StorageUtils2.getVideoDir()
    val extension = if (isVideo) ".mp4" else ".jpg"
    return File(storageDir, imageFileName + extension)
  }

  private var pendingPanelState = -1

  /**
   * Does nothing when no sticker is pending or its id is not positive; otherwise the sticker is
   * always marked sent and the pre-send state is ended, whichever branch sent it.
   */
  fun sendEditingSticker() {
    if (pendingSticker == null || pendingSticker!!.id <= 0) {
      return
    }

    // isDirectSend is a constant true, so stickers are sent at scale 1.0 and rotation 0 and the
    // float-view branches below are not reached.
    if (isDirectSend) {
      // 直接输入
      sendStickerWithScale(pendingSticker, 1.0f, 0)
    } else if (lastLoadedCount >= 0) {
      sendPreSentSticker()
    } else {
      val m = FloatArray(9)
      // The matrix values are copied into m here but only the decomposed scale and rotation are
      // sent.
      floatStickerView!!.sticker.matrix.getValues(m)
      // 拉伸和旋转因子
      val scaleAndRotate =
        StickerUtils.decomposeMatrix(floatStickerView!!.sticker.matrix)
      Logger.logDebug(
          TAG, "trySendEditingFloatSticker sr = " + scaleAndRotate[0] + ", " + scaleAndRotate[1]
      )
      // Rotation is truncated to a whole number before sending, so fractions are dropped, for
      // example 37.9 becomes 37.
      sendStickerWithScale(pendingSticker, scaleAndRotate[0], scaleAndRotate[1].toInt())
    }
    StickerUtils.markStickerSent(pendingSticker)
    endPreSendSticker(true)
  }

  enum class BottomBarType {
    TYPE_ALL_HIDE,
    TYPE_SEND_BAR,
    TYPE_CUSTOM,
  }

  class ChatDraft {
    var userId: Long = 0
    var type: Int = 0
    var content: String? = null
    var flag: Boolean = false
  }

  companion object {
    val TAG: String = ChatMsgActivity::class.java.simpleName
    private const val DEFAULT_PAGE = 0
    private const val LOADED_STATE = 1
    private const val DEFAULT_TYPE = 7
    private const val MIN_LENGTH = 10
    /**
     * Touch slop comes from the deprecated static ViewConfiguration call, which returns the
     * default value and ignores the device density.
     */
    private val MAX_RETRY = ViewConfiguration.getTouchSlop()
    private const val LOADING_STATE = 2
    private const val EXTRA_CHAT_SOURCE = "from"
    private const val CODE_99 = 99
    private const val CODE_100 = 100
    private const val CODE_101 = 101
    private const val CODE_102 = 102
    private const val CODE_103 = 103
    private const val CODE_104 = 104
    /**
     * Unlike the constants around it this is mutable and shared by all instances of the activity.
     */
    private var lastBottomCode = 104
    private const val CODE_105 = 105
    private const val CODE_40 = 40
    private const val EXTRA_CHAT_ID = "chat_id"
    private const val EXTRA_CHAT_NAME = "chat_name"
    private const val EXTRA_CHAT_AVATAR = "chat_avatar"
    private const val EXTRA_CHAT_ROOM = "chat_room"
    private const val EXTRA_ENTRY_SOURCE = "theme_id"
    private const val ACTION_OPEN_CHAT = 40
    private const val DRAFT_KEY = "chat_type"
    private const val ACTION_SHARE = 1
    private const val TYPE_FOUR = 4
    private const val MSG_REFRESH = 5
    private const val BAR_HEIGHT = 6
    private const val MSG_HIDE_BAR = 8
    private const val CODE_9 = 9
    private const val DELAY_500 = 500
    private const val CODE_100_ALT = 100
    private const val EXTRA_FROM = "from"
    private const val CODE_1 = 1
    private const val CODE_80 = 80

    /**
     * Returns enabled, so the touch is consumed only when sending is allowed; a disabled panel
     * shows the limit dialog on every touch event, not only on release.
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

    fun resetPanelWeight(activity: ChatMsgActivity) {
      // Zero height with weight 1 makes the mask fill the space left in its LinearLayout; the
      // change takes effect on the next layout pass.
      val lp = activity.bottomBarMask!!.layoutParams as LinearLayout.LayoutParams
      lp.height = 0
      lp.weight = 1f
    }

    fun onToolbarClick(activity: ChatMsgActivity, view: View) {
      activity.showChatMenuDialog()
    }

    /**
     * The keyboard is hidden and the draft saved before finish so the unsent text is not lost.
     */
    fun onBackButtonClick(activity: ChatMsgActivity, view: View) {
      KeyboardUtils.hideSoftInput(view)
      activity.saveDraft()
      activity.finish()
    }

    fun onAvatarClick(activity: ChatMsgActivity, view: View) {
      if (activity.chatId > 0) {
        UserInfoActivity.launch(activity, activity.chatId, activity.chatName)
      }
    }

    fun onCatalogLoaded(activity: ChatMsgActivity, data: Any?) {
      if (data is CatalogProvider) {
        val res = data
        // The last matching catalog wins if several items share this user id; with no match the
        // previous catalog is kept.
        for (item in res.data) {
          if (activity.chatId.toString() == item.userID) {
            activity.chatCatalog = item
          }
        }
      }
    }

    fun onTouchSend(activity: ChatMsgActivity, view: View, event: MotionEvent): Boolean {
      activity.handleTouch(event)
      return true
    }

    fun onMoreClick(activity: ChatMsgActivity, view: View) {
      activity.hideLoadingView()
    }

    fun onRefreshClick(activity: ChatMsgActivity, view: View) {
      activity.showBottomLayout(CODE_104)
    }

    fun onSwipeRefresh(
      activity: ChatMsgActivity,
      direction: SwipyRefreshLayoutDirection
    ) {
      activity.delayHandler?.sendEmptyMessage(BAR_HEIGHT)
    }

    fun onTouchDown(activity: ChatMsgActivity, view: View, event: MotionEvent): Boolean {
      if (event.action == MotionEvent.ACTION_DOWN) {
        activity.showBottomLayout(CODE_105)
      }
      // Returns false so the touch still reaches the view's own handling after the bottom layout
      // is shown.
      return false
    }

    fun handleChatAction(dto: ChatBottomBarCustomDto.ChatActionDto, activity: ChatMsgActivity, view: View) {
      val parseResult = ParseResult()
      parseResult.action = dto.toRemoteActionDto()
      // Type matching ignores case; only "menu" opens the dialog, and every other type is
      // broadcast over EventBus.
      if (dto.type.lowercase(Locale.getDefault()) == "menu") {
        val actionFragment = RemoteMenuActionFragment()
        val data = GsonUtil.getGson().toJson(parseResult.action)
        val args = Bundle()
        args.putString("data", data)
        actionFragment.arguments = args
        actionFragment.show(activity.supportFragmentManager, "RemoteMenuActionDialog")
      } else {
        EventBus.getDefault().post(parseResult)
      }
    }

    fun clearExtraInfo(activity: ChatMsgActivity, view: View) {
      activity.banner?.visibility = View.GONE
      activity.pendingText = null
      activity.chatName2 = null
      activity.avatarUrl2 = null
      activity.updateEmptyView()
    }

    fun onRetryClick(activity: ChatMsgActivity, view: View) {
      activity.showBottomLayout(CODE_104)
    }

    fun postScrollCheck(activity: ChatMsgActivity) {
      activity.mainHandler.sendEmptyMessage(0)
    }

    fun scrollToBottom(activity: ChatMsgActivity) {
      activity.messageList!!.stopScroll()
      // With an empty adapter this scrolls to position -1.
      activity.messageList!!.scrollToPosition(activity.messageAdapter!!.itemCount - 1)
      activity.hideLoadingView()
    }
  }
}
