/*
 * Styles a channel TabLayout and makes it visible. Unselected tabs get grey text and the selected
 * tab black text, with a red indicator. Fixed mode shares the width among all tabs.
 */
package com.qualavan.latest.template

import android.graphics.Color
import android.view.View
import com.google.android.material.tabs.TabLayout

/**
 * 频道 tab 页的样式控制类
 */
object
ChannelTabPainter{
    @JvmStatic
    fun decorate(tabLayout: TabLayout, template:String){
        tabLayout.visibility = View.VISIBLE
        tabLayout.setTabTextColors(Color.parseColor("#D8D8D8"), Color.BLACK)
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ff0000"))
        tabLayout.tabMode = TabLayout.MODE_FIXED
    }
}
