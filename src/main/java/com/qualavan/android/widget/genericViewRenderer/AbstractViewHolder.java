package com.qualavan.android.widget.genericViewRenderer;

import android.view.View;

/**
 * View holder for the Adapter
 * @param <DataType> the type of the data to be rendered
 */
public class AbstractViewHolder<DataType> {
    /**
     * Set only by AbstractViewRenderer.getViewHolder when a new row view is made.
     */
    public View convertView;
    /**
     * Replaced on every getViewHolder call, including when the holder is reused.
     */
    public DataType data;
}
