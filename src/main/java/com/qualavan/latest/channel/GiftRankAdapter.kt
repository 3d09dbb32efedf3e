/*
 * Binds one row of a gift ranking. Each row shows the user's name, with a suffix when the row is
 * the current user, plus the gift description, leader level, avatar with crown and the first
 * verified-identity badge. Ranks 1 to 3 show a drawable, and every other rank shows its number.
 */
package com.qualavan.latest.channel

import android.widget.ImageView
import android.widget.TextView
import app.share.FrescoHelper
import com.qualavan.android.utils.LocalUserInfoUtils
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.widget.DecoratedAvatar
import com.qualavan.latest.data.Rank
import com.qualavan.latest.util.SameUtils

class GiftRankAdapter : BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.item_gift_name) {

    override fun convert(helper: BaseViewHolder, item: Rank) {
        // Compares the row's user id with the locally stored current user id to decide whether to
        // add the suffix.
        val isMeRank = item.user.id == LocalUserInfoUtils.getCurrentUserId()
        helper.setText(R.id.username, if (isMeRank) item.user.username + "（我）" else item.user.username)
            .setText(R.id.giftname, item.desc)
        val usernameView = helper.getView<TextView>(R.id.username)
        SameUtils.addLeaderLevel(item.user, usernameView)
        helper.getView<DecoratedAvatar>(R.id.avatar).setAvatar(item.user.avatar, item.user.meta.vip_crown)
        val userMeta = item.user.meta
        // Only the first verified identity is shown; with none, the verify view is hidden.
        helper.setGone(R.id.verify, userMeta.verified_identities.isNullOrEmpty())
        if (userMeta.verified_identities != null && userMeta.verified_identities!!.isNotEmpty()) {
            FrescoHelper.ImageToolsHelper.showVerifiedIdentity(userMeta.verified_identities!![0], helper.getView(R.id.verify))
        }
        val starIcon: ImageView = helper.getView(R.id.star)
        val numberTxt: TextView = helper.getView(R.id.number)
        // For wallRank 2 the drawable named gift_rank2 is looked up by name, while rank 0 or 4
        // falls through to the number text. Both views are set in each branch because rows are
        // recycled.
        if (item.wallRank in 1..3) {
            starIcon.visibility = ImageView.VISIBLE
            numberTxt.visibility = TextView.GONE
            starIcon.setImageResource(ResourceUtils.getDrawableIdByName("gift_rank" + item.wallRank))
        } else {
            starIcon.visibility = ImageView.GONE
            numberTxt.visibility = TextView.VISIBLE
            numberTxt.text = item.wallRank.toString()
        }
    }
}
