/*
 * Stateless helpers for the template painters: a text color selector, an HTML title setter and a
 * factory for margin params.
 */
package com.qualavan.latest.template

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.TextView
import com.qualavan.latest.util.loadHtml

/**
 * 工具画家
 */
object
GraffitiArtist{

    fun setTextColor(textView:TextView, def:Int, select:Int, disable:Int = 0){
        // ColorStateList uses the first state set that matches, so order matters. The disabled
        // color wins over the selected color, and the empty set catches every other state. With
        // the default, disabled text gets color 0, which is transparent.
        val colors = intArrayOf(disable, select, def)
        val stateList = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        textView.setTextColor(ColorStateList(stateList, colors))
    }

    fun setTitle(textView: TextView, html:String, gravity:Int){
        textView.loadHtml(html)
        textView.gravity = gravity
    }

    // Both dimensions wrap content and margins are in raw pixels. For example,
    // buildMarginParams(50, 25) gives a top margin of 50 and a bottom margin of 25, with no start
    // or end margin.
    fun buildMarginParams(topMargin:Int = 0, bottomMargin:Int = 0, start:Int = 0, end:Int = 0):ViewGroup.MarginLayoutParams{
        return ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.topMargin = topMargin
            this.bottomMargin = bottomMargin
            this.marginStart = start
            this.marginEnd = end
        }
    }
}
