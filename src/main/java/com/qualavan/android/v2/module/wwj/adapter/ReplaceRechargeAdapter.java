/*
 * Shows replace-recharge options with a title and value and alternates margins by position parity.
 * A row is marked selected from a Boolean array indexed by adapter position. updateData swaps the
 * array and refreshes the whole list.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.module.wwj.bean.PaySettingReplaceBean;

import java.util.List;

public class ReplaceRechargeAdapter extends BaseQuickAdapter<PaySettingReplaceBean.ListBean, BaseViewHolder> {

    private Boolean[] booleans;

    public ReplaceRechargeAdapter(List<PaySettingReplaceBean.ListBean> data) {
        super(R.layout.adapter_replace_recharge_item, data);
        // Entries start as null, so no row changes its selected state until updateData supplies
        // flags.
        booleans = new Boolean[data.size()];
    }

    public void updateData(Boolean[] booleans) {
        this.booleans = booleans;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, PaySettingReplaceBean.ListBean item) {
        if (helper.getAdapterPosition() % 2 == 0) {
            ViewUtils.INSTANCE.setViewMargin(helper.itemView, true, 10, 5, 10, 10);
        } else if(helper.getAdapterPosition() % 2 == 1) {
            ViewUtils.INSTANCE.setViewMargin(helper.itemView, true, 5, 10, 10, 10);
        }
        helper.setText(R.id.repalce_recharge_title_txt, item.getTitle());
        helper.setText(R.id.repalce_recharge_value_txt, item.getValue()+"");

        // An empty array or a null entry skips the call, so the view keeps its previous selected
        // state, which a recycled view may carry over from another row.
        if(booleans.length > 0 && booleans[helper.getAdapterPosition()] != null) {
            helper.itemView.setSelected(booleans[helper.getAdapterPosition()]);
        }
    }
}
