/*
 * Binds gifts into item_gift rows and keeps one checked gift. check moves the checked flag from
 * the previous position to the new one and refreshes both rows, and convert shows each row's flag
 * as its selected state. convert also resets what recycled rows carry over, then adds the
 * decoration icon and VIP pricing for gifts with an attribute.
 */
package com.qualavan.latest.gift

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.qualavan.android.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.latest.data.Gift
import com.qualavan.latest.util.addStrikeThroughLine

import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.RecyclerView
import com.qualavan.latest.widget.RecyclerViewAttachable

class GiftAdapter : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_gift), RecyclerViewAttachable {

    // a page of the gift pager shows the items: the adapter binds them with that page's context
    override fun setRecyclerView(recyclerView: RecyclerView) = onAttachedToRecyclerView(recyclerView)

    /**
     * Starts at 0, so the first check clears row 0's flag; data must hold both positions or the
     * indexing throws.
     */
    private var selectedPosition = 0

    fun check(position: Int): Gift {
        // Clearing before setting means checking the current position again leaves it checked.
        data[selectedPosition].checked = false
        notifyItemChanged(selectedPosition)

        data[position].checked = true
        notifyItemChanged(position)

        selectedPosition = position
        return data[position]
    }

    override fun convert(holder: BaseViewHolder, item: Gift) {
        holder.itemView.isSelected = item.checked

        holder.setText(R.id.name, item.name)
                .setText(R.id.coins, context.getString(R.string.gift_listing_gold, item.price))

        Glide.with(context).load(item.iconUrl).into(holder.getView<ImageView>(R.id.icon))

        val decorationView = holder.getView<ImageView>(R.id.decoration)
        val attribute = item.attribute

        // Views are recycled, so vipInto, the coin colour and decoration are reset before binding.
        val coinsView = holder.getView<TextView>(R.id.coins)
        // The first bind stores the original colours as a tag, so later binds can undo the free
        // branch's recolouring.
        val coinColors = (coinsView.getTag(R.id.coins) as? ColorStateList)
                ?: coinsView.textColors.also { coinsView.setTag(R.id.coins, it) }
        coinsView.setTextColor(coinColors)
        holder.setVisible(R.id.vipInto, false)
        // Cancels any pending decoration load so a previous item's icon cannot land on this row.
        Glide.with(context).clear(decorationView)
        decorationView.visibility = View.GONE

        if (attribute != null) {
            // E.g. price 100 and VIP price 80 shows 80 beside 100 struck through; equal prices
            // show only the normal price.
            if (item.price != item.isVipPrice) {
                // A VIP price of zero shows the gift as free
                if (item.isVipPrice == 0) {
                    holder.setVisible(R.id.vipInto, false)
                            .setTextColor(R.id.coins, context.getColor(R.color.text))
                            .setText(R.id.coins, R.string.text_gift_free)
                } else {
                    holder.setVisible(R.id.vipInto, true)
                            .setText(R.id.presentPrice, item.isVipPrice.toString())
                            .setText(R.id.price, item.price.toString())
                    holder.getView<TextView>(R.id.price).addStrikeThroughLine()
                }
            }
            decorationView.visibility = View.VISIBLE
            Glide.with(context).load(attribute.icon).into(decorationView)
        }
    }
}
