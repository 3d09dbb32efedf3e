/*
 * Placeholder row whose view is built by EmptySenseViewCreator around the home empty-content
 * message, rather than inflated from a layout id, with no bind logic or listeners of its own.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;

public class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(Context context, ViewGroup parent) {
        super(context, new EmptySenseViewCreator().getView(0,
                new ChannelSenseDto.Empty(context.getString(R.string.empty_content_home)),
                null, parent));
    }
}
