/*
 * Binds one channel row of a sectioned search list, with a cover image from a URL, the name, an
 * optional play count, a category icon and a trailing arrow. How much vertical room the name gets
 * depends on whether a play count is shown. Whether the arrow shows depends on the next item in
 * the section.
 */
package app.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.SearchChannelDto;

import app.cache.ImageLoaderHolder;
import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.LogUtils;

public class SearchChannelViewHolder extends SectionViewHolder<SearchChannelDto>
{
    /**
     * Looked up in field initializers, which run after the super constructor has inflated
     * channel_item_layout.
     */
    public NetworkImageView coverView = (NetworkImageView) itemView.findViewById(R.id.cover_view);
    public TextView nameView = (TextView) itemView.findViewById(R.id.searchlist_item_name);
    public TextView timesView = (TextView) itemView.findViewById(R.id.plays_text);
    public ImageView cateIconView = (ImageView) itemView.findViewById(R.id.cate_icon_view);
    public ImageView markView = (ImageView) itemView.findViewById(R.id.arrow_view);


    public SearchChannelViewHolder(Context context, ViewGroup parent)
    {
        super(context, parent, R.layout.channel_item_layout);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mSection != null && mSection.listener != null)
                    mSection.listener.onItemClick(itemView, mData,
                            mPos);
            }
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos,
                           Section<SearchChannelDto> section)
    {
        super.onBindData(pos, sectionPos, section);
        if(mData == null) {
            LogUtils.logDebug("FollowChannelViewHolder", "data == null: pos:" + pos + "sectionPos:" + sectionPos);
            //do nothing
            return;
        }

        coverView.setImageUrl(mData.getIcon(),
                ImageLoaderHolder.getInstance(mContext).getImageLoader());

        nameView.setText(mData.getName());

        // An empty count or the literal "0" counts as no plays: the count text is cleared, and the
        // name fills the full height with no margins, centered vertically.
        if(TextUtils.isEmpty(mData.getTimes()) || "0".equals(mData.getTimes())) {
            timesView.setText("");
            // The cast means nameView's parent must be a LinearLayout, or this throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameView.getLayoutParams();
            int margin = 0;
            params.setMargins(0, margin, 0, margin);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            nameView.setLayoutParams(params);
            nameView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            // For example, a times value of "25" is passed to the played_times string as its
            // argument.
            String playsTxt = mContext.getString(R.string.played_times, mData.getTimes());
            timesView.setText(playsTxt);

            // With a count, the name gets a 6dp top margin, zero height and bottom gravity. Both
            // branches set margins, height and gravity, so a recycled row never keeps the other
            // branch's layout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameView.getLayoutParams();
            int margin = DensityUtils.dpToPx(mContext, 6);
            params.setMargins(0, margin, 0, 0);
            params.height = 0;
            nameView.setLayoutParams(params);
            nameView.setGravity(Gravity.BOTTOM);
        }

        int cateRes = ChannelUtils.parseIconRes(mData.getCate());
        cateIconView.setImageResource(cateRes);



        SearchChannelDto next = mSection != null?mSection.getItem(sectionPos + 1):null;
        // no arrow before the last item or before an item of type 108
        if(next == null || next.getType() == 108) {
            // INVISIBLE rather than GONE keeps the arrow's space, so row widths stay the same with
            // or without it.
            markView.setVisibility(View.INVISIBLE);
            return;
        }

        markView.setVisibility(View.VISIBLE);
    }
}
