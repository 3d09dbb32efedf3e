/*
 * Placeholder row that shows one text chosen by the subclass and reports a tap on its root as an
 * empty-item click.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;

/**
 * 图片跟文字的占位页面
 */
public abstract class EmptyImageAndContentViewHolder extends BaseViewHolder<Object> {

    /**
     * This is called from the constructor below, so subclass fields are not yet initialized when
     * it runs, and it must return a constant resource id.
     */
    public abstract int getContentStringRes();

    public EmptyImageAndContentViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.channel_info_listview_item_empty);
        TextView txtTv = (TextView) itemView.findViewById(R.id.txt);
        txtTv.setText(getContentStringRes());
        itemView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection==null|| mSection.clickListener==null)
                    return;
                // Only the row view is passed, with no data or position, since a placeholder has
                // neither.
                mSection.clickListener.onEmptyItemClick(itemView);
            }
        });
    }
}
