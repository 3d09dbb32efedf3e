/*
 * Shows a list of DiscoveryKvDto items as one horizontal row inside a single outer cell, through a
 * nested SectionAdapter that is created once per holder. Each bind wraps the list into one inner
 * section. Inner clicks are forwarded to the outer section's listener with the outer list and the
 * inner position, while touches are not forwarded. Null or empty data hands the inner adapter null
 * in place of any earlier list.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:配图列表
 */

public class ImageHorizontalListViewHolder extends BaseViewHolder<List<DiscoveryKvDto>> {
    private static final String TAG = "ImageHorizontalListViewHolder";
    private RecyclerView mContentRv;
    private SectionAdapter mSectionAdapter;
    /**
     * Width 160 and height 80 give a 2:1 ratio; both fields are public and not final, so other
     * code may change them at run time.
     */
    public static int WIDTH_SUB_KV = 160;
    public static int HEIGHT_SUB_KV = 80;

    public ImageHorizontalListViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_widget_recycle_view);
        mContentRv = (RecyclerView)itemView.findViewById(R.id.content_rv);
        // Laid out horizontally and not reversed.
        LinearLayoutManager linearLayoutManager = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mContentRv.setLayoutManager(linearLayoutManager);
        mSectionAdapter = new SectionAdapter(context);
        mContentRv.setAdapter(mSectionAdapter);
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity<List<DiscoveryKvDto>> entity) {
        // super中会给mData赋值
        super.onBindData(pos, position, entity);
        if (mData != null && mData.size() > 0) {
            // 设置数据
            List<SectionEntity> sectionEntityList = new ArrayList<>();
            SectionEntity.Builder builder = new SectionEntity.Builder();
            // The whole list becomes one inner section with view type TYPE_IMG_HORIZONTAL_SUB_KV.
            // Inner clicks report the full outer list and the inner position.
            SectionEntity sectionEntity = builder.setItemData(mData, SectionViewHolderType.TYPE_IMG_HORIZONTAL_SUB_KV)
                    .setOnClickListener(new SectionEntity.onItemClickListener<DiscoveryKvDto>() {
                        @Override
                        public void onItemClick(View view, DiscoveryKvDto data, int position) {
                            // The outer fields are read when clicked, so the callback reflects the
                            // latest bind; without a section or listener nothing happens.
                            if (ImageHorizontalListViewHolder.this.mSection == null
                                    || ImageHorizontalListViewHolder.this.mSection.clickListener == null) {
                                return;
                            }
                            ImageHorizontalListViewHolder.this.mSection.clickListener.onItemClick(view, ImageHorizontalListViewHolder.this.mData, position);
                        }
                    }).build();
            sectionEntityList.add(sectionEntity);
            mSectionAdapter.setSectionDataList(sectionEntityList);
        }else{
            mSectionAdapter.setSectionDataList(null);
        }
    }

}
