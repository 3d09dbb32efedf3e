/*
 * Shows a history list of morning-reading cards, each with a cover image, a date and a time, and
 * marks the card whose id matches the id currently playing. setData swaps the list and
 * setCurPlayItem moves the marker; both rebind every visible row. Tapping a cover opens
 * MorningCardPlayMusicActivity with the card's fields packed into a Bundle, and sets is_auto_play
 * to false.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.MorningCardPlayMusicActivity;
import com.qualavan.android.bean.MorningCardHistoryItemDto;
import com.qualavan.android.cache.VolleyTool;
import com.qualavan.android.constants.ChannelCateConstants;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

/**
 * 晨读卡片历史记录Adapter
 */
public class MorningCardHistoryAdapter extends BaseAdapter {

    private List<MorningCardHistoryItemDto> mDatas;
    private Context mContext;
    /**
     * Compared with each item's getId() using equals. A null id, or one absent from the list,
     * leaves every row unmarked.
     */
    private String mCurPlayId;//playing item id

    private static final String TAG = "MorningCardHistoryAdapter";

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public MorningCardHistoryAdapter(Context context, List<MorningCardHistoryItemDto> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setData(List<MorningCardHistoryItemDto> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setCurPlayItem(String id) {
        LogUtils.i(TAG, "setCurPlayItem to " + id);
        mCurPlayId = id;//update current playing item id
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? 0 : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // On reuse, the tag set below holds the ViewHolder, so a recycled row skips inflation and
        // view lookups.
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_morning_card_list_item, null);
            vh.mCoverNiv = (NetworkImageView) convertView.findViewById(R.id.morning_card_cover_niv);
            vh.mTimeTv = (TextView) convertView.findViewById(R.id.morning_card_time_tv);
            vh.mDate = (TextView) convertView.findViewById(R.id.morning_card_date_tv);
            vh.mHighlightIv = (ImageView) convertView.findViewById(R.id.item_choose_high_light_iv);
            convertView.setTag(vh);
        }

        final MorningCardHistoryItemDto item = mDatas.get(position);
        if (item != null) {
            // An empty item id never matches, so items without an id are never highlighted.
            if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(mCurPlayId)) {
                //highlight
                vh.mHighlightIv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the marker's layout space, so marked and unmarked rows lay out
                // alike. The else branch is needed because a recycled row may still show the
                // marker.
                vh.mHighlightIv.setVisibility(View.INVISIBLE);
            }

            // The cover loads through the shared Volley ImageLoader held by VolleyTool.
            vh.mCoverNiv.setImageUrl(item.getCover(), VolleyTool.getInstance(mContext).getmImageLoader());
            // A new listener is set on every bind so it captures this position's item; keeping the
            // old one would open the wrong card from a recycled row.
            vh.mCoverNiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动晨读音乐播放界面
                    Intent intent = new Intent(mContext, MorningCardPlayMusicActivity.class);
                    // Extras are keyed by plain strings, so the receiving activity must read the
                    // same keys. channel_id is sent as a String, not a number.
                    Bundle bundle = new Bundle();
                    bundle.putString("author", item.getAuthor());
                    bundle.putString("title", item.getTitle());
                    bundle.putString("cover", item.getCover());
                    bundle.putString("music_id", item.getId());
                    bundle.putString("album_name", item.getAlbum_name());
                    bundle.putString("src", item.getSrc());
                    bundle.putString("sense_id", item.getSense_id());
                    bundle.putLong("punch_id", item.punch_id);
                    bundle.putString("channel_id", String.valueOf(ChannelCateConstants.MORNING_CARD_CHANNEL_ID));
                    bundle.putString("created_at", item.getCreated_at());
                    bundle.putBoolean("is_auto_play", false);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            // Date and time both come from the same created_at string, formatted twice with
            // different patterns.
            vh.mDate.setText(StringUtils.formatDate(item.getCreated_at(), "yyyy-MM-dd"));
            vh.mTimeTv.setText(StringUtils.formatDate(item.getCreated_at(), "hh:mm:ss"));
        }

        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView mCoverNiv;
        TextView mTimeTv;
        TextView mDate;
        ImageView mHighlightIv;
    }
}
