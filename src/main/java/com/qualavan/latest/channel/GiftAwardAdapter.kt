/*
 * Shows selectable gifts with their name, price and icon, and moves a single checked mark between
 * rows through check.
 */
package com.qualavan.latest.channel

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.Gift

class GiftAwardAdapter : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_gift_select) {

    private var selectedPosition = 0;

    /**
     * Unchecks the previous position, checks the new one, redraws both rows and returns the newly
     * selected gift. Because selectedPosition starts at 0, the first call always clears item 0.
     */
    fun check(position: Int): Gift {
        data[selectedPosition].checked = false
        notifyItemChanged(selectedPosition)
        data[position].checked = true
        notifyItemChanged(position)
        selectedPosition = position
        return data[selectedPosition]
    }

    override fun convert(holder: BaseViewHolder, item: Gift) {
        // The row's selected state mirrors checked, so the notifications sent by check restyle
        // both rows.
        holder.itemView.isSelected = item.checked
        holder.setText(R.id.username, item.name)
            .setText(R.id.giftPrice, context.getString(R.string.money_mao, item.price))
        Glide.with(context).load(item.iconUrl).into(holder.getView<ImageView>(com.qualavan.android.R.id.icon))
    }
}
