/*
 * Binds a top-ranking entry with name, gift description and decorated avatar. It adds the same
 * current-user suffix as GiftRankAdapter, but shows no rank, leader level or verified badge.
 */
package com.qualavan.latest.channel

import com.qualavan.android.utils.LocalUserInfoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.widget.DecoratedAvatar
import com.qualavan.latest.data.Rank

class GiftTopRankAdapter : BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.item_gift_top_rank) {
    override fun convert(helper: BaseViewHolder, item: Rank) {
        // The suffix is added only when the row's user id equals the locally stored current user
        // id.
        val isMeRank = item.user.id == LocalUserInfoUtils.getCurrentUserId()
        helper.setText(R.id.username, if (isMeRank) item.user.username + "（我）" else item.user.username)
            .setText(R.id.giftname, item.desc)
        helper.getView<DecoratedAvatar>(R.id.avatar).setAvatar(item.user.avatar, item.user.meta.vip_crown)
    }
}
