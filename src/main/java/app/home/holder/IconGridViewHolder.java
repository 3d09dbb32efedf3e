/*
 * Shows one IconEntity as an optional sort-key label above a five-column grid of its links, each
 * link drawn by an inner SectionAdapter. onBindData first picks the adapter: the section's own
 * adapter if it supplies one, otherwise one the holder creates once. It then loads mData.links
 * into that adapter as a single section and sends taps on a link to the outer section's listener
 * as the view, the whole IconEntity and the link's index.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.dao.entity.IconEntity;

public class IconGridViewHolder extends SectionViewHolder<IconEntity>{

    public SectionAdapter iconAdapter;
    public RecyclerView iconList;
    public TextView sortKeyView;

    public IconGridViewHolder(Context context, ViewGroup parent){
        super(context,parent, R.layout.item_icon_grid);
        iconList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        sortKeyView = (TextView) itemView.findViewById(R.id.sort_key);
        // Five columns, filled row by row and scrolling vertically.
        GridLayoutManager llm = new GridLayoutManager(context, 5, RecyclerView.VERTICAL, false);//创建布局管理器
        iconList.setLayoutManager(llm);
    }


    @Override
    public void onBindData(int position, int positionInSection, Section<IconEntity> section) {
        super.onBindData(position, positionInSection, section);

        // The RecyclerView's adapter is switched only when the section's adapter differs from the
        // current one, so it is not reset on every bind. When the section supplies an adapter, the
        // data set below goes into that shared instance; otherwise the holder keeps the adapter it
        // created on its first bind.
        if(mSection != null && mSection.adapter != null && mSection.adapter!= iconAdapter){
            iconAdapter = mSection.adapter;
            iconList.setAdapter(iconAdapter);
        }else {
            if(iconAdapter==null){
                iconAdapter = new SectionAdapter(mContext);
                iconList.setAdapter(iconAdapter);
            }
        }

        if(mData != null){
            sortKeyView.setText(String.valueOf(mData.getSortKey()));
            // isShowSortKey alone decides the label's visibility; the text is set either way.
            sortKeyView.setVisibility(mData.isShowSortKey ? View.VISIBLE: View.GONE);
            iconAdapter.setSectionData(
                    new Section.SectionBuilder<String>()
                            .setItems(mData.links, 402)
                            .setListener(new Section.SectionClickListener<String>() {
                                @Override
                                public void onItemClick(View view, String data, int pos) {
                                    if (mSection != null && mSection.listener != null) {
                                        mSection.listener.onItemClick(view,mData,pos);
                                    }
                                }
                            })
                            .build()
            );
        }else {
            // Null data hides the label and empties the grid's adapter.
            sortKeyView.setVisibility(View.GONE);
            iconAdapter.setSectionDataList(null);
        }
    }
}
