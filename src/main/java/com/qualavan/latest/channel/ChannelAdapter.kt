/*
 * Binds each Channel to a list row. It sets the name, loads the icon image with Glide and picks a
 * status icon resource from the channel's cate value through ChannelUtils.
 */
package com.qualavan.latest.channel

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.Channel
import app.share.ChannelUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ChannelAdapter : BaseQuickAdapter<Channel, BaseViewHolder>(R.layout.item_channel_list){
    override fun convert(holder: BaseViewHolder, item: Channel) {
        holder.apply {
            setText(R.id.channel_name, item.name)
            // Glide loads the image asynchronously into the row's icon view.
            Glide.with(context).load(item.icon).into(getView<ImageView>(com.qualavan.android.R.id.icon))
            getView<ImageView>(R.id.status_icon).apply {
                setImageResource(ChannelUtils.statusIconRes(item.cate))
            }
        }
    }
}
