/*
 * Binds one recommended channel name in search results as a tappable text row. A divider appears
 * only when another item follows in the same section. Taps forward the row view, data and position
 * to the section's click listener.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.utils.LogUtils;

/**
 * @Description : 搜索推荐的标签
 */

public class SearchChannelRecommendViewHolder extends BaseViewHolder<SearchChannelDto.SearchRecommendChannelDto> {
    private static final String TAG = "FollowChannelViewHolder";

    private static int CHANNEL_TAGS = 29;

    TextView mTitleView;
    View mDivideView;

    public SearchChannelRecommendViewHolder(Context context, ViewGroup parent) {

        super(context, parent, R.layout.item_channel_search_recommend);
        mTitleView = (TextView) itemView.findViewById(R.id.recommend_tv);
        mDivideView = itemView.findViewById(R.id.divide_view);

        // mData and mPos are read at click time, so the listener reports the item currently bound
        // to this recycled holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(itemView, mData, mPos);
                }
            }
        });

    }



    /**
     *
     * item内容填充
     * @param position : item的位置
     * @param sec_position : 分区内的位置
     * @param data : 分区数据
     **/
    @Override
    public void onBindData(int position, int sec_position, SectionEntity<SearchChannelDto.SearchRecommendChannelDto> data) {
        super.onBindData(position, sec_position, data);
        // Null data hides both views. The else branch below makes the title visible again when a
        // holder that went through this path is later bound to real data.
        if(mData == null) {
            LogUtils.d(TAG, "data == null: pos:" + position + "sectionPos:" + sec_position);
            mTitleView.setVisibility(View.GONE);
            mDivideView.setVisibility(View.GONE);
            return;
        } else {
            if(mTitleView.getVisibility() != View.VISIBLE) {
                mTitleView.setVisibility(View.VISIBLE);
            }
        }

        mTitleView.setText(mData.name);

        SearchChannelDto.SearchRecommendChannelDto nextItem = null;
        if(mSection != null) {
            // The divider shows only when getItemData returns an item for the next position, so
            // the last item of a section shows none.
            nextItem = mSection.getItemData(sec_position + 1);
        }
        mDivideView.setVisibility(nextItem == null ? View.GONE : View.VISIBLE);
    }


}
