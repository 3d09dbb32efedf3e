/*
 * Binds each Recharge to an item_recharge row: subtitle goes in the price view and coins in the
 * title, the formatted price goes on the button, the tag shows only when subtitle is non-empty,
 * and Glide loads the icon.
 */
package com.qualavan.latest.recharge

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.Recharge

class RechargeAdapter : BaseQuickAdapter<Recharge, BaseViewHolder>(R.layout.item_recharge) {

    override fun convert(holder: BaseViewHolder, item: Recharge) {
        holder.setText(R.id.price, item.subtitle)
            .setText(R.id.title, item.coins.toString())
            .setText(R.id.desc, item.desc)
            .setText(R.id.button, context.getString(R.string.recharge_price, item.price))
        holder.setVisible(R.id.tag, item.subtitle.isNotEmpty())
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(com.qualavan.android.R.id.icon))
    }

}
