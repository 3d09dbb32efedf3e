package com.qualavan.android.activity

import android.media.MediaRecorder
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ChatMessageAdapter
import app.chat.holder.BaseChatViewHolder
import app.share.AudioRecorder
import common.DensityUtils
import common.FileUtils
import app.share.LogUtils
import common.RandomUtils
import app.share.StickerUtils
import common.ToastUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChatFloatSticker
import com.qualavan.android.bean.StickerDto
import com.qualavan.android.bean.UploadResultDto
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.http.HttpError
import com.qualavan.android.newhttp.RequestManager
import com.qualavan.android.sticker.FloatStickerView
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.listview.HeaderRecyclerView
import com.qualavan.android.widget.listview.SameRecyclerView
import com.qualavan.android.widget.scrollcoordinator.ItemsPositionGetterCreater
import com.qualavan.android.widget.scrollcoordinator.ListItemVisibleCalculator
import com.qualavan.android.widget.swiperefresh.VerticalSwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import service.ChatMessageService

/**
 * 私聊详情页面
 */
@AndroidEntryPoint
open class ChatMsgActivity : Hilt_ChatMsgActivity(), View.OnClickListener {

    var lastLoadedCount = 0
    var messageList: HeaderRecyclerView? = null
    var messageAdapter: ChatMessageAdapter? = null
    var emptyView: View? = null
    var contentLayout: ViewGroup? = null
    var cancelView: View? = null
    var confirmView: View? = null
    var inputEdit: EditText? = null
    var titleView: TextView? = null
    var floatStickerView: FloatStickerView? = null
    var emojiButton2: ImageView? = null
    var micButton: ImageView? = null
    var savedInputText: String? = null
    var refreshLayout: VerticalSwipeRefreshLayout? = null
    var maskView: View? = null
    var loadingBar: ProgressBar? = null
    var moreButton: ImageView? = null
    var dividerView: View? = null
    var cachedChatId = 0L
    var chatInputState: BaseChatViewHolder? = null
    var topFragment: ChatTopAbstractFragment? = null
    var photoFile: File? = null
    var audioRecorder: AudioRecorder? = null
    var scrollOffset = 0f
    var hideAnimator: ViewPropertyAnimator? = null
    var lastSentSticker: StickerDto? = null //上次发送的贴纸
    var pendingSticker: StickerDto? = null
    var floatStickerLoc: ChatFloatSticker.FloatStickerLoc? = null
    var chatService: ChatMessageService? = null
    var displayMetrics: DisplayMetrics? = null

    var delayHandler: Handler? = null
    lateinit var autoScrollHandler: Handler
    var animContainer: FrameLayout? = null
    var draftText: String? = null
    var currentMode = 0
    var isLoading = false
    var chatId: Long = 0
    var chatName: String? = null
    var loadTask: LoadMessagesTask? = null
    val isDirectSend = false


    val REQUEST_PICK_IMAGE = 1
    val REQUEST_PICK_VIDEO = 2

    lateinit var requestListener: RequestManager.RequestListener

