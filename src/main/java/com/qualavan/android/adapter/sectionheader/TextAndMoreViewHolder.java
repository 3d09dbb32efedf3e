/*
 * Renders a title with an optional "more" link from the TextAndMoreHeader at its position. Title
 * and link share one listener, so a tap on either sends the same onHeaderItemClick with the tapped
 * view.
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
 * 标题和更多
 */
public class TextAndMoreViewHolder extends BaseViewHolder {

    /**
     * Protected so that subclasses can reach and rebind the two text views.
     */
    protected TextView mTxtTv;
    protected TextView mMoreTv;

    public TextAndMoreViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_text_title);
        mTxtTv = itemView.findViewById(R.id.title_tv);
        mMoreTv = itemView.findViewById(R.id.more_tv);
        // Hidden until a bind finds a header with isShowMore set.
        mMoreTv.setVisibility(View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null)
                    mSection.clickListener.onHeaderItemClick(v, mData, mPos);
            }
        };
        mTxtTv.setOnClickListener(listener);
        mMoreTv.setOnClickListener(listener);
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity section) {
        super.onBindData(pos, position, section);
        // The cast needs a TextAndMoreHeader or a subclass such as ChannelListTitleHeader at this
        // position. A null result leaves the link hidden and the title empty.
        TextHeader.TextAndMoreHeader header = (TextHeader.TextAndMoreHeader) section.getHeader(position);
        mMoreTv.setVisibility(header != null && header.isShowMore ? View.VISIBLE : View.GONE);
        mTxtTv.setText(header != null ? header.txt : null);
    }
}
