/*
 * Placeholder row that shows a title and a content text, both chosen by the subclass, and reports
 * a tap on its root as an empty-item click.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;

/**
 * 标题跟内容的占位页面
 */
public abstract class EmptyTitleAndContentViewHolder extends BaseViewHolder<Object> {

    /**
     * This and getContentStringRes are called from the constructor before subclass fields are
     * initialized, so both must return fixed resource ids.
     */
    public abstract int getTitleStringRes();
    public abstract int getContentStringRes();

    public EmptyTitleAndContentViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_text_title_and_content);
        TextView txtTv = (TextView) itemView.findViewById(R.id.title_tv);
        txtTv.setText(getTitleStringRes());
        TextView contentTv = (TextView) itemView.findViewById(R.id.content_tv);
        contentTv.setText(getContentStringRes());

        itemView.findViewById(R.id.root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection==null|| mSection.clickListener==null)
                    return;
                // Only the row view is passed, with no data or position.
                mSection.clickListener.onEmptyItemClick(itemView);
            }
        });
    }
}
