/*
 * Binds each GiftReceived into an item_gift_wall cell: the name, the price shown as a coin count,
 * the icon and the sender's avatar. LoadMoreModule supplies the loadMoreModule that the hosting
 * list uses for paging.
 */
package com.qualavan.latest.wall

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.qualavan.android.widget.DecoratedAvatar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.GiftReceived

class GiftReceivedAdapter : BaseQuickAdapter<GiftReceived, BaseViewHolder>(R.layout.item_gift_wall), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GiftReceived) {
        holder.setText(R.id.name, item.name)
            .setText(R.id.price, context.getString(R.string.num_coins, item.price))
        // Glide loads the icon asynchronously, and into() on a recycled cell's view replaces that
        // view's earlier request.
        Glide.with(context).load(item.iconUrl).into(holder.getView<ImageView>(com.qualavan.android.R.id.icon))
        holder.getView<DecoratedAvatar>(R.id.avatar).setAvatar(item.user.avatar)
    }

}
