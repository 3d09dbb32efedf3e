/*
 * Shows a draft preview either as a single thumbnail image or as a horizontal list of picture
 * paths, and updateState switches which of the two is visible. showBitmap, showImage and the
 * single-image branch of showPic put an image into the thumbnail and select STATE_IMG. A non-empty
 * picture list in showPic selects STATE_MULTI and fills an adapter that is created on first use
 * and reused afterwards. Taps on the cancel icon, on the thumbnail and on list items are passed to
 * the host through the Callback it sets.
 */
package com.qualavan.android.v2.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.ImageUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.qualavan.android.R
import com.qualavan.android.activity.ChannelInfoBottomInputFragment
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.adapter.sectionview.SectionAdapter
import com.qualavan.android.adapter.sectionview.SectionViewHolderType
import com.qualavan.android.http.DraftDatas
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.widget.listview.SameRecyclerView

class FastDraftPreviewView : ConstraintLayout, View.OnClickListener {


    /**
     * Host hooks: cancel of the whole preview, a tap on the thumbnail, and removal of one picture,
     * identified by its path.
     */
    interface Callback {
        fun onCancel()
        fun onClickThumb()
        fun onCancelOnePic(path: String)
    }

    /**
     * State codes read by updateState; any other value leaves every child's visibility as it was.
     */
    companion object {
        const val STATE_TXT = 1
        const val STATE_IMG = 2
        const val STATE_MULTI = 3
        const val STATE_VIDEO_ERROR = 4
    }

    var callback: Callback? = null

    /**
     * The layout is inflated straight into this view, so the findViewById calls below already find
     * its children; a null defStyleAttr becomes 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int?) : super(context, attrs, defStyleAttr
            ?: 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_fast_draft_preview, this, true)
        findViewById<ImageView>(R.id.fast_cancel_preview_tv).setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * The cancel icon shares the list's visibility, so updateState shows it only in STATE_MULTI.
     */
    private fun setListVisibility(visibility: Int) {
        findViewById<SameRecyclerView>(R.id.fast_pic_list).setVisibility(visibility)
        findViewById<ImageView>(R.id.fast_cancel_preview_tv).setVisibility(visibility)
    }

    var mAdapter: SectionAdapter? = null

    /**
     * Runs only while mAdapter is null, so the layout manager and adapter are set once and later
     * showPic calls replace section data on the same adapter.
     */
    private fun initRecycle() {
        findViewById<SameRecyclerView>(R.id.fast_pic_list).setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        mAdapter = SectionAdapter(context, 1)
        findViewById<SameRecyclerView>(R.id.fast_pic_list).setAdapter(mAdapter)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fast_cancel_preview_tv -> {
                callback?.onCancel()
                // The same section key is used when the picture list is filled in showPic;
                // removing it clears the list.
                mAdapter?.removeSection(SectionViewHolderType.TYPE_CHANNEL_DRAFT_PIC_ITEM)
            }
            R.id.fast_preview_thumb_sdv -> {
                callback?.onClickThumb()
            }
        }
    }

    /**
     * The thumbnail is updated either way, and the view then switches to STATE_IMG, so the
     * thumbnail is shown even when bitmap is null.
     */
    fun showBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setImageURI("")
        } else {
            findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setImageBitmap(bitmap)
        }
        updateState(STATE_IMG)
    }

    fun showImage(url: String?) {
        findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setImageURI(url)
        updateState(STATE_IMG)
    }

    /**
     * The whole view is made visible first; if the picture list is empty and original_image_path
     * is empty too, nothing else changes and the previous state stays.
     */
    fun showPic(picItem: DraftDatas.PicDraftItem) {
        visibility = View.VISIBLE
        if (picItem.isImgListNotEmpty()) {
            if (null == mAdapter) {
                initRecycle()
            }
            // The list is stored under this section key, which onClick relies on to remove it.
            mAdapter!!.setSectionData(Section.SectionBuilder<String>().setItems(picItem.getImgPaths(), SectionViewHolderType.TYPE_CHANNEL_DRAFT_PIC_ITEM)
                    .setListener(object : Section.SectionClickListener<String>() {
                        // The tapped path goes to the host first, then the RecyclerView is told
                        // that the row at position was removed.
                        override fun onItemClick(view: View?, item: String?, position: Int) {
                            if (item != null) {
                                callback?.onCancelOnePic(item)
                            }
                            mAdapter?.notifyItemRemoved(position)
                        }
                    })
                    .build())
            updateState(STATE_MULTI)
        }else if (StringUtils.isNotEmpty(picItem.original_image_path)) {
            updateState(STATE_IMG)
            // The file is decoded on the calling thread, sampled to an iconSize by iconSize
            // target.
            val bitmap = ImageUtils.decodeSampledBitmap(picItem.original_image_path, null, true, ChannelInfoBottomInputFragment.iconSize, ChannelInfoBottomInputFragment.iconSize);
            findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setImageBitmap(bitmap)
        }
    }

    /**
     * Maps a state to thumbnail and list visibility: STATE_TXT hides both, STATE_IMG shows only
     * the thumbnail, STATE_MULTI shows only the list and its cancel icon, and STATE_VIDEO_ERROR
     * matches STATE_IMG but also resets the thumbnail image.
     */
    fun updateState(state: Int) {
        when (state) {
            STATE_TXT -> {
                setThumbVisibility(View.GONE)
                setListVisibility(View.GONE)
            }
            STATE_IMG -> {
                setThumbVisibility(View.VISIBLE)
                setListVisibility(View.GONE)
            }
            STATE_MULTI -> {
                setThumbVisibility(View.GONE)
                setListVisibility(View.VISIBLE)
            }
            STATE_VIDEO_ERROR -> {
                setThumbVisibility(View.VISIBLE)
                setListVisibility(View.GONE)
                findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setImageURI("")
            }
        }
    }

    private fun setThumbVisibility(visibility: Int) {
        findViewById<SimpleDraweeView>(R.id.fast_preview_thumb_sdv).setVisibility(visibility)
    }

}
