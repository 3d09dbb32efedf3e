/*
 * Binds each LeaderLevel row: a title with the level number, and a nested grid of that level's
 * gifts shown through LeaderGiftAdapter, with the level badge added as the first cell.
 */
package com.qualavan.latest.leader

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.LeaderGift
import com.qualavan.latest.data.LeaderLevel
import com.chad.library.adapter.base.BaseQuickAdapter

class LeaderInfoAdapter : BaseQuickAdapter<LeaderLevel, BaseViewHolder>(R.layout.item_leader_info, null) {
    override fun convert(holder: BaseViewHolder, item: LeaderLevel) {
        holder.setText(R.id.title, context.getString(R.string.leaderLevel, item.leaderLevel))

        val presents = holder.getView<RecyclerView>(R.id.presents)
        // One column per gift plus one for the badge keeps the whole row on one line; for example,
        // 3 gifts give 4 columns.
        presents.layoutManager = GridLayoutManager(context, item.presentList.size + 1)
        val presentAdapter = LeaderGiftAdapter()
        val levelIcon = ResourceUtils.getDrawableIdByName("leader_level_${item.leaderLevel}")
        // A copy is made so that inserting the badge leaves item.presentList unchanged; the
        // badge's drawable resource id is passed in as a string.
        val presentList = item.presentList.toMutableList()
        // The level badge itself is shown as the first entry
        presentList.add(
            0,
            LeaderGift(
                context.getString(R.string.today_level, item.leaderLevel),
                "${levelIcon}",
                1
            )
        )
        presentAdapter.setNewInstance(presentList)
        presents.adapter = presentAdapter
    }
}
