/*
 * Shows the stored chip count in a single header row. The bound item is ignored, and the value is
 * read from PreferenceManager on each bind.
 */
package com.qualavan.android.v2.module.wwj.chipflow.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.v2.module.wwj.manager.PreferenceManager;
import com.qualavan.android.v2.module.wwj.ui.section.ISectionItemData;

public class MyChipViewHolder extends BaseViewHolder<ISectionItemData> {

    @BindView(R.id.item_tv_my_chip)
    TextView mTvChip;

    public MyChipViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_my_chip);
    }

    @Override
    protected void updateData(ISectionItemData data) {
        // The value is read again each time the row is bound, so when the presenter rebuilds the
        // header section the latest stored count is shown.
        mTvChip.setText(String.valueOf(PreferenceManager.getInstance().myChip()));
    }
}
