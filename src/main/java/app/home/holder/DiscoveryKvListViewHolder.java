/*
 * Shows a list of DiscoveryKvDto as a horizontal strip inside one row, using a nested RecyclerView
 * with its own SectionAdapter. The layout manager and adapter are created once in the constructor.
 * Each onBindData replaces the adapter's whole section list, wrapping mData in one section whose
 * taps are passed on to the outer section's listener.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryKvListViewHolder extends SectionViewHolder<List<DiscoveryKvDto>>{

    public static int cardWidth = 160;
    public static int cardHeight = 80;
    public RecyclerView kvList;
    public SectionAdapter kvAdapter;

    public DiscoveryKvListViewHolder(Context context, ViewGroup parent) {
        super(context,parent, R.layout.item_discovery_kv_list);
        kvList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // A horizontal, non-reversed linear layout from SameRecyclerView is used here instead of
        // the stock LinearLayoutManager.
        RecyclerView.LayoutManager llm = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);//创建布局管理器
        kvList.setLayoutManager(llm);
        kvAdapter = new SectionAdapter(context);
        kvList.setAdapter(kvAdapter);
    }



    @Override
    public void onBindData(int position, int positionInSection, Section<List<DiscoveryKvDto>> section) {
        super.onBindData(position, positionInSection, section);

        // A null or empty list clears the adapter by passing null, so a recycled holder does not
        // keep the previous strip.
        if(mData != null && mData.size() > 0){
            List<Section> sectionDataList = new ArrayList<>();
            sectionDataList.add(
                    new Section.SectionBuilder<DiscoveryKvDto>()
                            .setItems(mData, 10)
                            .setListener(new Section.SectionClickListener<DiscoveryKvDto>() {
                                @Override
                                public void onItemClick(View view, DiscoveryKvDto data, int pos) {
                                    if (mSection != null && mSection.listener != null) {
                                        // The outer listener gets the whole list, not the tapped
                                        // DiscoveryKvDto, together with the tapped card's index in
                                        // that list.
                                        mSection.listener.onItemClick(view,mData,pos);
                                    }
                                }
                            })
                            .build()
            );
            kvAdapter.setSectionDataList(sectionDataList);
        }else {
            kvAdapter.setSectionDataList(null);
        }
    }
}
