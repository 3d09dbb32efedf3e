/*
 * Channel introduction card. On construction it inflates the introduction layout into itself and
 * finds its title and description text views. It then adds a close icon as the last child, so the
 * icon draws above the inflated content. Each setter returns the same view so that calls can be
 * chained, and each color string goes through Color.parseColor, which throws on a malformed value.
 */
package com.qualavan.latest.template

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualavan.android.R

class ChannelIntroductionView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    val close:ImageView = ImageView(context)
    val title:TextView
    val desc:TextView

    init {
        val contentView =  LayoutInflater.from(context).inflate(R.layout.channel_instruction_layout, this, true)
        title = contentView.findViewById(R.id.title)
        desc = contentView.findViewById(R.id.desc)
        close.setImageResource(R.mipmap.reload_post_error)
        addView(close)
    }

    /**
     * The listener is wrapped, so the view passed to it is the close icon.
     */
    fun setCloseLayout(layout:FrameLayout.LayoutParams, onClickListener:View.OnClickListener):ChannelIntroductionView{
        close.layoutParams = layout
        close.setOnClickListener { onClickListener.onClick(it) }
        return this
    }

    fun setIntroduction(text:String, size:Float, textColor: String, params: ViewGroup.MarginLayoutParams):ChannelIntroductionView{
        // Width, height and margins are copied from the given params into new LinearLayout params,
        // and these replace any params the view had before.
        desc.layoutParams = LinearLayout.LayoutParams(params)
        desc.textSize = size
        desc.setTextColor(Color.parseColor(textColor))
        desc.text = text
        return this
    }

    fun setTitle(size:Float, textColor:String, params:ViewGroup.MarginLayoutParams):ChannelIntroductionView{
        title.layoutParams = LinearLayout.LayoutParams(params)
        title.textSize = size
        title.setTextColor(Color.parseColor(textColor))
        return this
    }
}
