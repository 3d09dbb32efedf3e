/*
 * Shows one update tip bar whose text depends on where the item sits in its entity: the last
 * position gets the bottom update-bar string, and any other position gets the last-update string.
 * A tap on the text reports the item view, data and position to the section's click listener.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.app.SameApplication;

/**
 * Description:推荐列表之最近更新条
 */

public class RecommendLastUpdateTipViewHolder extends BaseViewHolder{
    private TextView mTxtTv;

    public RecommendLastUpdateTipViewHolder(Context context, ViewGroup parent){
        super(context, parent, R.layout.item_recommend_last_update_tip);
        mTxtTv = itemView.findViewById(R.id.tip_tv);
        mTxtTv.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if(mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(itemView, mData, mPos);
                }
            }
        });
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity entity) {
        super.onBindData(pos, position, entity);
        // 最后一条要显示更新底栏  否则更新顶栏
        boolean isLastItem = (entity != null && position == entity.getCount() - 1);
        String infoStr = SameApplication.getInstance().getString(isLastItem?
                R.string.label_recommend_bottom_update_bar : R.string.label_recommend_last_update_bar);
        mTxtTv.setText(infoStr);
    }
}
