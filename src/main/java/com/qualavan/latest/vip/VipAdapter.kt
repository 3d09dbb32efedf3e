/*
 * Single-choice list of recharge options: check moves the checked flag and refreshes the old and
 * new rows, and convert draws each row's selection, texts and prices. The VIP-centre layout also
 * strikes through the original price.
 */
package com.qualavan.latest.vip

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.latest.data.Recharge
import com.qualavan.android.R

class VipAdapter(private val isVipCenter: Boolean = false) :
        BaseQuickAdapter<Recharge, BaseViewHolder>(if (isVipCenter) R.layout.vip_recharge_item2 else R.layout.vip_recharge_item) {
    /**
     * Starts at 0, so the first check clears item 0, which must exist.
     */
    private var selectedPosition = 0

    fun check(selectedPosition: Int): Recharge {
        // Both indices must be within data or this throws. Checking the current position clears
        // it, then sets it again.
        data[this.selectedPosition].checked = false
        notifyItemChanged(this.selectedPosition)
        data[selectedPosition].checked = true
        notifyItemChanged(selectedPosition)
        this.selectedPosition = selectedPosition
        return data[selectedPosition]
    }

    public override fun convert(holder: BaseViewHolder, item: Recharge) {
        holder.itemView.isSelected = item.checked
        holder.setText(R.id.name, item.desc)
                .setText(R.id.price, context.getString(R.string.item_price_value, item.price))
                .setText(R.id.original_price, context.getString(R.string.strike_before, item.originalPrice))
                .setText(R.id.memo, item.subtitle).setVisible(R.id.memo, item.subtitle.isNotEmpty())
        if (isVipCenter) {
            // Assigning flags replaces any existing paint flags with only these two.
            holder.getView<TextView>(R.id.original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }
}
