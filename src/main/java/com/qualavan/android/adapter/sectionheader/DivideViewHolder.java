/*
 * Sizes a divider row from the DivideHeader at its position. The header's dp value is turned into
 * pixels for one dimension, and the other dimension stretches to the parent.
 */
package com.qualavan.android.adapter.sectionheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import app.display.DisplayUtils;

/**
 * 分割线
 */
public class DivideViewHolder extends BaseViewHolder {

    private View mRootView;

    public DivideViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_divide);
        mRootView = itemView.findViewById(R.id.root_view);
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity section) {
        super.onBindData(pos, position, section);
        // The cast assumes this holder is only created for HEADER_DIVIDE positions; any other
        // header type here throws ClassCastException.
        SectionEntity.DivideHeader header = (SectionEntity.DivideHeader) section.getHeader(position);
        // VERTICAL gives a full-width strip whose height is header.height dp, for example the
        // default 22 dp. Any other mode swaps the roles, so the same value becomes the width.
        if (header.orientationMode == SectionEntity.DivideHeader.VERTICAL) { //竖排
            mRootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRootView.getLayoutParams().height = DisplayUtils.dip2px(mContext, header.height);
        } else {
            mRootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRootView.getLayoutParams().width = DisplayUtils.dip2px(mContext, header.height);
        }
    }
}
