/*
 * Shows a draft preview built from an inflated layout with an icon, summary text, cancel icon,
 * picture list and two video progress bars. Each show method makes this view visible and turns on
 * only the children it uses. hide() sets this view and each direct child to GONE, so a later show
 * call starts with nothing from earlier content visible. The showIconAndSummary overloads load the
 * icon from a resource, a URL or a bitmap, and showPic shows either a horizontal picture list or
 * one decoded image. showVideoProgress drives the progress bars and the summary text, and cancel
 * clicks and per-picture taps go to OnCancelListener.
 */
package com.qualavan.android.v2.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.ImageUtils
import com.qualavan.android.R
import com.qualavan.android.activity.ChannelInfoBottomInputFragment
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.adapter.sectionview.SectionAdapter
import com.qualavan.android.adapter.sectionview.SectionViewHolderType
import com.qualavan.android.http.DraftDatas
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.channel.SkinChannelConstraintLayout
import com.qualavan.android.widget.channel.SkinChannelImageView
import com.qualavan.android.widget.channel.SkinChannelTextView
import com.qualavan.android.widget.listview.SameRecyclerView
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView

class SenseDraftPreviewView : SkinChannelConstraintLayout, View.OnClickListener {


    /**
     * Host hooks for cancelling the whole preview and for a tap on one picture, passed by its
     * path.
     */
    interface OnCancelListener {
        fun onCancel()
        fun onCancelOnePic(path: String)
    }

    /**
     * Only the cancel icon gets a click listener here; taps on list items come through the section
     * listener set in showPic.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int?) : super(context, attrs, defStyleAttr
            ?: 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_media_draft_preview, this, true)
        findViewById<SkinChannelImageView>(R.id.media_cancel_preview_tv).setOnClickListener(this);
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * Goes through direct children only and skips those already GONE.
     */
    private fun hideChildren() {
        children.forEach { it ->
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }
    }

    var onCancelClickListener: OnCancelListener? = null
    /**
     * Created lazily by initRecycle on the first non-empty picture list, then reused.
     */
    var mAdapter: SectionAdapter? = null

    private fun initRecycle() {
        findViewById<SameRecyclerView>(R.id.media_pic_list).setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        mAdapter = SectionAdapter(context, 1)
        findViewById<SameRecyclerView>(R.id.media_pic_list).setAdapter(mAdapter)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.media_cancel_preview_tv -> {
                onCancelClickListener?.onCancel()
            }
        }
    }

    /**
     * After hide, each child must be shown again by a show method; for example, showPic with a
     * list shows the list and cancel icon but leaves the summary hidden.
     */
    fun hide() {
        visibility = View.GONE
        hideChildren()
    }

    fun showIconAndSummary(icon: Int, summary: String) {
        findViewById<SvgSimpleDraweeView>(R.id.media_icon_iv).setActualImageResource(icon)
        findViewById<SkinChannelTextView>(R.id.media_summary_tv).setText(summary);
        showIconAndSummaryUI()
    }

    fun showIconAndSummary(iconUrl: String, summary: String) {
        findViewById<SvgSimpleDraweeView>(R.id.media_icon_iv).setImageURI(iconUrl)
        findViewById<SkinChannelTextView>(R.id.media_summary_tv).setText(summary);
        showIconAndSummaryUI()
    }


    /**
     * A null icon keeps whatever image the icon view already had; the summary is always set, even
     * to null.
     */
    fun showIconAndSummary(icon: Bitmap?, summary: String?) {
        if (null != icon) {
            findViewById<SvgSimpleDraweeView>(R.id.media_icon_iv).setImageBitmap(icon)
        }
        findViewById<SkinChannelTextView>(R.id.media_summary_tv).setText(summary);
        showIconAndSummaryUI()
    }

    /**
     * The cancel icon is shown before the method checks whether there is any picture to show.
     */
    fun showPic(picItem: DraftDatas.PicDraftItem) {
        visibility = View.VISIBLE
        findViewById<SkinChannelImageView>(R.id.media_cancel_preview_tv).setVisibility(View.VISIBLE);

        if (picItem.isImgListNotEmpty()) {
            if (null == mAdapter) {
                initRecycle()
            }
            findViewById<SameRecyclerView>(R.id.media_pic_list).setVisibility(View.VISIBLE)
            // The list is stored under the same section key FastDraftPreviewView uses.
            mAdapter!!.setSectionData(Section.SectionBuilder<String>().setItems(picItem.getImgPaths(), SectionViewHolderType.TYPE_CHANNEL_DRAFT_PIC_ITEM)
                    .setListener(object : Section.SectionClickListener<String>() {
                        // Only the host is told; no row change is sent to the RecyclerView here.
                        override fun onItemClick(view: View?, item: String?, position: Int) {
                            // 回调
                            if (item != null) {
                                onCancelClickListener?.onCancelOnePic(item)
                            }
                        }
                    })
                    .build())
        }else if (StringUtils.isNotEmpty(picItem.original_image_path)) {
            // A single original image goes into the icon view, decoded on the calling thread to an
            // iconSize by iconSize target.
            findViewById<SvgSimpleDraweeView>(R.id.media_icon_iv).setVisibility(VISIBLE);
            val bitmap = ImageUtils.decodeSampledBitmap(picItem.original_image_path, null, true, ChannelInfoBottomInputFragment.iconSize, ChannelInfoBottomInputFragment.iconSize);
            findViewById<SvgSimpleDraweeView>(R.id.media_icon_iv).setImageBitmap(bitmap)
        }
    }

    /**
     * Shared by all three showIconAndSummary overloads; it leaves the picture list and progress
     * bars as they are.
     */
    private fun showIconAndSummaryUI() {
        visibility = View.VISIBLE
        findViewById<SvgSimpleDraweeView>(R.id.media_icon_iv).setVisibility(VISIBLE);
        findViewById<SkinChannelTextView>(R.id.media_summary_tv).setVisibility(VISIBLE);
        findViewById<SkinChannelImageView>(R.id.media_cancel_preview_tv).setVisibility(VISIBLE);
    }

    /**
     * For 0 to 99 both bars are made visible, and at 100 they are hidden; for example, 42 shows
     * them at 42 and 100 hides them. Any other value leaves visibility unchanged.
     */
    fun showVideoProgress(sharePercentage: Int, stateStr: String) {
        if (sharePercentage in 0..99) {
            // Only video_progress is checked, because the rotating bar is always switched together
            // with it.
            if (findViewById<ProgressBar>(R.id.video_progress).getVisibility() != View.VISIBLE) {
                findViewById<ProgressBar>(R.id.video_progress).setVisibility(View.VISIBLE)
                findViewById<ProgressBar>(R.id.video_rotate_progress).setVisibility(View.VISIBLE)
            }
        } else if (sharePercentage == 100) {
            findViewById<ProgressBar>(R.id.video_progress).setVisibility(View.GONE)
            findViewById<ProgressBar>(R.id.video_rotate_progress).setVisibility(View.GONE)
        }
        // A negative percentage is raised to 0 before it reaches the bar.
        findViewById<ProgressBar>(R.id.video_progress).setProgress(Math.max(0, sharePercentage))
        // stateStr replaces the summary text on every call, whatever the percentage.
        findViewById<SkinChannelTextView>(R.id.media_summary_tv).setText(stateStr)
    }
}
