/*
 * Centred horizontal row of ImageView dots for a pager. initIndicator builds count dots and
 * selects the first, setSelectedPage repaints them, and init swaps in drawable resources before
 * building.
 */
package com.qualavan.latest.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A row of page dots with the current page's dot highlighted.
 */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These are suppliers rather than drawables, so every dot gets a new instance on every repaint
     * instead of sharing one.
     */
    private var selectedDrawable: () -> Drawable? = { dot(Color.WHITE) }
    private var normalDrawable: () -> Drawable? = { dot(0x66FFFFFF) }
    /**
     * Converts dp to device pixels. At density 3 a dot is 18 px wide and its side margins are 9
     * px.
     */
    private val dotSize = (6 * resources.displayMetrics.density).toInt()
    private val dotMargin = (3 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    private fun dot(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(color)
        drawable.setSize(dotSize, dotSize)
        return drawable
    }

    /** count dots drawn with the given drawables, the first one selected. */
    fun init(count: Int, selectedRes: Int, normalRes: Int) {
        selectedDrawable = { context.getDrawable(selectedRes) }
        normalDrawable = { context.getDrawable(normalRes) }
        initIndicator(count)
    }

    /** count plain dots, the first one selected. */
    fun initIndicator(count: Int) {
        // Clears the old dots first, so calling this again replaces the row, and a count of 0
        // leaves it empty.
        removeAllViews()
        for (i in 0 until count) {
            val dot = ImageView(context)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.setMargins(dotMargin, 0, dotMargin, 0)
            addView(dot, lp)
        }
        setSelectedPage(0)
    }

    fun setSelectedPage(position: Int) {
        // Every child is cast to ImageView, so only dots made by initIndicator may sit in this
        // layout. A position outside 0 until childCount leaves all dots normal.
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageDrawable(if (i == position) selectedDrawable() else normalDrawable())
        }
    }
}
