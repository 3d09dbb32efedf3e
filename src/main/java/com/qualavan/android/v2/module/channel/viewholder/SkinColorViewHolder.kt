/*
 * Draws one square color swatch for a skin in the settings grid and highlights it when it is the
 * selected skin. The swatch size is computed once in the companion object. Selection comes from
 * observing selectSkin on the activity-scoped SkinSettingViewModel. updateData decides which color
 * string to draw from the skin's fields.
 */
package com.qualavan.android.v2.module.channel.viewholder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.share.DensityUtils
import app.share.LogUtils
import com.qualavan.android.R
import com.qualavan.android.adapter.sectionview.SectionViewHolder
import com.qualavan.android.bean.ChannelDetailConfigDto
import com.qualavan.android.v2.module.channel.SkinSettingViewModel

class SkinColorViewHolder(context: Context?,parent:ViewGroup?) : SectionViewHolder<ChannelDetailConfigDto.SkinDto>(context, parent, R.layout.item_skin_color) {
    init {
        itemView.setOnClickListener{
            mSection?.listener?.onItemClick(itemView,mData, mPos)
        }
        val layoutParams = itemView.findViewById<ImageView>(R.id.ivSkin).layoutParams
        // Width and height both use size, so each swatch is square.
        layoutParams.width = size
        layoutParams.height = size
        (context as? FragmentActivity)?.let {activity->
            ViewModelProviders.of(activity).get(SkinSettingViewModel::class.java).let {
                LogUtils.logDebug("ChannelModelViewHolder","skinSettingViewModel ${it}")
                // The observer lives for the activity's lifecycle and compares against mData when
                // each value arrives, so a recycled holder checks its current item, not the one it
                // first showed.
                it.selectSkin.observe(activity, Observer {
                    itemView.findViewById<ImageView>(R.id.ivSkin).isSelected = it.id == mData?.id
                })
            }
        }

    }

    companion object{
        // five swatches per row, leaving 60dp of horizontal spacing
        val size = (DensityUtils.getScreenWidth()-DensityUtils.dp2px(60F))/5
    }

    override fun updateData(data: ChannelDetailConfigDto.SkinDto?) {
        data?.let {
            // Id -1 marks the "no skin" entry. It shows the noSelect view and a fixed gray swatch.
            itemView.findViewById<View>(R.id.noSelect).visibility = if(data.id == -1) View.VISIBLE else View.GONE
            var colorStr = if (data.id == -1) {
                "#C7C7C7"
            } else {
                // The check ignores case, so "FFFFFF" also counts as white and the background
                // color is drawn instead. A null major color is treated as not white, so colorStr
                // becomes null.
                val isWhite = data.sense_major_color?.equals("ffffff",true)?:false
                if (isWhite){
                    data.sense_bg_color
                }else {
                    data.sense_major_color
                }
            }
            // Color.parseColor needs a leading '#', so raw hex strings here like "ffffff" get one
            // prepended; a null colorStr leaves the swatch without a color filter.
            val hexStr = colorStr?.let { if (it.startsWith("#")) it else "#$it" }
            if (hexStr != null) {
                itemView.findViewById<ImageView>(R.id.ivSkin).setColorFilter(Color.parseColor(hexStr))
            } else {
                itemView.findViewById<ImageView>(R.id.ivSkin).clearColorFilter()
            }
        }
    }



}
