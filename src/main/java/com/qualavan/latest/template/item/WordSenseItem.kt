/*
 * Binds the channel header of a draft word item. When the holder's data has a media channel, it
 * shows the channel group, sets the channel name, and loads the icon at 44dp square. Tapping the
 * group opens ChannelInfoActivity for that channel and logs an analytics event. Without a channel
 * the group is hidden. In both cases the base class's updateView runs afterwards. Overrides also
 * supply the item layout and the category number 1.
 */
package com.qualavan.latest.template.item

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import com.qualavan.android.R
import com.qualavan.android.activity.ChannelInfoActivity
import com.qualavan.android.app.SameApplication
import com.qualavan.android.widget.sense.CommonSenseViewCreator
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder
import com.umeng.analytics.MobclickAgent
import com.qualavan.android.adapter.ChannelInfoDetailAdapter
import app.cache.ImageLoaderHolder
import app.share.DensityUtils
import app.share.ImageUtils
import java.util.HashMap

class WordSenseItem : CommonSenseViewCreator<SenseViewHolder>() {

    override fun getClassViewResId(): Int {
        return R.layout.adapter_draft_item_word_content
    }

    override fun getClassCate(): Int {
        return 1
    }

    /**
     * Each branch sets the group's visibility explicitly, so a reused convertView never keeps the
     * state left by the previous item.
     */
    override fun updateView(position: Int, holder: SenseViewHolder) {
        System.out.println("updateView WordSenseItem")
        // A null media or a null channel both lead to the branch that hides the header.
        val channelInfoDetailChannelDto = holder.data.media?.channel
        if (channelInfoDetailChannelDto != null) {
            var channelIcon = channelInfoDetailChannelDto.icon
            var channelTitle = channelInfoDetailChannelDto.name

            var channelImage = holder.convertView.findViewById<NetworkImageView>(R.id.niv_draft_item_channel_icon)
            var channelNameTV = holder.convertView.findViewById<TextView>(R.id.tv_draft_item_channel_name)
            var channelGroup = holder.convertView.findViewById<LinearLayout>(R.id.ll_draft_item_group_channel)
            channelGroup.visibility = View.VISIBLE
            // The listener is replaced on every bind and captures this item's channel, so a
            // recycled row opens the current channel rather than an earlier one.
            channelGroup.setOnClickListener {
                val i = Intent(mContext, ChannelInfoActivity::class.java)
                val bundle = Bundle()
                bundle.putLong("channel_id", channelInfoDetailChannelDto.id)
                bundle.putString("channel_name", channelTitle)
                i.putExtras(bundle)
                mContext.startActivity(i)
                val map: MutableMap<String, String> = HashMap()
                // The event attribute records ChannelInfoDetailAdapter's class name, not this
                // class's.
                map["key_event_activity"] = ChannelInfoDetailAdapter::class.java.name
                MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map)

            }

            // Both sides use 44dp converted to pixels, so at density 3.0 the icon is requested at
            // 132 by 132.
            channelImage.setImageUrl(ImageUtils.buildCloudImageUrlSized(channelIcon,
                    DensityUtils.dp2px(mContext, 44.0f),
                    DensityUtils.dp2px(mContext, 44.0f)), ImageLoaderHolder.getInstance(mContext).imageLoader)
            channelNameTV.text = channelTitle
        } else {
            val channelLayout = holder.convertView.findViewById<LinearLayout>(R.id.ll_draft_item_group_channel)
            // The lookup can return null if the layout lacks this id, so the hide step is guarded.
            if (channelLayout != null) {
                channelLayout.visibility = View.GONE
            }
        }

        // The base update runs last, after the channel header is bound.
        super.updateView(position, holder)
    }


    /**
     * Adds nothing to the base setup.
     */
    override fun configNewViewHolder(holder: SenseViewHolder, convertView: FrameLayout) {
        super.configNewViewHolder(holder, convertView)
    }
}
