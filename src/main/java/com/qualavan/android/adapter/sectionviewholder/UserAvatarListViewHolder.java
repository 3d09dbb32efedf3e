/*
 * Renders a contact row as a horizontal list of avatars. The bound UserListDto's list is wrapped
 * in one child section and handed to a nested SectionAdapter. A click on one avatar is re-reported
 * to the outer section's listener as a click on the whole DTO, together with that avatar's index
 * in the list. Removing an avatar plays the custom delete animation from UserAvatarViewHolder.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户联系人通讯录item holder
 *
 */
public class UserAvatarListViewHolder extends BaseViewHolder<UserListDto> {
    private static final String TAG = "UserAvatarListViewHolder";
    public static final String TAG_ENTITY_CONTACT_LIST = "contact_list";
    /**
     * Remove duration in milliseconds for the nested list's item animator; UserAvatarDelAnimator
     * splits its sub-animations from this value.
     */
    private static final int ANIM_DURATION = 1200;
    private SectionAdapter mSectionAdapter;
    private final RecyclerView mContentRv;

    public UserAvatarListViewHolder(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.item_widget_recycle_view);
        mContentRv = itemView.findViewById(R.id.content_rv);
        mContentRv.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The horizontal list spans the full row width, whatever width the layout file gives it.
        mContentRv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        final UserAvatarViewHolder.UserAvatarDelAnimator mUserAvatarDelanimateor = new UserAvatarViewHolder.UserAvatarDelAnimator();
        mUserAvatarDelanimateor.setRemoveDuration(ANIM_DURATION);
        mContentRv.setItemAnimator(mUserAvatarDelanimateor);
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<UserListDto> section) {
        super.onBindData(pos, sectionPos, section);
        // A child adapter supplied by the section wins whenever it differs from the current one.
        // Otherwise a private adapter is created once and kept, so a section without a child
        // adapter reuses whatever adapter this holder last had.
        if (mSection != null && mSection.childAdapter != null && mSection.childAdapter != mSectionAdapter) {
            mContentRv.setAdapter(mSectionAdapter = mSection.childAdapter);
        } else if (mSectionAdapter == null) {
            mContentRv.setAdapter(mSectionAdapter = new SectionAdapter(mContext));
        }

        if (mData != null) {
            List<SectionEntity> contactDataList = new ArrayList<>();
            //添加通讯录数据
            contactDataList.add
                    (
                            new SectionEntity.Builder()
                                    .setItemData(mData.list, SectionViewHolderType.TYPE_USER_AVATAR)
                                    .setTag(TAG_ENTITY_CONTACT_LIST)
                                    .setOnClickListener(new SectionEntity.onItemClickListener<UserInfo>() {
                                        @Override
                                        public void onItemClick(View view, UserInfo data, int pos) {
                                            // Reads mData at click time, so the index refers to
                                            // the DTO bound at that moment; indexOf gives the
                                            // first equal entry, or -1 if the user is no longer in
                                            // the list.
                                            if (mSection != null && mSection.clickListener != null)
                                                mSection.clickListener.onItemClick(view, mData, mData.list.indexOf(data));
                                        }
                                    })
                                    .build()
                    );

            mSectionAdapter.setSectionDataList(contactDataList);
        } else {
            // Null data empties the nested list rather than leaving the previous row's avatars on
            // screen.
            mSectionAdapter.setSectionDataList(null);
        }
    }
}
