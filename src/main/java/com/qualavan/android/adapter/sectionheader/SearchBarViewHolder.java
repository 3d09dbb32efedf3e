/*
 * Shows a search box row whose taps go to the section's onHeaderItemClick. There is no bind
 * override, so mData and mPos come only from the base bind.
 */
package com.qualavan.android.adapter.sectionheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;

/**
 * 搜索条
 */
public class SearchBarViewHolder extends BaseViewHolder {

    private EditText mEditView;

    public SearchBarViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_search_bar);
        mEditView = itemView.findViewById(R.id.search_keyword_et);
        // The listener passes mEditView, which is the clicked view, together with whatever mData
        // the last bind stored.
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onHeaderItemClick(mEditView, mData, mPos);
                }
            }
        });
    }
}
