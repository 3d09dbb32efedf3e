/*
 * Shows a list of stickers as a sideways-scrolling grid inside a single outer cell. Each bind
 * wraps the whole list into one inner section for a nested SectionAdapter, which is created once
 * per holder. Inner clicks and touches are forwarded to the outer section's listener. Null or
 * empty data hands the inner adapter null in place of any earlier list.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.bean.StickerDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:贴纸列表
 */

public class ImageGridListViewHolder extends BaseViewHolder<List<StickerDto>> {
    private static final String TAG = "ImageGridListViewHolder";
    private RecyclerView mContentRv;
    private SectionAdapter mSectionAdapter;

    public ImageGridListViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_widget_recycle_view);
        mContentRv = (RecyclerView)itemView.findViewById(R.id.content_rv);
        // Three spans in HORIZONTAL orientation make three rows that grow column by column; seven
        // stickers fill columns of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false);
        mContentRv.setLayoutManager(gridLayoutManager);
        // Created once and reused; each bind only replaces its section list.
        mSectionAdapter = new SectionAdapter(context);
        mContentRv.setAdapter(mSectionAdapter);
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity<List<StickerDto>> entity) {
        // super中会给mData赋值
        super.onBindData(pos, position, entity);
        // A fresh entity and listener are built on every bind with data.
        if (mData != null && mData.size() > 0) {
            // 设置数据
            List<SectionEntity> sectionEntityList = new ArrayList<>();
            SectionEntity.Builder builder = new SectionEntity.Builder();
            // The whole list becomes one inner section with view type TYPE_IMG_HORIZONTAL_STICKER.
            // Inner clicks pass the full outer list and the inner position, not the single sticker.
            SectionEntity stickerSectionEntity = builder.setItemData(mData, SectionViewHolderType.TYPE_IMG_HORIZONTAL_STICKER)
                    .setOnClickListener(new SectionEntity.onItemClickListener<StickerDto>() {
                        @Override
                        public void onItemClick(View view, StickerDto data, int position) {
                            // The outer fields are read when the event arrives, so the callback
                            // reflects the latest bind; with no section or listener the click is
                            // dropped.
                            if (ImageGridListViewHolder.this.mSection == null
                                    || ImageGridListViewHolder.this.mSection.clickListener == null) {
                                return;
                            }
                            ImageGridListViewHolder.this.mSection.clickListener.onItemClick(view, ImageGridListViewHolder.this.mData, position);
                        }

                        @Override
                        public boolean onItemTouch(View view, MotionEvent event, StickerDto data, int position) {
                            // With no section or listener the touch reports false.
                            if (ImageGridListViewHolder.this.mSection == null
                                    || ImageGridListViewHolder.this.mSection.clickListener == null) {
                                return false;
                            }
                            return ImageGridListViewHolder.this.mSection.clickListener.onItemTouch(view, event, ImageGridListViewHolder.this.mData, position);
                        }
                    }).build();
            sectionEntityList.add(stickerSectionEntity);
            mSectionAdapter.setSectionDataList(sectionEntityList);
        }else{
            mSectionAdapter.setSectionDataList(null);
        }
    }

}
