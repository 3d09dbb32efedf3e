package com.qualavan.latest.gift

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.PackageGift
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.RecyclerView
import com.qualavan.latest.widget.RecyclerViewAttachable

class PackageGiftAdapter : BaseQuickAdapter<PackageGift, BaseViewHolder>(R.layout.item_grid), RecyclerViewAttachable {

    // a page of the gift pager shows the items: the adapter binds them with that page's context
    override fun setRecyclerView(recyclerView: RecyclerView) = onAttachedToRecyclerView(recyclerView)


    /**
     * Starts at 0, so the first check clears index 0 even if it was never selected; check on an
     * empty list throws.
     */
    private var selectedPosition = 0

    fun check(position: Int): PackageGift {
        data[selectedPosition].checked = false
        notifyItemChanged(selectedPosition)

        data[position].checked = true
        notifyItemChanged(position)

        selectedPosition = position
        return data[position]
    }

    fun onSelectSend() {
        removeAt(selectedPosition)
        // After a send nothing stays checked; the index moves back by one, and stays 0 if the
        // first item was removed.
        selectedPosition = (selectedPosition - 1).coerceAtLeast(0)
    }

    override fun convert(holder: BaseViewHolder, item: PackageGift) {
        holder.itemView.isSelected = item.checked

        // expireAt is in seconds
        holder.setText(R.id.name, item.name)
            .setText(R.id.expire, context.getString(R.string.expire_at, TimeUtils.getFitTimeSpanByNow(item.expireAt * 1000L, 1)))

        Glide.with(context).load(item.iconUrl).into(holder.getView<ImageView>(com.qualavan.android.R.id.icon))
    }
}
