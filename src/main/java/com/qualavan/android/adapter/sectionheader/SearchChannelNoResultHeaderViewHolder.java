/*
 * Shows the "no result" row for a channel search. Its text comes from the header's getTxt, and a
 * tap anywhere on its root goes to the section's onHeaderItemClick.
 */
package com.qualavan.android.adapter.sectionheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;

/**
 * 频道搜索无结果
 */
public class SearchChannelNoResultHeaderViewHolder extends BaseViewHolder {

    private TextView mCreateTv;

    public SearchChannelNoResultHeaderViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_search_no_result);
        mCreateTv = itemView.findViewById(R.id.search_create_channel_tv);
        // Fills the string resource with an empty argument, so the row has text before the first
        // bind replaces it.
        mCreateTv.setText(mContext.getString(R.string.tv_channel_create, ""));
        itemView.findViewById(R.id.search_no_result_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onHeaderItemClick(v, mData, mPos);
                }
            }
        });
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity section) {
        super.onBindData(pos, position, section);
        // The header at this position must be a TextHeader, or the cast throws. A null getTxt
        // leaves the text empty.
        TextHeader header = (TextHeader) section.getHeader(position);
        mCreateTv.setText(header.getTxt());
    }
}
