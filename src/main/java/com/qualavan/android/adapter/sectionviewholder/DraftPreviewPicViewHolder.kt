/*
 * Shows one draft picture in a section list row and forwards taps on its cancel control to the
 * section's click listener. On bind, mData is passed to ImageUtils.decodeBitmapFromFile, and the
 * resulting bitmap is set on the drawee view.
 */
package com.qualavan.android.adapter.sectionviewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.facebook.drawee.view.SimpleDraweeView
import com.qualavan.android.R
import com.qualavan.android.activity.ChannelInfoBottomInputFragment
import com.qualavan.android.adapter.sectionview.BaseViewHolder
import com.qualavan.android.adapter.sectionview.SectionEntity
import app.share.ImageUtils

class DraftPreviewPicViewHolder(context: Context?, parent: ViewGroup) : BaseViewHolder<String>(context, parent, R.layout.item_draft_preview_pic) {

    private var mImgSdv: SimpleDraweeView = itemView.findViewById(R.id.draft_pic_sdv)

    init {
        // The lambda reads mData and mPos when the tap happens, so it reports the row most
        // recently bound to this holder, not the one bound at construction.
        itemView.findViewById<View>(R.id.draft_pic_cancel).setOnClickListener { v -> if (mSection != null) mSection?.clickListener?.onItemClick(v, mData, mPos) }
    }

    override fun onBindData(pos: Int, sectionPos: Int, section: SectionEntity<String>) {
        super.onBindData(pos, sectionPos, section)
        // super.onBindData must run first because the decode reads mData; the same width constant
        // is passed for both size arguments.
        mImgSdv.setImageBitmap(ImageUtils.decodeBitmapFromFile(mData, null, true, ChannelInfoBottomInputFragment.USER_AVATAR_WIDTH, ChannelInfoBottomInputFragment.USER_AVATAR_WIDTH))
    }
}
