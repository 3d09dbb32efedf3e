/*
 * Splits itemAdapter's items into pages of spanCount × lineCount cells, and each page is its own
 * RecyclerView with a GridLayoutManager of spanCount columns. Each bind installs a new inner
 * adapter that hands view creation and binding to itemAdapter, shifting positions by page ×
 * pageGridCount. isLastPageFull is evaluated once at construction.
 */
package com.qualavan.latest.widget

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualavan.latest.widget.RecyclerViewAttachable

/**
 * 将 itemAdapter 的条目按 spanCount × lineCount 分页，每页为一个网格 RecyclerView
 */
class GridPagerAdapter<K : RecyclerView.ViewHolder>(val itemAdapter: RecyclerView.Adapter<K>, val spanCount: Int, val lineCount: Int) :
    RecyclerView.Adapter<GridPagerAdapter.RecyclerViewHolder>() {
    val pageGridCount = spanCount * lineCount
    val isLastPageFull = (itemAdapter.itemCount % pageGridCount == 0)

    private fun getPageItemCount(page: Int): Int {
        // With 8 cells per page and 19 items there are 3 pages: pages 0 and 1 hold 8 each and the
        // last holds 19 % 8 = 3. A single page holds every item, for example 5 of 8.
        return if (page == itemCount - 1) {
            if (page == 0 || isLastPageFull) {
                if (page == 0) itemAdapter.itemCount else pageGridCount
            } else {
                itemAdapter.itemCount % pageGridCount
            }
        } else {
            pageGridCount
        }
    }

    override fun getItemCount(): Int {
        // Zero items count as a full last page, so the pager then shows no pages.
        return itemAdapter.itemCount / pageGridCount + if (isLastPageFull) 0 else 1
    }

    class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mRecyclerView = itemView as RecyclerView;
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, page: Int) {
        holder.mRecyclerView.adapter = object : RecyclerView.Adapter<K>() {
            override fun onBindViewHolder(holder: K, position: Int) {
                // The cell's position inside its page grid plus the page offset: page 2, cell 3,
                // with 8 cells per page, binds item 19.
                val position = page * pageGridCount + holder.absoluteAdapterPosition
                itemAdapter.onBindViewHolder(holder, position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
                return itemAdapter.onCreateViewHolder(parent, viewType)
            }

            override fun getItemCount(): Int {
                return getPageItemCount(page);
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val itemView = RecyclerView(parent.context)
        // ViewPager2 requires its page views to fill the pager, hence MATCH_PARENT.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val holder = RecyclerViewHolder(itemView)
        holder.mRecyclerView.layoutManager = GridLayoutManager(parent.context, spanCount)
        // This runs for every page created, so the item adapter receives each page's RecyclerView
        // in creation order.
        if (itemAdapter is RecyclerViewAttachable) {
            itemAdapter.setRecyclerView(holder.mRecyclerView)
        }
        return holder
    }
}
