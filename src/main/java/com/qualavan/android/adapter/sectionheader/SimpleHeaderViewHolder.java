/*
 * Wraps a header layout, given either as a view or as a layout id, and makes a tap on the whole
 * row go to the section's onHeaderItemClick. It shows no data beyond what the base bind stores.
 */
package com.qualavan.android.adapter.sectionheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.adapter.sectionview.BaseViewHolder;

/**
 * 简单头部
 */
public class SimpleHeaderViewHolder extends BaseViewHolder {

    public SimpleHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
        init();
    }

    public SimpleHeaderViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
        init();
    }

    /**
     * Both constructors call this after the base has set itemView, so one listener is attached per
     * holder and it reads mData and mPos at click time.
     */
    private void init() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null)
                    mSection.clickListener.onHeaderItemClick(itemView, mData, mPos);
            }
        });
    }
}
