/*
 * Shows a list of appeal reasons in which each row looks selected or unselected according to a
 * Boolean array indexed by adapter position. The constructor sizes the array to the initial data
 * and marks every entry false. updateData swaps in a caller-supplied array, which rows read the
 * next time they are bound.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.v2.module.wwj.bean.GameDetail;

import java.util.List;

/**
 * 申述原因adapter
 */
public class AppealReasonAdapter extends BaseQuickAdapter<GameDetail.ReasonsBean, BaseViewHolder> {

    /**
     * Holds one selection flag per row, indexed by adapter position; its length also decides which
     * row counts as last.
     */
    private Boolean booleans[];

    public AppealReasonAdapter(List<GameDetail.ReasonsBean> data) {
        super(R.layout.adapter_appeal_reason, data);
        booleans = new Boolean[data.size()];
        for (int i = 0; i < booleans.length; i++) {
            booleans[i] = false;
        }
    }

    /**
     * Only replaces the reference and triggers no refresh, so rows already on screen keep their
     * look until they are bound again.
     */
    public void updateData(Boolean[] booleans) {
        this.booleans = booleans;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetail.ReasonsBean item) {

        // A null flag returns early, leaving the row's text, colours and divider as they were last
        // bound.
        if (null == booleans[helper.getAdapterPosition()]) {
            return;
        }


        if (booleans[helper.getAdapterPosition()]) {
            helper.setTextColor(R.id.appeal_reason_txt, SameApplication.getApplication().getResources().getColor(R.color.black));
            helper.setImageResource(R.id.select_img, R.drawable.appeal_select_icon);
            helper.setBackgroundColor(R.id.appeal_reason_layout, SameApplication.getApplication().getResources().getColor(R.color.comm_light_yellow));
        } else {
            helper.setTextColor(R.id.appeal_reason_txt, SameApplication.getApplication().getResources().getColor(R.color.appeal_reason_color));
            helper.setImageResource(R.id.select_img, R.drawable.appeal_unselected_icon);
            helper.setBackgroundColor(R.id.appeal_reason_layout, SameApplication.getApplication().getResources().getColor(R.color.white));
        }
        // Hides the divider only at index booleans.length - 1; with 4 flags, positions 0 to 2 show
        // it and position 3 does not.
        helper.setVisible(R.id.line, (helper.getAdapterPosition() != booleans.length - 1));
        helper.setText(R.id.appeal_reason_txt, item.getDescription());


    }
}
