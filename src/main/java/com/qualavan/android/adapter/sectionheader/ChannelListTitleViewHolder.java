/*
 * Renders a channel-list title row with an optional "more" link, and sends taps on that link to
 * the section's onHeaderItemClick. At a header position the base bind leaves mData null, so the
 * text and the link come from a ChannelListTitleHeader. At a data position a SearchChannelDto
 * supplies the title and the link stays hidden. Any other header or data hides both views.
 */
package com.qualavan.android.adapter.sectionheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.bean.SearchChannelDto;

/**
 * 列表展示标题
 */
public class ChannelListTitleViewHolder extends BaseViewHolder {

    private TextView mTxtTv;
    private TextView mMoreTv;

    public ChannelListTitleViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_search_channel_section_header);
        mTxtTv = itemView.findViewById(R.id.list_header_title);
        mMoreTv = itemView.findViewById(R.id.list_header_more);
        // The click sends the mData and mPos left by the last onBindData; mData is null when the
        // row was bound as a header.
        mMoreTv.setOnClickListener(new View.OnClickListener() {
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
        // A null mData means getItemData found no item here. That holds for every header position,
        // because subtracting the header count gives a negative index.
        if (mData == null) {
            SectionEntity.BaseSectionItem header = section.getHeader(position);
            if (header instanceof TextHeader.ChannelListTitleHeader) {
                mMoreTv.setVisibility(header != null && ((TextHeader.ChannelListTitleHeader) header).isShowMore ? View.VISIBLE : View.GONE);
                mMoreTv.setText(((TextHeader.ChannelListTitleHeader) header).moreTxt);
                mTxtTv.setText(header != null ? ((TextHeader.ChannelListTitleHeader) header).txt : null);
            } else {
                mMoreTv.setVisibility(View.GONE);
                mTxtTv.setVisibility(View.GONE);
            }
        } else {
            // Bound at a data position, the row shows only the channel name and the link stays
            // hidden.
            if (mData instanceof SearchChannelDto) {
                mMoreTv.setVisibility(View.GONE);
                mTxtTv.setVisibility(View.VISIBLE);
                String name = ((SearchChannelDto) mData).getName();
                mTxtTv.setText(name);
            } else {
                mMoreTv.setVisibility(View.GONE);
                mTxtTv.setVisibility(View.GONE);
            }
        }
    }
}
