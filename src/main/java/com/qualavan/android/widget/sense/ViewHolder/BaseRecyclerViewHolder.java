/*
 * Adds a view type to the RecyclerView view holder, fixed at construction and read through a final
 * getter that subclasses cannot override.
 */
package com.qualavan.android.widget.sense.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected final int mViewType;

    public BaseRecyclerViewHolder(View convertView, int viewType) {
        super(convertView);
        this.mViewType = viewType;
    }

    public final int getViewType() {
        return mViewType;
    }
}
