/*
 * Hosts a ViewPager2 of grid pages and shares touch handling with an enclosing ViewPager2. On each
 * intercepted event it finds the nearest ancestor ViewPager2. If its own pager can scroll along
 * that axis, it blocks ancestor interception on down. Once movement passes touch slop, it keeps
 * that block for parallel drags the inner pager can follow and releases it otherwise. The page,
 * count and position accessors read the GridPagerAdapter installed by setAdapter.
 */
package com.qualavan.latest.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import kotlin.math.absoluteValue
import kotlin.math.sign

class GridViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    val viewPager = ViewPager2(context)
    private var initialX = 0F
    private var initialY = 0F
    private var touchSlop = 0
    init {
        addView(viewPager)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // A positive delta (finger moving right or down) checks scrolling toward the start,
        // direction -1, and the reverse for negative; getChild is the ViewPager2 added in init.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> getChild()?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        var parent: View? = this.parent as? View;
        while (parent != null && parent !is ViewPager2) {
            parent = parent?.parent as? View
        }
        return parent as? ViewPager2
    }

    private fun handleInterceptTouchEvent(ev: MotionEvent) {
        val orientation = getParentViewPager()?.orientation ?: return
        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            initialX = ev.x
            initialY = ev.y
            // Claim the gesture before its direction is known, so the outer pager cannot take it
            // on the first move.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - initialX
            val dy = ev.y - initialY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // movement along the parent pager's axis counts only half
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

            // With a horizontal parent, dx 20 and dy 12 scale to 10 and 12; once either passes
            // touch slop, 12 > 10 marks the drag as perpendicular.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        // Child can scroll, disallow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        // The result is left unchanged, so this view intercepts only as FrameLayout would; the
        // handler only toggles ancestor interception.
        return super.onInterceptTouchEvent(e)
    }

    fun <VH : RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<VH>, lineCount: Int, spanCount: Int) {
        // Arguments are passed by name into the adapter's (spanCount, lineCount) order, and
        // spanCount sets the number of columns.
        viewPager.adapter = GridPagerAdapter(adapter, spanCount, lineCount)
    }

    private fun getChild() = if (childCount > 0) getChildAt(0) else null

    val currentPage: Int
        get() = viewPager.currentItem;

    /**
     * These accessors cast the adapter, so setAdapter must have been called first.
     */
    val pageCount: Int
        get() = (viewPager.adapter as GridPagerAdapter<*>).itemCount;

    fun getRealPosition(position: Int): Int {
        val pageGridCount = (viewPager.adapter as GridPagerAdapter<*>).pageGridCount;
        // Maps a cell index on the current page to an item index: on page 2 with 8 cells per page,
        // position 3 becomes 19.
        return pageGridCount * currentPage + position;
    }

    val pageGridCount: Int
        get() = (viewPager.adapter as GridPagerAdapter<*>).pageGridCount;

    /**
     * Rebinding the pages gives each one a new inner adapter, which refreshes its contents.
     */
    fun update() = viewPager.adapter?.notifyDataSetChanged();
}
