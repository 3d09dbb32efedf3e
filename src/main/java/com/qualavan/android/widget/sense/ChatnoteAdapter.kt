/*
 * RecyclerView adapter for chat log rows. The init block maps each ChatLog type ordinal to a left
 * or right layout, with unknown and file messages reusing the text layouts. convert fills the
 * shared header, hides the sender name for grouped messages and switches between the plain content
 * view and the liked layout. It then binds text, file, image or video content by type. Width
 * limits come from the screen width when the adapter is created.
 */
package com.qualavan.android.widget.sense

import android.net.Uri
import android.text.util.Linkify
import android.widget.ImageView
import android.widget.TextView
import com.qualavan.android.R
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R as AppR
import com.qualavan.android.activity.VideoPlayActivity
import com.qualavan.android.bean.ChatLog
import com.qualavan.latest.data.ChatnoteSetting
import com.qualavan.latest.util.SameUtils
import com.qualavan.latest.util.getFriendlyTimeSpanByNow
import com.qualavan.latest.util.isFalse
import com.qualavan.latest.widget.EllipsizeTextView
import com.qualavan.latest.widget.RoundedCorner
import app.image.ImageBinder
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

class ChatnoteAdapter : BaseMultiItemQuickAdapter<ChatLog, BaseViewHolder>() {
    var chatnoteSetting: ChatnoteSetting? = null
    init {

        addItemType(ChatLog.ChatLogType.UNKNOW_LEFT.ordinal, AppR.layout.item_chatnote_text_left)
        addItemType(ChatLog.ChatLogType.UNKNOW_RIGHT.ordinal, AppR.layout.item_chatnote_text_right)

        addItemType(ChatLog.ChatLogType.TEXT_LEFT.ordinal, AppR.layout.item_chatnote_text_left)
        addItemType(ChatLog.ChatLogType.TEXT_RIGHT.ordinal, AppR.layout.item_chatnote_text_right)
        addItemType(ChatLog.ChatLogType.FILE_LEFT.ordinal, AppR.layout.item_chatnote_text_left)
        addItemType(ChatLog.ChatLogType.FILE_RIGHT.ordinal, AppR.layout.item_chatnote_text_right)
        addItemType(ChatLog.ChatLogType.IMAGE_LEFT.ordinal, AppR.layout.item_chatnote_image_left)
        addItemType(ChatLog.ChatLogType.IMAGE_RIGHT.ordinal, AppR.layout.item_chatnote_image_right)
        addItemType(ChatLog.ChatLogType.VIDEO_LEFT.ordinal, AppR.layout.item_chatnote_video_left)
        addItemType(ChatLog.ChatLogType.VIDEO_RIGHT.ordinal, AppR.layout.item_chatnote_video_right)
    }

    /**
     * Strips the 上午 and 下午 markers and the colon, then parses the rest, so "下午3:45" gives 345. Any
     * other text left behind makes toInt throw NumberFormatException.
     */
    fun getTime(time: String): Int {
        return time.replace("上午", "").replace("下午", "").replace(":", "").toInt()
    }

