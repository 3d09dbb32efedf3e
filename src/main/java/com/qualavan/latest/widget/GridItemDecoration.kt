/*
 * Item decoration that gives every cell of a grid the same insets on all sides.
 */
package com.qualavan.latest.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the cells of a grid: each cell is inset by half the spacing on every side,
 * so neighbouring cells are one spacing apart.
 */
class GridItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = spacing / 2
        // Odd spacing splits unevenly. A spacing of 5 gives 2 on the left and top and 3 on the
        // right and bottom, still 5 between neighbours.
        outRect.set(half, half, spacing - half, spacing - half)
    }
}
