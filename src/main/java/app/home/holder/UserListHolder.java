/*
 * Hosts a horizontal RecyclerView of user avatars inside one row of the outer section list. On
 * each bind it chooses the adapter, either the one carried by the outer section or one created
 * here. It then rebuilds a single inner section from mData.list so that avatar clicks reach the
 * outer section's listener.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserListHolder extends SectionViewHolder<UserListDto> {

    public final RecyclerView recyclerView;
    public SectionAdapter adapter;

    public UserListHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.home_user_list);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycle_list);
        recyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ViewGroup.LayoutParams lv = recyclerView.getLayoutParams();
        lv.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Removals in the inner list use the avatar animation, stretched to 1200 ms.
        RecyclerView.ItemAnimator itemAnimator = new UserAvatarHolder.UserAvatarDelAnimator();
        itemAnimator.setRemoveDuration(1200L);
        recyclerView.setItemAnimator(itemAnimator);
    }

    @Override
    public void onBindData(int viewType, int pos, Section<UserListDto> section) {
        super.onBindData(viewType, pos, section);
        // An adapter from the outer section wins, but it is attached only when it differs from the
        // current one, so the inner list is not reset on every bind. A local adapter is created
        // only when none exists yet.
        if (mSection != null && mSection.adapter != null && mSection.adapter != adapter) {
            adapter = mSection.adapter;
            recyclerView.setAdapter(adapter);
        } else if (adapter == null) {
            adapter = new SectionAdapter(mContext);
            recyclerView.setAdapter(adapter);
        }

        if (mData != null) {
            List<Section> sectionList = new ArrayList<>();
            sectionList.add(new Section.SectionBuilder().setItems(mData.list, 6).setKey("contact_list").setListener(new Section.SectionClickListener<UserInfo>() {
                @Override
                public void onItemClick(View view, UserInfo data, int pos) {
                    if (mSection != null && mSection.listener != null) {
                        // The click is reported again with the whole list DTO and the user's index
                        // in mData.list rather than the inner position; indexOf gives -1 if the
                        // user is no longer in the list.
                        mSection.listener.onItemClick(view, mData, mData.list.indexOf(data));
                    }
                }
            }).build());

            adapter.setSectionDataList(sectionList);
        } else {
            adapter.setSectionDataList(null);
        }
    }
}