    public override fun convert(holder: BaseViewHolder, item: ChatLog) {
        try {
            holder
                .setText(R.id.time, item.chatAt.getFriendlyTimeSpanByNow())
                .setText(AppR.id.name, Uri.decode(item.nickname))
            //同一个人连续发言时去掉重复的名称
            val itemPos = holder.adapterPosition
            // adapterPosition is -1 when the holder has no bound position, and that also takes the
            // else branch.
            if (itemPos > 0) {
                try {
                    val lastItem = getItem(itemPos - 1)
                    // The name is hidden when the previous row has the same nickname and its
                    // chatAt is at most 180 earlier, or when showNickname is false. For example,
                    // chatAt 1000 then 1150 from one sender gives 150, so the name is hidden.
                    holder.setGone(AppR.id.name, ((item.chatAt - lastItem.chatAt) <= 180L && item.nickname == lastItem.nickname) || item.showNickname.isFalse())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                holder.setGone(AppR.id.name, item.showNickname.isFalse())
                holder.setVisible(R.id.time, true)
            }
            holder.setGone(R.id.time, true)

            // Rows with likes show contentLayout with the like count and bind into likeContent,
            // while other rows show content. Both branches set both views because recycled holders
            // keep their earlier visibility.
            if(item.likes>0){
                holder.setVisible(com.qualavan.android.R.id.contentLayout,true)
                holder.setGone(com.qualavan.android.R.id.content,true)
                holder.setText(AppR.id.likeTxt,context.getString(AppR.string.likeNum,item.likes))
            }else{
                holder.setVisible(com.qualavan.android.R.id.content,true)
                holder.setGone(com.qualavan.android.R.id.contentLayout,true)
            }
            when (item.itemType) {
                ChatLog.ChatLogType.TEXT_LEFT.ordinal, ChatLog.ChatLogType.TEXT_RIGHT.ordinal -> {
                    val textView =
                        holder.getView<EllipsizeTextView>(if(item.likes>0) AppR.id.likeContent else com.qualavan.android.R.id.content)
                    textView.text = item.content
                    // Text containing "http" is capped at the narrower link width and two lines,
                    // and other text gets the bubble width and no line limit. Both are reset on
                    // each bind because holders are reused.
                    if (item.content.contains("http")) {
                        textView.maxWidth = maxLinkWidth
                        textView.maxLines = 2
                    } else {
                        textView.maxWidth = maxBubbleWidth
                        textView.maxLines = Integer.MAX_VALUE
                    }
                    // Turns recognised links in the text into clickable spans handled by
                    // BetterLinkMovementMethod.
                    BetterLinkMovementMethod.linkify(Linkify.ALL, textView)
                }
                ChatLog.ChatLogType.FILE_LEFT.ordinal, ChatLog.ChatLogType.FILE_RIGHT.ordinal -> {

                    val textView =
                        holder.getView<EllipsizeTextView>(if(item.likes>0) AppR.id.likeContent else com.qualavan.android.R.id.content)

                    // A blank or null fileName falls back to the raw content, which is also the
                    // URL opened on click.
                    val showName = if (!item.fileName.isNullOrBlank()) item.fileName else item.content

                    textView.text = showName
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if(item.itemType==ChatLog.ChatLogType.FILE_LEFT.ordinal) AppR.drawable.icon_msg_file_left else AppR.drawable.icon_msg_file_right,
                        0,
                        0,
                        0
                    )
                    textView.maxWidth = maxLinkWidth
                    textView.maxLines = 2
                    textView.setOnClickListener {
                        SameUtils.openUrl(context, item.content)
                    }
                }
                ChatLog.ChatLogType.IMAGE_LEFT.ordinal, ChatLog.ChatLogType.IMAGE_RIGHT.ordinal -> {
                    val imageView =holder.getView<ImageView>(if(item.likes>0) AppR.id.likeContent else com.qualavan.android.R.id.content)
                    // The image URL is the content itself, and RoundedCorner gets a 4dp radius
                    // plus the max and min image sizes.
                    Glide.with(context).load(item.content)
                        .transform(
                            RoundedCorner(
                                ConvertUtils.dp2px(4f),
                                maxImageSize,
                                minImageSize
                            )
                        ).into(imageView)
                    imageView.setOnClickListener {
                        ImageBinder.showImage(context, imageView, item.content)
                    }
                }
                ChatLog.ChatLogType.VIDEO_LEFT.ordinal, ChatLog.ChatLogType.VIDEO_RIGHT.ordinal -> {
                    val imageView =holder.getView<ImageView>(if(item.likes>0) AppR.id.likeContent else com.qualavan.android.R.id.content)
                    // A missing or empty cover falls back to loading the video URL itself as the
                    // thumbnail, while the click always plays content.
                    Glide.with(context).load(
                        if (item.cover.isNullOrEmpty()) item.content else item.cover
                    )
                        .transform(
                            RoundedCorner(
                                ConvertUtils.dp2px(4f),
                                maxImageSize,
                                minImageSize
                            )
                        ).into(imageView)
                    imageView.setOnClickListener {
                        VideoPlayActivity.start(context, item.content)
                    }
                }
                else -> {
                    val textView = holder.getView<TextView>(if(item.likes>0) AppR.id.likeContent else com.qualavan.android.R.id.content)
                    textView.maxWidth = maxBubbleWidth
                    textView.maxLines = Integer.MAX_VALUE
                    // Unknown types with blank content show a fixed placeholder label instead of
                    // an empty bubble.
                    textView.text = if (item.content.isNullOrBlank()) "未知消息类型" else item.content
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Computed once when the adapter is built. On a 1080-pixel-wide screen this gives 720 for
     * bubbles, 648 for links, and 432 and 180 for the image bounds.
     */
    private val maxBubbleWidth = ScreenUtils.getScreenWidth() * 2 / 3
    private val maxLinkWidth = ScreenUtils.getScreenWidth() * 3 / 5
    private val maxImageSize = ScreenUtils.getScreenWidth() * 2 / 5
    private val minImageSize = ScreenUtils.getScreenWidth() * 1 / 6
}