    /**
     * 录音相关
     */
    fun startRecording(): Boolean {
        // Each recording gets a new temp .amr file; if it cannot be created, recording does not
        // start and false is returned.
        photoFile = FileUtils.createTempFile(this, "tmp", ".amr")
        if (photoFile == null) return false

        LogUtils.logDebug(TAG, "startRecoding:$photoFile")
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder(this)
        }
        // The AMR_NB format and encoder match the .amr file; 100 and 60300 are passed to the
        // recorder along with the output path.
        val result: Boolean = audioRecorder!!.start(
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.OutputFormat.AMR_NB,
            MediaRecorder.AudioEncoder.AMR_NB,
            photoFile!!.absolutePath,
            100,
            60300,
            object : AudioRecorder.RecordListener {
                override fun onMaxDurationReached() {
                    LogUtils.logDebug(TAG, "onReachingMaxDuration")
                    // At the cap the panel is hidden and the clip is sent as it is, not discarded.
                    callHidePanel(this@ChatMsgActivity)
                    callPrepareSend(this@ChatMsgActivity)
                }

                override fun onAmplitude(elapsed: Int, amplitude: Int) {
                    // Progress is measured against 60000 ms, so 30000 ms elapsed gives 50; the
                    // recorder cap of 60300 ms lets the bar reach 100 just before the max-duration
                    // callback fires.
                    val newProgress: Int = elapsed * 100 / 60000
                    loadingBar!!.progress = newProgress
                    if (pendingEntity != null && pendingEntity!!.media != null && StringUtils.isNotEmpty(pendingEntity!!.media.duration)) {
                        val sec = elapsed / 1000
                        LogUtils.logDebug(TAG, "onTick sec:$sec")
                        // The duration text is only rewritten, and a redraw posted, when the
                        // whole-second value changes, so amplitude ticks within the same second
                        // send no message.
                        if (pendingEntity!!.media.duration != "" + sec) {
                            pendingEntity!!.media.duration = "" + sec
                            if (delayHandler != null) {
                                val message: Message = Message()
                                message.what = typeVoiceValue
                                delayHandler!!.sendMessage(message)
                            }
                        }
                    }
                }

                // A recorder error hides the panel, shows a toast and calls triggerResend.
                override fun onError(what: Int, extra: Int) {
                    callHidePanel(this@ChatMsgActivity)
                    ToastUtils.showToast(this@ChatMsgActivity, R.string.record_fail, 0, Gravity.CENTER)
                    triggerResend(this@ChatMsgActivity)
                }
            })
        // The mic icon and mask change only when the recorder actually started.
        if (result) {
            if (isChatroom) {
                micButton!!.setImageResource(R.drawable.chatroom_ic_input_stop_voice)
            } else {
                micButton!!.setImageResource(R.drawable.ic_input_stop_voice)
            }

            loadingBar!!.progress = 0
            maskView!!.visibility = View.VISIBLE
        }
        return result
    }

    fun cancelRecording() {
        delayHandler!!.sendEmptyMessage(MSG_REFRESH)
        showBottomLayout(CODE_102)
        loadingBar!!.progress = 0
    }



    fun initRecordHelper() {
        scheduleStickerTask(CODE_99)
        loadMoreMessages()
        chatService = ChatMessageService(requestListener)
    }

    fun clearPendingMessages() {
        // Both MAX_RETRY and MSG_SHOW_BAR are removed from autoScrollHandler, so neither can fire
        // after this call.
        autoScrollHandler.removeMessages(MAX_RETRY)
        autoScrollHandler.removeMessages(MSG_SHOW_BAR)
    }

    /**
     * 初始化界面控件
     */
    fun initMessageList() {


        messageList = findViewById<HeaderRecyclerView>(R.id.message_list)
        messageAdapter = ChatMessageAdapter(this, mHttp, isChatroom, messageList)

        val _this = this

        messageAdapter!!.setItemClickListener(View.OnClickListener { v ->
            onRefreshClick(_this, v)
        })

        refreshLayout = findViewById<VerticalSwipeRefreshLayout>(R.id.List_refreshLayout)
        // Chatrooms get no pull-to-refresh listener.
        if (!isChatroom) {
            refreshLayout!!.setOnRefreshListener { direction ->
                onSwipeRefresh(_this, direction)
            }
        }

        messageList!!.setAdapter(messageAdapter)

        // 初始化消息列表布局管理器
        val mLayoutManager: LinearLayoutManager = SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = false
        // stackFromEnd keeps the newest messages at the bottom when the list is shorter than the
        // screen.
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
                visibleCalculator!!.onScrolled(getCurrentPosition(_this))
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                applyPanelState(_this, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        setChatType(_this, getMaxCount())
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        visibleCalculator!!.onScrollStateIdle()
                    }
                }

                val manager = messageList!!.layoutManager as? LinearLayoutManager
                // Reaching the top item after any scroll state change triggers triggerCheckState.
                if (manager?.findFirstVisibleItemPosition() == 0) {
                    triggerCheckState(_this)
                }
            }
        })
    }


    /**
     * 结束录音
     */
    fun finishRecording() {
        // The animator must already exist, because hideAnimator is used with !! here.
        audioRecorder!!.stop()
        loadingBar!!.progress = 0
        hideAnimator!!.scaleX(1f).scaleY(1f).setDuration(10).start()
        if (isChatroom) {
            micButton!!.setImageResource(R.drawable.chatroom_ic_input_voice)
        } else {
            micButton!!.setImageResource(R.drawable.ic_input_voice)
        }

        maskView!!.visibility = View.GONE
        dividerView!!.visibility = View.GONE
        messageAdapter!!.resume()
        flushWaitingMessages()
    }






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
        // callSendSticker, so the header view is never added while the list is being refreshed.
        if (loadTask != null && loadTask!!.status != AsyncTask.Status.FINISHED) {
            messageList!!.postDelayed(
                object :Runnable{
                    override fun run() {
                        callSendSticker(this@ChatMsgActivity,sticker,checked)
                    }

                },
                200)
            LogUtils.logDebug(TAG, "return for waiting update finish")
            return
        }
        // cachedChatId holds the time of the last send attempt, not a chat id; a new sticker
        // within 500 ms of that attempt is dropped.
        if (System.currentTimeMillis() - cachedChatId < 500) {
            LogUtils.logDebug(TAG, "return for send sticker in 300")
            return
        }
        // When checked is false, a listener is passed so that a size lookup can resend through
        // callSendSticker with checked set to true, using the fetched sticker on success and the
        // original one on failure.
        var stickerSizePx = StickerUtils.getStickerSize(
            sticker, if (checked) null else object : HttpAPI.Listener<StickerDto>() {
                override fun onSuccess(result: StickerDto?, resultJson: String?) {
                    super.onSuccess(result, resultJson)
                    callSendSticker(this@ChatMsgActivity,result,true)
                }

                override fun onFail(error: HttpError) {
                    super.onFail(error)
                    callSendSticker(this@ChatMsgActivity,sticker,true)
                }
            })
        // With checked set, a missing size falls back to a 220 dp square instead of waiting again,
        // which stops the retry loop after one extra pass.
        if (stickerSizePx == null && checked) {
            stickerSizePx = IntArray(2)
            stickerSizePx[0] = DensityUtils.dp2px(220f)
            stickerSizePx[1] = DensityUtils.dp2px(220f)
            LogUtils.logDebug(TAG, "toPreSendSticker force send with " + stickerSizePx[0] + " * " + stickerSizePx[1])
        }
        if (stickerSizePx != null) {
            pendingSticker = sticker
            LogUtils.logDebug(TAG, "stickerSizePx = " + stickerSizePx[0] + ", " + stickerSizePx[1])
            val padding = DensityUtils.dip2px(SameApplication.appContext, 30f)

            // The adapter stays paused until finishRecording resumes it.
            messageAdapter!!.pause()
            if (contentLayout == null) {
                contentLayout =
                    LayoutInflater.from(this).inflate(R.layout.list_message_item_top_tips, null) as ViewGroup
            }
            // The header height is the sticker height plus 30 dp, so the float sticker preview has
            // room above the first message.
            contentLayout!!.findViewById<View>(R.id.paddingView).layoutParams.height =
                stickerSizePx[1] + padding
            // The header goes in at position 0, and scrolling to offset 0 shows it under the
            // floating sticker view.
            messageList!!.addHeaderView(contentLayout)
            val manager = messageList!!.layoutManager as LinearLayoutManager?
            manager!!.scrollToPositionWithOffset(0, 0)
            floatStickerView!!.visibility = View.VISIBLE
            val photo = StickerUtils.getStickerUri(pendingSticker)
            // The image is evicted first so that a sticker whose file was replaced under the same
            // uri is drawn fresh.
            Fresco.getImagePipeline().evictFromCache(photo)
            floatStickerView!!.setStickerUri(photo, stickerSizePx)
        } else {
            LogUtils.logDebug(TAG, "toPreSendSticker stop and waiting for imageInfo request")
        }
        // These controls change even when the size is still pending, so the input stays locked
        // while the lookup runs.
        cancelView!!.visibility = View.VISIBLE
        confirmView!!.visibility = View.VISIBLE
        cancelView!!.setOnClickListener(EmptyClickListener())
        moreButton!!.isEnabled = false
        emojiButton2!!.isEnabled = false
        inputEdit!!.isEnabled = false
        // The typed text is kept in savedInputText because the field is reused for a caption.
        savedInputText = inputEdit!!.text.toString()
        inputEdit!!.setHint(R.string.add_caption)
        inputEdit!!.setText(null)
        updateHintView()
    }
    fun sendEditingFloatSticker() {
        LogUtils.logDebug(TAG, "trySendEditingFloatSticker")
        // The attempt time is stored before the duplicate check, so a rejected repeat still
        // restarts the 500 ms window in preSendSticker.
        cachedChatId = System.currentTimeMillis()
        // This compares by reference, so the same StickerDto object is never sent twice in a row;
        // an equal but separate object passes.
        if (lastSentSticker === pendingSticker) {
            LogUtils.logDebug(TAG, "trySendEditingFloatSticker fail on duplicate sending")
            return
        }
        lastSentSticker = pendingSticker
        // lastSentSticker is cleared on this path so that the same sticker can be tried again
        // later.
        if (lastLoadedCount >= 0 && !canAddSticker) {
            LogUtils.logDebug(TAG, "trySendEditingFloatSticker return on message can't add toast")
            lastSentSticker = null
            return
        }
        // A positive id means the sticker already exists on the server; otherwise its photo is a
        // local path that is uploaded first.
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
                        onStickerSent(this@ChatMsgActivity, false)
                    }

                    override fun onSuccess(result: UploadResultDto?, resultJson: String?) {
                        super.onSuccess(result, resultJson)
                        if (result == null) return
                        LogUtils.logDebug(TAG, "photo url :" + result.url)
                        // The user may have cancelled during the upload, which leaves
                        // pendingSticker null; the result is then ignored.
                        if (pendingSticker == null) return
                        pendingSticker!!.photo = result.url
                        pendingSticker!!.setThumb(result.url)
                        // 本地生成的临时 id，使其按已上传的贴纸发送
                        pendingSticker!!.id = RandomUtils.randomInt(99999999, 199999999).toLong()
                        sendUploadedSticker(this@ChatMsgActivity)
                    }
                },
                true
            )
        }
    }


}
