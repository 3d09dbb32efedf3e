/*
 * Row that shows a sort-key letter above a five-column grid of icon links, where the grid is a
 * nested SectionAdapter. On each bind the row uses the section's child adapter when it has one, or
 * else creates its own adapter once. It then loads the item's links into that adapter, so a tap on
 * a child icon is reported to the outer section's listener.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.dao.entity.IconEntity;

public class IconSetViewHolder extends BaseViewHolder<IconEntity> {
    private static final String TAG = "UserAvatarListViewHolder";
    private static final int ANIM_DURATION  = 1200;
    private RecyclerView mContentRv;
    private SectionAdapter mSectionAdapter;
    private TextView mTvKey;
    public static final String TAG_ENTITY_CONTACT_LIST = "contact_list";

    public IconSetViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_icon_set);
        mContentRv = (RecyclerView) itemView.findViewById(R.id.content_rv);
        GridLayoutManager gl = new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false);
        mContentRv.setLayoutManager(gl);
        mTvKey = (TextView) itemView.findViewById(R.id.tv_sort_key);
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<IconEntity> section) {
        super.onBindData(pos, sectionPos, section);
        // A child adapter from the section replaces the current one only when it differs. Without
        // one, the adapter already held is kept, even if it came from another section, and a new
        // adapter is created only on the first bind.
        if (mSection != null && (mSection.childAdapter != null && mSection.childAdapter != mSectionAdapter)) {
            mSectionAdapter = mSection.childAdapter;
            mContentRv.setAdapter(mSectionAdapter);
        } else if (mSectionAdapter == null) {
            mSectionAdapter = new SectionAdapter(mContext);
            mContentRv.setAdapter(mSectionAdapter);
        }
        if (mData != null) {
            mTvKey.setText(String.valueOf(mData.getSortKey()));
            mTvKey.setVisibility(mData.isShowSortKey ? View.VISIBLE : View.GONE);
            // Each bind swaps in fresh section data using view type TYPE_ICON.
            mSectionAdapter.setSectionData(new SectionEntity.Builder<String>()
                    .setItemData(mData.links, SectionViewHolderType.TYPE_ICON)
                    .setOnClickListener(new SectionEntity.onItemClickListener<String>() {
                        @Override
                        public void onItemClick(View view, String data, int pos) {
                            if(mSection==null||mSection.clickListener==null)
                                return;
                            // The whole IconEntity is passed rather than the tapped link string,
                            // together with the child position inside the grid.
                            mSection.clickListener.onItemClick(view, mData, pos);
                        }
                    }).build());
        } else {
            mTvKey.setVisibility(View.GONE);
            // A null item empties the nested grid so a recycled row shows no old icons.
            mSectionAdapter.setSectionDataList(null);
        }
    }

}
