/*
 * Binds entries of the unknown category by supplying its category constant and layout resource,
 * and leaves all binding to CommonSenseViewCreator.
 */
package com.qualavan.android.widget.sense;

import com.qualavan.android.R;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

public class UnknowSenseViewCreator extends CommonSenseViewCreator {
    
    @Override
    public void updateView(int position, SenseViewHolder holder) {
        super.updateView(position, holder);
    }

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_UNKNOW;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_view_unknow;
    }
}
