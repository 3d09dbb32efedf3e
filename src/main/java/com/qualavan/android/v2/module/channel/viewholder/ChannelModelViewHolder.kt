/*
 * Binds one ChannelModelBean into a row, setting its title and loading its icon through a Fresco
 * controller. Taps on the whole row go to the section's listener along with the holder's current
 * data and position.
 */
package com.qualavan.android.v2.module.channel.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.share.FrescoHelper
import com.qualavan.android.R
import com.qualavan.android.adapter.sectionview.SectionViewHolder
import com.qualavan.android.v2.module.channel.bean.ChannelModelBean
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView

class ChannelModelViewHolder(context: Context?, parent: ViewGroup?) : SectionViewHolder<ChannelModelBean>(context, parent, R.layout.item_channel_model) {

    init {
        itemView.setOnClickListener({
            mSection?.listener?.onItemClick(itemView,mData,mPos)
        })
    }

    override fun updateData(data: ChannelModelBean?) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = data?.title
        // A null bean or a null imgId falls back to 0 as the resource passed to buildController.
        itemView.findViewById<SvgSimpleDraweeView>(R.id.sdvIcon).controller = FrescoHelper.buildController(mContext,data?.imgId?:0, null)
    }

}
