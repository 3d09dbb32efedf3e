/*
 * Implemented by an adapter that needs to be handed the RecyclerView it is shown in.
 */
package com.qualavan.latest.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter that wants to know the RecyclerView showing it.
 */
interface RecyclerViewAttachable {
    fun setRecyclerView(recyclerView: RecyclerView)
}
