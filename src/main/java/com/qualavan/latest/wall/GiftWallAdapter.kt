/*
 * Binds each GiftWall entry to one row: the sender's name with leader level, a price text, a
 * decorated avatar, an optional verified badge, and a rank shown either as a medal image or as a
 * number. The constructor flag only picks which row layout the base adapter inflates, and binding
 * is the same for both layouts.
 */
package com.qualavan.latest.wall

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.widget.DecoratedAvatar
import com.qualavan.latest.data.GiftWall
import com.qualavan.latest.util.SameUtils
import app.share.ImageToolsHelper

/**
 * @ClassName GiftWallAdapter
 */
class GiftWallAdapter(isSense:Boolean=false):BaseQuickAdapter<GiftWall,BaseViewHolder>(if(isSense) R.layout.item_sense_gift_wall else R.layout.item_gift_wall) {
    override fun convert(holder: BaseViewHolder, item: GiftWall) {
        holder.setText(R.id.userName,item.user.username)
            .setText(R.id.giftText,context.getString(R.string.x_gift,item.price))
        SameUtils.addLeaderLevel(item.user, holder.getView<TextView>(R.id.userName))
        holder.getView<DecoratedAvatar>(R.id.avatar).setAvatar(item.user.avatar,item.user.meta.vip_crown)
        // Only the first verified identity is shown as a badge. A null or empty list hides the
        // badge.
        val authView = holder.getView<View>(R.id.authView)
        // Rows are recycled, so the badge is hidden first and shown again only when this entry has
        // identities.
        authView.visibility = View.GONE
        item.user.meta.verified_identities?.apply {
            if(isNotEmpty()){
                authView.visibility = View.VISIBLE
                ImageToolsHelper.setVerifiedBadge(get(0),holder.getView(R.id.authView))
            }
        }
        val rankImg:ImageView = holder.getView(R.id.rankImg)
        val rankText:TextView = holder.getView(R.id.rankText)
        // Ranks 1 to 3 load the drawable named after the rank, so 2 gives rank_2. Any other value,
        // such as 7 or 0, is printed as text. Both branches set both views, so a recycled row
        // keeps no stale visibility.
        if(item.wallRank in 1..3){
            rankImg.visibility = View.VISIBLE
            rankText.visibility = View.GONE
            rankImg.setImageResource(ResourceUtils.getDrawableIdByName("rank_" + item.wallRank))
        }else{
            rankImg.visibility = View.GONE
            rankText.visibility = View.VISIBLE
            rankText.text = item.wallRank.toString()
        }

    }
}
