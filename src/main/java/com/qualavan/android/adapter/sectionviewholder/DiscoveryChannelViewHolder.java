/*
 * Binds one ChannelSectionDetailDto into a channel list row, showing an icon, a name, an
 * announcement or count line, a category icon and a bottom divider. The constructor looks up the
 * views once and sends click and long-click to the section's click listener. onBindData then fills
 * those views for each item it is given.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.RecommendFragment;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.GsonHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;

/**
 * 频道展示View Holder
 */
public class DiscoveryChannelViewHolder extends BaseViewHolder<ChannelSectionDetailDto> {

    private static final String TAG = "DiscoveryChannelViewHolder";
    SimpleDraweeView mChannelSdv;
    TextView mChannelNameTv;
    TextView mChannelAnnounceTv;
    View     mBottomLine;
    ImageView mChannelTypeIv;


    public DiscoveryChannelViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_channel_list);
        mChannelSdv = (SimpleDraweeView) itemView.findViewById(R.id.channel_icon_sdv);
        mChannelNameTv = (TextView) itemView.findViewById(R.id.channel_name_tv);
        // The layout's number badge is hidden once here and never shown by this holder, so it is
        // not kept as a field.
        View mNumTv = itemView.findViewById(R.id.channel_num);
        mNumTv.setVisibility(View.GONE);
        mChannelAnnounceTv = (TextView) itemView.findViewById(R.id.channel_announce_tv);
        mBottomLine = itemView.findViewById(R.id.bottom_divide_line);
        mChannelTypeIv = (ImageView) itemView.findViewById(R.id.channel_type_iv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a section is bound, or in a section with no listener,
                // are ignored.
                if(mSection==null||mSection.clickListener==null)
                    return;
                mSection.clickListener.onItemClick(itemView,mData,mPos);
                // The name stays disabled only until the next bind, because onBindData always
                // enables it again.
                mChannelNameTv.setEnabled(false);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when nothing can handle it,
                // while true below consumes it.
                if (mSection == null || mSection.clickListener == null)
                    return false;
                mSection.clickListener.onItemLongClick(itemView,mData,mPos);
                return true;
            }
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<ChannelSectionDetailDto> section) {
        super.onBindData(pos, sectionPos, section);
        // A null item logs its positions and the whole section as JSON, then returns, so the views
        // keep whatever an earlier bind put in them.
        if(mData == null){
            LogUtils.d(TAG, "data == null: pos:" + pos + "sectionPos:" + sectionPos);
            LogUtils.d(TAG, "section:" + GsonHelper.getGson().toJson(section));
            return;
        }
        String iconUrl = mData.getIcon();
        // getIcon must not be null here. A URL containing "imageView" is used as given, and any
        // other URL is rebuilt for a 45dp square, for example 135px per side at a density of 3.
        if (!iconUrl.contains("imageView")) {
            int pixel = DisplayUtils.dip2px(mContext, 45);
            iconUrl = ImageUtils.formateImageUrl(mData.getIcon(), pixel, pixel);
        }
        if(mChannelSdv.getVisibility() != View.VISIBLE){
            mChannelSdv.setVisibility(View.VISIBLE);
        }
        mChannelSdv.setImageURI(iconUrl);
        mChannelNameTv.setText(mData.getName());
        mChannelNameTv.setEnabled(true);

        // The id is compared as text with RecommendFragment.INVALID_ID. Such entries show the raw
        // times string, skipping both the announcement and the formatted count.
        if (String.valueOf(RecommendFragment.INVALID_ID).equals(mData.getId() + "")) {
            mChannelAnnounceTv.setText(mData.getTimes());
            mChannelAnnounceTv.setVisibility(View.VISIBLE);
        } else {
            // 新声伸明显示
            if (mData.isShowAnnouncement()) {
                // getConfig() and its announcement must be non-null whenever isShowAnnouncement()
                // is true.
                mChannelAnnounceTv.setText(mData.getConfig().announcement.title);
                mChannelAnnounceTv.setVisibility(View.VISIBLE);
            } else {
                String times = mData.getTimes();
                // An empty times value or "0" hides the line; a value such as "12" is formatted
                // through recommend_item_content_no.
                if (!StringUtils.isEmpty(times) && !"0".equals(times)) {
                    String tip = mContext.getString(R.string.recommend_item_content_no, times);
                    mChannelAnnounceTv.setText(tip);
                    mChannelAnnounceTv.setVisibility(View.VISIBLE);
                } else {
                    // The text is cleared as well as hidden so a recycled row carries no old
                    // value.
                    mChannelAnnounceTv.setText("");
                    mChannelAnnounceTv.setVisibility(View.GONE);
                }
            }
        }
        String cate =mData.getCate();
        mChannelTypeIv.setVisibility(View.VISIBLE);
        mChannelTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(cate));
        // The divider is hidden only on the last item of its section, for example at sectionPos 4
        // when the count is 5.
        mBottomLine.setVisibility(sectionPos==(section.getCount()-1)?View.GONE:View.VISIBLE);
    }
}
