/*
 * Binds one record to a list row showing its title, time, signed amount and an optional redirect
 * label. Clicks are forwarded to the section's click listener together with the record and the row
 * position.
 */
package com.qualavan.android.v2.module.wwj.chipflow.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.bean.FlowItemBean;

public class ChipFlowItemViewHolder extends BaseViewHolder<FlowItemBean> {
    @BindView(R.id.flow_item_container)
    View mRoot;

    @BindView(R.id.flow_tv_title)
    TextView mTvTitle;

    @BindView(R.id.flow_tv_redirect)
    TextView mTvRedirect;

    @BindView(R.id.flow_tv_time)
    TextView mTvTime;

    @BindView(R.id.flow_tv_value)
    TextView mTvValue;


    @BindView(R.id.flow_divide)
    View mDivide;

    /**
     * Kept so the click handler can pass the record that was last bound.
     */
    private FlowItemBean mData;


    public ChipFlowItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_chip_flow);
    }

    @Override
    protected void updateData(FlowItemBean data) {
        mData = data;
        // The row at position 1 gets the top-rounded background and every other position gets
        // plain white. This is set before the null check, so it applies to hidden rows as well.
        mRoot.setBackgroundResource(mPos == 1 ? R.drawable.rectangle_white_top_corner_8 : R.color.white);
        if (mData != null) {
            mRoot.setVisibility(View.VISIBLE);
            mTvTime.setText(mData.getCreated_at());
            // The redirect label shows only when the redirect text is non-empty.
            mTvRedirect.setVisibility(StringUtils.isNotEmpty(mData.getRedirect()) ? View.VISIBLE : View.GONE);
            // A "credit" type shows a plus sign with the value unselected, and any other type
            // shows a minus sign with the value selected. For example, an amount of 5 shows "+5"
            // or "-5".
            if (mData.getType().equals("credit")) {
                mTvValue.setSelected(false);
                mTvValue.setText(String.format("+%d", mData.getAmount()));
            } else {
                mTvValue.setSelected(true);
                mTvValue.setText(String.format("-%d", mData.getAmount()));
            }
            mTvTitle.setText(mData.getRemark());

            // Checks index mPos - 1 against the section, so the row at position 3 checks index 2,
            // and the divider is hidden when the section reports that index as its last.
            mDivide.setVisibility(mSection.isLastData(mPos - 1) ? View.GONE : View.VISIBLE);


        } else {
            mRoot.setVisibility(View.GONE);
        }


    }

    @OnClick({R.id.flow_item_container})
    public void onClick(View v) {
        // The click is forwarded only when a listener is set, passing the row view, the bound
        // record and its position.
        if (mSection.clickListener != null) {
            mSection.clickListener.onItemClick(v, mData, mPos);
        }
    }
}
