/*
 * Binds channel rows (icon, name, description, checkbox) and mirrors each checkbox into the ids
 * list that all sections share. selectAll and unselectAll edit ids for this section's channels in
 * bulk. They also set selectType, which forces the checkbox state on the next rebind. A manual tap
 * resets selectType to 0, so rows go back to following ids.
 */
package com.qualavan.latest.channel

import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.Channel
import quickadapter.BaseAdapter

class ChannelRecommendItemAdapter constructor(val ids: MutableList<Long>, val selectChangedListener: SelectChangedListener) : BaseAdapter<Channel, BaseViewHolder>(R.layout.list_item_channel_recommend) {
    private var selectType = 0 //没点击：0，全选：1，全不选：2

    fun selectAll() {
        selectType = 1
        // Adds only missing ids, so the shared list stays free of duplicates; for example, ids
        // [1,5] with section channels 5 and 7 becomes [1,5,7].
        for (channel in data) {
            if (!ids.contains(channel.id)) {
                ids.add(channel.id)
            }
        }
        notifyItemRangeChanged(0, data.size)
    }

    fun unselectAll() {
        selectType = 2
        // Removes only this section's ids; ids chosen in other sections stay, so [1,5,7] with
        // channels 5 and 7 becomes [1].
        for (channel in data) {
            if (ids.contains(channel.id)) {
                ids.remove(channel.id)
            }
        }
        notifyItemRangeChanged(0, data.size)
    }

    override fun convert(holder: BaseViewHolder, item: Channel) {
        holder.setText(R.id.name, item.name).setText(R.id.description, item.description)
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(com.qualavan.android.R.id.icon))
        val checkBox = holder.getView<CheckBox>(com.qualavan.android.R.id.checkbox)
        // Detaches the old listener first, so setting isChecked during binding doesn't fire it and
        // change ids or selectType.
        checkBox.setOnCheckedChangeListener(null)
        if (selectType == 1) {
            checkBox.isChecked = true
        } else if (selectType == 2) {
            checkBox.isChecked = false
        } else {
            checkBox.isChecked = ids.contains(item.id)
        }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            selectType = 0
            // The contains checks mean the listener is notified only when ids actually changes.
            if (isChecked) {
                if (!ids.contains(item.id)) {
                    ids.add(item.id)
                    selectChangedListener.onSelectChange()
                }
            } else if (ids.contains(item.id)) {
                ids.remove(item.id)
                selectChangedListener.onSelectChange()
            }
        }
    }
}
