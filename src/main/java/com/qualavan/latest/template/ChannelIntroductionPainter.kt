/*
 * Builds a new channel introduction card on each call to generate: it creates a
 * ChannelIntroductionView that fills the parent's width, chains the view's setters to place and
 * style its parts, and sends taps on the close button to the caller's listener.
 */
package com.qualavan.latest.template

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualavan.latest.util.setBackgroundColor
import com.qualavan.latest.util.setBackgroundImage

class ChannelIntroductionPainter(val context:Context, val template:String, val description:String, val onClickListener:View.OnClickListener) {

    fun generate():ChannelIntroductionView {
        val view = ChannelIntroductionView(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The close button sits in the top end corner with 20 px margins on each side. These
        // margins are raw pixels and are not scaled for density, and the same holds for the title
        // and description margins below.
        view.setCloseLayout(FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END).apply {
                setMargins(20, 20, 20 ,20)
            }) { onClickListener.onClick(it) }
            .setTitle(16f, "#000000", GraffitiArtist.buildMarginParams( 50, 25))
            .setIntroduction(description, 13f, "#ff0000", GraffitiArtist.buildMarginParams(0, 50))
            .setBackgroundColor("#FFFFB3")
            .setBackgroundImage("https://img2.baidu.com/it/u=2925275759,1929173062&fm=26&fmt=auto")
        return view
    }
}
