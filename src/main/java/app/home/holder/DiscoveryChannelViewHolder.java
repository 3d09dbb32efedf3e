/*
 * Fills one row of a channel list from a ChannelSectionDetailDto: a cover image, the name, a
 * subtitle chosen from three cases, a category icon looked up from the category string, and a
 * divider under every row except the section's last. The constructor finds the views once and
 * sends taps and long presses to the section's listener with the bound item and mPos. onBindData
 * runs the base binding first and then reads mData. When data is present it resets each view it
 * uses, so a recycled holder keeps nothing from its earlier item.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.RecommendFragment;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.utils.StringUtils;

import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.GsonUtil;
import app.share.ImageUtils;
import app.share.LogUtils;

public class DiscoveryChannelViewHolder extends SectionViewHolder<ChannelSectionDetailDto>{

    public SimpleDraweeView cover;
    public TextView subtitle;
    public ImageView categoryIcon;
    public TextView title;
    public View divider;

    public DiscoveryChannelViewHolder(Context context, ViewGroup parent){
        super(context,parent, R.layout.item_discovery_channel);
        cover = (SimpleDraweeView)itemView.findViewById(R.id.theme);
        title = (TextView)itemView.findViewById(R.id.title);
        // The badge slot of the shared layout is hidden here and onBindData never shows it again.
        itemView.findViewById(R.id.right_badge).setVisibility(View.GONE);
        subtitle = (TextView)itemView.findViewById(R.id.desc);
        divider = itemView.findViewById(R.id.divider);
        categoryIcon = (ImageView)itemView.findViewById(R.id.category_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is forwarded only when the section has a listener; the title is then
                // disabled until the next onBindData enables it again.
                if(mSection!= null && mSection.listener!= null ){
                    mSection.listener.onItemClick(itemView, mData, mPos);
                    title.setEnabled(false);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the long press only when a listener received it;
                // otherwise false lets the press go on to normal handling.
                if(mSection!= null && mSection.listener!= null ){
                    mSection.listener.onItemLongClick(itemView, mData, mPos);
                    return true;
                }else {
                    return false;
                }

            }
        });
    }

    @Override
    public void onBindData(int position, int positionInSection, Section<ChannelSectionDetailDto> section) {
        super.onBindData(position, positionInSection, section);
        // With no data the row keeps whatever the previous bind set, and the position, the
        // in-section position and the section serialized to JSON are logged for debugging.
        if(mData == null) {
            LogUtils.logDebug("DiscoveryChannelViewHolder", "data == null: pos:" + position + "sectionPos:"+positionInSection);
            LogUtils.logDebug("DiscoveryChannelViewHolder", "section:" + GsonUtil.getGson().toJson(section));
            return;
        }

        String imageUrl = mData.getIcon();
        // An icon URL that already contains "imageView" is used as it is; any other URL is rebuilt
        // through buildCloudImageUrlSized with 45dp, converted to pixels, as both width and
        // height.
        if (!imageUrl.contains("imageView")) {
            int _s = DensityUtils.dpToPx(mContext,45);
            imageUrl = ImageUtils.buildCloudImageUrlSized(mData.getIcon(),_s,_s);
        }

        if(cover.getVisibility() != View.VISIBLE){
            cover.setVisibility(View.VISIBLE);
        }
        cover.setImageURI(imageUrl);
        title.setText(mData.getName());
        title.setEnabled(true);
        // Both ids are turned into strings before they are compared, so the match depends on the
        // printed value whatever numeric types the constant and getId() have. A matching row shows
        // getTimes() unformatted, and a row with an announcement shows its title from the config.
        if((""+RecommendFragment.INVALID_ID).equals(""+mData.getId())) {
            subtitle.setText(mData.getTimes());
            subtitle.setVisibility(View.VISIBLE);
        }else if(mData.isShowAnnouncement()){
            subtitle.setText(mData.getConfig().announcement.title);
            subtitle.setVisibility(View.VISIBLE);
        }else {
            String times = mData.getTimes();
            // An empty count or "0" clears the subtitle and hides it; any other count is formatted
            // into the today-count string resource.
            if (!StringUtils.isEmpty(times) && !"0".equals(times)) {
                String titleRight = mContext.getString(R.string.sameviewcreator_today_nums,times);
                subtitle.setText(titleRight);
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setText("");
                subtitle.setVisibility(View.GONE);
            }
        }

        String category = mData.getCate();

        categoryIcon.setVisibility(View.VISIBLE);
        categoryIcon.setImageResource(ChannelUtils.parseIconRes(category));

        // Only the section's last row loses its divider: with 4 items, positionInSection 3 gives
        // GONE and 0 to 2 give VISIBLE.
        divider.setVisibility(positionInSection == section.getItemCount()-1 ? View.GONE: View.VISIBLE);
    }

}
