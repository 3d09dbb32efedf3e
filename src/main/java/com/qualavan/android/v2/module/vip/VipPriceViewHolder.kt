/*
 * Holder that binds one VipData to a ChargeItemView and forwards taps to the section listener with
 * the item and its position. When binding, it also replays that click for the position stored in
 * VipDialog.selectPos, so the dialog selects it without a user tap.
 */
package com.qualavan.android.v2.module.vip

import android.content.Context
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.adapter.sectionview.SectionViewHolder
import com.qualavan.android.v2.module.vip.http.VipData

class VipPriceViewHolder(context: Context) : SectionViewHolder<VipData>(
    context, ChargeItemView(context)
) {
    init {
        itemView.setOnClickListener {
            mSection?.listener?.onItemClick(itemView, mData, mPos)
        }
    }

    override fun onBindData(pos: Int, viewType: Int, section: Section<VipData>) {
        super.onBindData(pos, viewType, section)
        val chargeItemView = itemView as? ChargeItemView
        if (chargeItemView != null) {
            // mData is assumed non-null once super.onBindData has run.
            chargeItemView.setData(mData!!)
            // Rebinding the already selected card sends the same itemView again, which VipDialog's
            // listener ignores.
            if (VipDialog.selectPos == pos) {
                mSection?.listener?.onItemClick(itemView, mData, mPos)
            }
        }
    }
}
