/*
 * Binds share targets into item_share rows, loading each icon with Glide and setting its label.
 */
package com.qualavan.latest.post

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R

import adapter.QuickAdapter

class ShareItemAdapter(val picked: Boolean) : QuickAdapter<ShareItem, BaseViewHolder>(R.layout.item_share) {

    override fun convert(holder: BaseViewHolder, item: ShareItem) {
        // When the constructor flag picked is true, the "unknow" entry shows ic_unpick instead of
        // its own icon; every other case loads item.icon.
        if (item.type == "unknow" && picked) {
            Glide.with(context)
                    .load(R.drawable.ic_unpick)
                    .into(holder.getView<ImageView>(com.qualavan.android.R.id.image))
        } else {
            Glide.with(context)
                    .load(item.icon)
                    .into(holder.getView<ImageView>(com.qualavan.android.R.id.image))
        }
        holder.setText(R.id.name, item.name)
    }
}
