/*
 * Binds one recommended channel name row inside a sectioned list, with a divider shown only when
 * another item follows in the same section.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.SearchChannelDto;

import app.share.LogUtils;

public class RecommendChannelViewHolder extends SectionViewHolder<SearchChannelDto.SearchRecommendChannelDto>
{
    /**
     * Field initializers run after the super constructor returns, so itemView is already inflated
     * from recommend_item_layout when these lookups happen.
     */
    public TextView nameView = (TextView) itemView.findViewById(R.id.desc_text);
    public View nextView = (View) itemView.findViewById(R.id.divide_view);


    public RecommendChannelViewHolder(Context context, ViewGroup parent)
    {
        super(context, parent, R.layout.recommend_item_layout);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Section, data and position are read at tap time, so the callback reports
                // whatever was bound last.
                if (mSection != null && mSection.listener != null)
                    mSection.listener.onItemClick(itemView, mData,
                            mPos);
            }
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos,
                           Section<SearchChannelDto.SearchRecommendChannelDto> section)
    {
        super.onBindData(pos, sectionPos, section);
        if(mData == null) {
            LogUtils.logDebug("FollowChannelViewHolder", "data == null: pos:" + pos + "sectionPos:" + sectionPos);

            // With no data both views are hidden; the next bind that has data makes the name
            // visible again.
            nameView.setVisibility(View.GONE);
            nextView.setVisibility(View.GONE);
            return;
        }

        if(nameView.getVisibility() != View.VISIBLE) {
            nameView.setVisibility(View.VISIBLE);
        }

        nameView.setText(mData.name);


        // The divider depends on the section having an item at sectionPos + 1. A null result, or
        // no section at all, hides it.
        SearchChannelDto.SearchRecommendChannelDto next = mSection != null?mSection.getItem(sectionPos + 1):null;
        nextView.setVisibility(next != null ? View.VISIBLE:View.GONE);
    }
}
