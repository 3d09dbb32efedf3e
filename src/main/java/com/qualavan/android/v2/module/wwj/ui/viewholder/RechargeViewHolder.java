/*
 * Binds a recharge product to a button that shows the price in yuan and a content subtitle. A tap
 * is passed to the section's click listener together with the bound data and position, if that
 * listener exists. The inherited onBindData sets mData, and this class then formats the title from
 * it.
 */
package com.qualavan.android.v2.module.wwj.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.v2.module.wwj.recharge.bean.ChargeProductDto;

/**
 * 充值
 */
public class RechargeViewHolder extends BaseViewHolder<ChargeProductDto> {
    private static final String TAG = "RechargeViewHolder";
    private LinearLayout mLlRecharge;
    private TextView mTvRechargeTitle, mTvRechargeSubTitle;
    private SectionAdapter mSectionAdapter;

    public RechargeViewHolder(final Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_wwj_recharge);
        mLlRecharge = (LinearLayout) itemView.findViewById(R.id.btn_wwj_recharge);
        mTvRechargeTitle = (TextView) itemView.findViewById(R.id.tv_recharge_title);
        mTvRechargeSubTitle = (TextView) itemView.findViewById(R.id.tv_recharge_subtitle);

        // The listener reads mSection, mData and mPos when the tap happens, so it always reports
        // whatever item is bound at that moment.
        mLlRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(v, mData, mPos);
                }
            }
        });
    }

    @Override
    public void onBindData(int sectionPos, int itemPos, SectionEntity<ChargeProductDto> data) {
        super.onBindData(sectionPos, itemPos, data);
        if (mData != null) {
            // The raw price is divided by 100 to give yuan, so 600 becomes 6.0 and 650 becomes
            // 6.5.
            double price = mData.getPrice() / 100.0;
            if(price % 1 == 0){
                // Whole amounts lose the ".0" that String.valueOf adds, so 6.0 shows as "6元",
                // while 6.5 goes to the other branch and shows as "6.5元".
                String strPrice = String.valueOf(price).substring(0, String.valueOf(price).indexOf("."));
                mTvRechargeTitle.setText(strPrice + "元");
            } else {
                mTvRechargeTitle.setText(price + "元");
            }

            mTvRechargeSubTitle.setText(mData.getContent());
        }
    }


}
