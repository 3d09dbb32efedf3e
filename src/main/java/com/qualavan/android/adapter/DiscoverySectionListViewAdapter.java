/*
 * Flattens discovery groups into one list in which each group becomes a header row followed by its
 * channel rows. Each ChannelSectionDetailDto stores its row kind as its type. getItemViewType
 * returns that type, and getView uses it to pick the holder and layout. Channel rows show an icon,
 * a name and a second line holding either a count or an announcement title, with the name's layout
 * adjusted to match. Header rows show the group title and a "more" link. getSection maps any
 * position back to its header by walking upward.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.RecommendFragment;
import com.qualavan.android.activity.UpdateActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.bean.DiscoveryItemDto;
import com.qualavan.android.constants.ChannelCateConstants;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.app.MetaRecordUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverySectionListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChannelSectionDetailDto> mDatas;
    private LayoutInflater mInflater;
    /**
     * Loaded once in the constructor from MetaRecordUtils; setDatas does not reload it.
     */
    private List<Long> mUnWatchedAnnounces = null;

    public static final int CHANNEL_ICON_WIDTH = 44;
    /**
     * This value equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not keep header rows
     * for recycling; only TYPE_NORMAL rows are recycled.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_NORMAL = 0;

    public DiscoverySectionListViewAdapter(Context context, List<DiscoveryItemDto> datas) {
        this.mContext = context;
        handleData(datas);
        this.mInflater = LayoutInflater.from(mContext);
        mUnWatchedAnnounces = MetaRecordUtils.getAllUnwatchedChannelAnnounceIds();
    }

    /**
     * Example: group A with channels a1 and a2, and group B with b1, give [header A, a1, a2,
     * header B, b1]. Each header copies its group's title, cate and channel id, and the "more"
     * link later opens that id. A null argument leaves the previous list in place.
     */
    private void handleData(List<DiscoveryItemDto> datas) {
        if (datas != null) {
            // A fresh list is built on each call, so rows from an earlier setDatas do not linger.
            mDatas = new ArrayList<ChannelSectionDetailDto>();
            for (DiscoveryItemDto data : datas) {
                ChannelSectionDetailDto sectionDetail = new ChannelSectionDetailDto();
                sectionDetail.setType(TYPE_HEADER);
                sectionDetail.setName(data.getTitle());
                sectionDetail.setCate(data.getCate());
                sectionDetail.setId(data.getChannel_id());
                mDatas.add(sectionDetail);
                List<ChannelSectionDetailDto> channels = data.getChannels();
                if (channels != null) {
                    mDatas.addAll(channels);
                }
            }
        }
    }

    public void setDatas (List<DiscoveryItemDto> datas) {
        handleData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BaseViewHolder holder = null;
        ChannelSectionDetailDto item = mDatas.get(position);

        // A recycled view passed in was produced for the same view type, so its tag holder can be
        // cast to the matching subclass.
        if (getItemViewType(position) == TYPE_NORMAL) {
            NormalViewHolder normalHolder = null;
            if (view != null) {
                holder = (BaseViewHolder) view.getTag();
                normalHolder = (NormalViewHolder) holder;
            } else {
                holder = normalHolder = new NormalViewHolder();
                view = mInflater.inflate(NormalViewHolder.mLayoutId, null);
                normalHolder.mChannelNiv = (SimpleDraweeView) view.findViewById(R.id.channel_icon_sdv);
                normalHolder.mNameTv = (TextView) view.findViewById(R.id.channel_name_tv);
                normalHolder.mNumTv = (TextView) view.findViewById(R.id.channel_num);
                normalHolder.mTypeIv = (ImageView) view.findViewById(R.id.channel_type_iv);
                normalHolder.mDivideIv = (ImageView) view.findViewById(R.id.bottom_divide_line);
                view.setTag(normalHolder);
            }
            handleNormalItem(normalHolder, item);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder headerHolder = null;
            if (view != null) {
                holder = (BaseViewHolder) view.getTag();
                headerHolder = (HeaderViewHolder) holder;
            } else {
                holder = headerHolder = new HeaderViewHolder();
                view = mInflater.inflate(HeaderViewHolder.mLayoutId, null);
                headerHolder.mNameTv = (TextView) view.findViewById(R.id.list_header_title);
                headerHolder.mMoreTv = (TextView) view.findViewById(R.id.list_header_more);
                view.setTag(headerHolder);
            }
            handleHeaderItem(headerHolder, item);
        }
        return view;
    }

    /**
     * Returns the header at or above itemPosition, or null when the index is out of range. In the
     * handleData example, position 2 (a2) walks 2, 1, 0 and returns header A, while position 3
     * returns header B itself.
     */
    public ChannelSectionDetailDto getSection(int itemPosition) {
        if (mDatas == null) return null;
        if (itemPosition < 0 || itemPosition >= mDatas.size()) return null;
        while (itemPosition >= 0) {
            if (getItemViewType(itemPosition) == TYPE_HEADER) {
                return mDatas.get(itemPosition);
            }
            --itemPosition;
        }
        return null;
    }

    private void handleNormalItem(NormalViewHolder holder, ChannelSectionDetailDto dto) {
        if (dto != null) {
            // The icon URL asks for the 44dp slot size converted to pixels, for both width and
            // height.
            final int imageWidth = DisplayUtils.dip2px(mContext, CHANNEL_ICON_WIDTH);
            final String icon = ImageUtils.formateImageUrl(dto.getIcon(), imageWidth, imageWidth);
            holder.mChannelNiv.setImageURI(icon);
            holder.mNameTv.setText(dto.getName());
            // Both sides are turned into strings before comparing. Rows with the invalid id show
            // the times text unchanged.
            if (("" + RecommendFragment.INVALID_ID).equals("" + dto.getId())) {
                holder.mNumTv.setText(dto.getTimes());
            } else {
                // The announcement title replaces the count only when the announcement's id is
                // absent from the list loaded at construction.
                if (dto.getConfig() != null && dto.getConfig().announcement != null && !mUnWatchedAnnounces.contains(dto.getConfig().announcement.id)) {
                    holder.mNumTv.setText(dto.getConfig().announcement.title);
                    // With a second line of text below it, the name gets a 6dp top margin, zero
                    // height and bottom gravity. The next branches set these same fields again,
                    // because a recycled row keeps the params of the row it showed before.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mNameTv.getLayoutParams();
                    params.setMargins(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
                    params.height = 0;
                    holder.mNameTv.setLayoutParams(params);
                    holder.mNameTv.setGravity(Gravity.BOTTOM);
                } else {
                    // A count of "0" leaves the second line empty, so the name takes the full
                    // height and is centered vertically.
                    if ("0".equals(dto.getTimes())) {
                        holder.mNumTv.setText("");
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mNameTv.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        holder.mNameTv.setLayoutParams(params);
                        holder.mNameTv.setGravity(Gravity.CENTER_VERTICAL);
                    } else {
                        // Any other count is formatted into the recommend_item_content_no string.
                        String channelTitle = mContext.getString(R.string.recommend_item_content_no, dto.getTimes());
                        holder.mNumTv.setText(channelTitle);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mNameTv.getLayoutParams();
                        params.setMargins(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
                        params.height = 0;
                        holder.mNameTv.setLayoutParams(params);
                        holder.mNameTv.setGravity(Gravity.BOTTOM);
                    }
                }
            }
            // Category icon chosen by ChannelUtils from the channel's cate.
            holder.mTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(dto.getCate()));
        }
    }

    private void handleHeaderItem(HeaderViewHolder holder, final ChannelSectionDetailDto item) {
        holder.mNameTv.setText(item.getName());
        // A header with the invalid id gets no "more" link.
        if (RecommendFragment.INVALID_ID == item.getId()) {
            holder.mMoreTv.setVisibility(View.GONE);
        } else {
            holder.mMoreTv.setVisibility(View.VISIBLE);
            // The listener is set again on each bind, so it captures the item of the header
            // currently shown.
            holder.mMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A header whose name equals the update_channel string opens UpdateActivity
                    // instead of a channel page.
                    if (mContext.getString(R.string.update_channel).equals(item.getName())) {
                        mContext.startActivity(new Intent(mContext,UpdateActivity.class));
                    } else {
                        String cate = TextUtils.isEmpty(item.getCate()) ? ChannelCateConstants.CHANNEL_TYPE_SPECIAL : item.getCate();
                        // Opens the channel whose id came from the group's channel id in
                        // handleData, then records a Umeng event tagged with this class name.
                        ChannelInfoActivity.start(mContext, item.getId());
                        HashMap<String, String> eventAttrs = new HashMap<String, String>();
                        eventAttrs.put("key_event_activity", DiscoverySectionListViewAdapter.class.getName());
                        MobclickAgent.onEvent(SameApplication.sameApp, "event_view_channel", eventAttrs);
                    }
                }
            });
        }
    }

    /**
     * Common type for the tag, so getView can read it before casting to the holder for the row
     * kind.
     */
    private static class BaseViewHolder {

    }

    private static class NormalViewHolder extends BaseViewHolder {
        /**
         * Layout that the views of this holder are looked up in.
         */
        public static final int mLayoutId = R.layout.channel_listview_item_type;
        SimpleDraweeView mChannelNiv;
        TextView mNameTv;
        TextView mNumTv;
        ImageView mTypeIv;
        ImageView mDivideIv;
    }

    private static class HeaderViewHolder extends BaseViewHolder {
        /**
         * Layout that the views of this holder are looked up in.
         */
        public static final int mLayoutId = R.layout.list_section_header;
        TextView mNameTv;
        TextView mMoreTv;
    }
}
