/*
 * Binds one row per channel section: a title, a nested list of that section's channels, and a
 * select-all toggle. Every nested adapter gets the same ids list and listener, so selections from
 * all sections gather in one list that the activity reads. The toggle keeps no separate flag; its
 * label text is its state.
 */
package com.qualavan.latest.channel

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.ChannelSection
import quickadapter.BaseAdapter

class ChannelRecommendAdapter constructor(val selectChangedListener: SelectChangedListener) : BaseAdapter<ChannelSection, BaseViewHolder>(R.layout.list_item_channel_section) {
    val ids: MutableList<Long> = arrayListOf()
    override fun convert(holder: BaseViewHolder, item: ChannelSection) {
        holder.setText(R.id.title, item.tagName)
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // Row views are recycled, so each bind sets a fresh inner adapter that carries no select
        // mode from the section it showed before.
        val channelRecommendItemAdapter = ChannelRecommendItemAdapter(ids, selectChangedListener)
        channelRecommendItemAdapter.setNewInstance(item.channels.toMutableList())
        recyclerView.adapter = channelRecommendItemAdapter
        val select = holder.getView<TextView>(R.id.select)
        select.setOnClickListener {
            // Reads the adapter back from the RecyclerView, so the click acts on whichever adapter
            // the row holds when it is tapped.
            val channelRecommendItemAdapter = recyclerView.adapter as ChannelRecommendItemAdapter
            // If the label reads "select", a tap selects this section's channels and the label
            // flips to "unselect". Otherwise the tap clears them and the label flips back. The
            // listener is notified either way.
            if (select.text == context.getString(R.string.select)) {
                select.text = context.getString(R.string.unselect)
                channelRecommendItemAdapter.selectAll()
                selectChangedListener.onSelectChange()
            } else {
                select.text = context.getString(R.string.select)
                channelRecommendItemAdapter.unselectAll()
                selectChangedListener.onSelectChange()
            }
        }
    }
}
