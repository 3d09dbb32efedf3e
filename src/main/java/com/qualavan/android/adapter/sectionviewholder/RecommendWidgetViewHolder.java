/*
 * Shows a list of channel section details as a horizontally scrolling strip inside one row of the
 * outer list. The holder owns one inner SectionAdapter for its whole lifetime. Each bind replaces
 * that adapter's data with either null or a single section that wraps the whole list.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 说说小组件Item
 */

public class RecommendWidgetViewHolder extends BaseViewHolder<List<ChannelSectionDetailDto>> {
    private static final String TAG = "RecommendWidgetViewHolder";

    private RecyclerView mContentRv;
    private SectionAdapter mSectionAdapter;

    public RecommendWidgetViewHolder(Context context, ViewGroup parent) {

        super(context, parent, R.layout.item_widget_recycle_view);

        mContentRv = (RecyclerView) itemView.findViewById(R.id.content_rv);
        // Horizontal and not reversed; the layout manager subclass comes from SameRecyclerView.
        LinearLayoutManager manager = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mContentRv.setLayoutManager(manager);
        //设置 列表的item的 全局数据 和 回调
        mSectionAdapter = new SectionAdapter(context);
        // Created once per holder, so a recycled row reuses the same inner adapter and only swaps
        // its data on bind.
        mContentRv.setAdapter(mSectionAdapter);
    }

    /**
     *
     * @param position : item的位置
     * @param sec_position : 分区内的位置
     * @param data : 分区数据
     **/
    @Override
    public void onBindData(int position, int sec_position, SectionEntity<List<ChannelSectionDetailDto>> data) {
        super.onBindData(position, sec_position, data);
        // A null or empty list still resets the inner adapter with null instead of leaving the
        // previous row's strip in place.
        if(mData == null || mData.size() <= 0) {
            mSectionAdapter.setSectionDataList(null);
        } else {
            // The whole list becomes one section with item type TYPE_CHANNEL_SENSE_WIDGET in the
            // horizontal inner adapter.
            List sectionEntities = new ArrayList<>();
            SectionEntity.Builder sectionBuilder = new SectionEntity.Builder();
            sectionBuilder.setItemData(mData, SectionViewHolderType.TYPE_CHANNEL_SENSE_WIDGET);
            sectionEntities.add(sectionBuilder.build());
            mSectionAdapter.setSectionDataList(sectionEntities);
        }
    }


}
