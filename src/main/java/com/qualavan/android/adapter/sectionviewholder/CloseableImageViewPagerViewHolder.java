/*
 * A looping image pager row that adds a close button to the pager it inherits. A tap on the close
 * button is forwarded to the section's click listener.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualavan.android.R;

public class CloseableImageViewPagerViewHolder extends ImageViewPagerViewHolder {

    private static final String TAG = CloseableImageViewPagerViewHolder.class.getSimpleName();
    private ImageView mCloseIv;

    public CloseableImageViewPagerViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_closeable_loop_viewpager);
        mCloseIv = itemView.findViewById(R.id.close_iv);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close image itself is passed as the clicked view, so the listener can tell a
                // close tap apart from other clicks on the same item. Nothing happens when no
                // section or listener is set.
                if (null != mSection && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(mCloseIv, mData, mPos);
                }
            }
        });
    }
}
