/*
 * Shows a list of ChannelSectionDetailDto entries as a horizontally scrolling row inside a
 * sectioned list. The constructor attaches one SectionAdapter to the row's RecyclerView; each
 * onBindData wraps the whole list into a single Section for that adapter, or clears it with null
 * when the list is null or empty.
 */
package app.home.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChannelSectionHolder2 extends SectionViewHolder<List<ChannelSectionDetailDto>> {

    public SectionAdapter adapter;

    public RecyclerView recycler;

    public ChannelSectionHolder2(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_channel_section_recycler2);
        recycler = itemView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new SectionAdapter(context);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onBindData(int pos, int localPos, Section<List<ChannelSectionDetailDto>> section) {
        super.onBindData(pos, localPos, section);
        if (mData != null && mData.size() > 0) {
            List<Section> data = new ArrayList<>();
            // All entries go into one section, so the inner adapter always holds exactly one
            // section while data is present.
            data.add(new Section.SectionBuilder().setItems(mData, 5).build());
            adapter.setSectionDataList(data);
        } else {
            // Passing null clears rows left over from an earlier bind of this reused holder.
            adapter.setSectionDataList(null);
        }
    }
}
