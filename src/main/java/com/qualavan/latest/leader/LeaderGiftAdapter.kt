/*
 * Binds LeaderGift items into layout_leader_gift_item rows by setting the name text and loading
 * the icon with Glide. The row at adapter position 0 treats iconUrl as a numeric resource id, and
 * every other row passes the string to Glide unchanged.
 */
package com.qualavan.latest.leader

import android.widget.ImageView
import com.qualavan.android.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.latest.data.LeaderGift

class LeaderGiftAdapter :
    BaseQuickAdapter<LeaderGift, BaseViewHolder>(R.layout.layout_leader_gift_item) {
    override fun convert(helper: BaseViewHolder, item: LeaderGift) {
        helper.setText(R.id.name, item.name)
        // The first item's icon is a local resource id
        if (helper.adapterPosition == 0) {
            Glide.with(context).load(item.iconUrl.toInt())
                .into(helper.getView(R.id.icon) as ImageView)
        } else {
            Glide.with(context).load(item.iconUrl)
                .into(helper.getView(R.id.icon) as ImageView)
        }
    }
}
