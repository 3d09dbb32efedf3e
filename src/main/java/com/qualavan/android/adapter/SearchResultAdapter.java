/*
 * Binds a list of channel search results to list rows, each showing an icon, a name, an optional
 * record count and a category icon. Rows are inflated once and then recycled through a ViewHolder
 * stored as the view's tag. The holder also keeps the inflated layout's own padding so later binds
 * can restore it. mType switches every row between showing and hiding the count, and
 * setChannelList or setType rebinds the list. Apart from the displayed list, the adapter holds
 * local and server result lists that getLocalResults merges without repeating an id.
 */
package com.qualavan.android.adapter;

import android.content.Context;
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
import com.qualavan.android.bean.SearchChannelDto;
import app.share.ChannelUtils;
import app.display.DisplayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultAdapter extends BaseAdapter {

    public static final int TYPE_SHOW_RECORDS_NUMBER = 0;
    public static final int TYPE_SHOW_NO_RECORDS_NUMBER = 1;

    private Context mContext;
    private List<SearchChannelDto> mChannelList;

    /**
     * Starts in count-showing mode; any value passed to setType other than
     * TYPE_SHOW_RECORDS_NUMBER hides the count on every row.
     */
    private int mType = TYPE_SHOW_RECORDS_NUMBER;

    public SearchResultAdapter(Context context, List<SearchChannelDto> list) {
        this.mContext = context;
        this.mChannelList = list;
    }

    public void setChannelList(List<SearchChannelDto> list) {
        this.mChannelList = list;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.mType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so passing null to setChannelList shows no rows instead of
        // failing.
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public SearchChannelDto getItem(int position) {
        return mChannelList == null ? null : mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_channel_result_listview_item, parent, false);
            holder.mChannelIconNiv = (SimpleDraweeView) convertView.findViewById(R.id.search_result_icon_niv);
            holder.mChannelNameTv = (TextView) convertView.findViewById(R.id.search_result_channel_name_tv);
            holder.mChannelRecordsCount = (TextView) convertView.findViewById(R.id.search_result_channel_records_tv);
            holder.mChannelTypeIv = (ImageView) convertView.findViewById(R.id.search_result_channel_type_iv);
            // Read only here, on first inflation, so the stored values are the layout's own
            // padding and not padding changed by an earlier bind of this view.
            holder.mPadLeft = convertView.getPaddingLeft();
            holder.mPadTop = convertView.getPaddingTop();
            holder.mPadRight = convertView.getPaddingRight();
            holder.mPadBottom = convertView.getPaddingBottom();
            convertView.setTag(holder);
        }

        SearchChannelDto channel = getItem(position);
        // With a null list getCount is 0 and getView is not reached, so this branch only catches
        // null entries; such a row keeps whatever the recycled view last showed.
        if (channel == null) {
            return convertView;
        }

        holder.mChannelIconNiv.setImageURI(channel.getIcon());
        holder.mChannelNameTv.setText(channel.getName());

        if (mType == TYPE_SHOW_RECORDS_NUMBER) {
            holder.mChannelRecordsCount.setVisibility(View.VISIBLE);
            // A count of exactly "0" empties the count text and lets the name fill the row height,
            // centred vertically. Any other value, null included, shows the formatted count and
            // pushes the name down with a 6dp top margin, bottom-aligned. Both branches set
            // margins, height and gravity, so a recycled row never keeps the other branch's
            // layout.
            if ("0".equals(channel.getTimes())) {
                holder.mChannelRecordsCount.setText("");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mChannelNameTv.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.mChannelNameTv.setLayoutParams(params);
                holder.mChannelNameTv.setGravity(Gravity.CENTER_VERTICAL);
            } else {

                String times = mContext.getString(R.string.recommend_item_content_no, channel.getTimes());
                holder.mChannelRecordsCount.setText(times);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mChannelNameTv.getLayoutParams();
                params.setMargins(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
                params.height = 0;
                holder.mChannelNameTv.setLayoutParams(params);
                holder.mChannelNameTv.setGravity(Gravity.BOTTOM);
            }
        } else {
            holder.mChannelRecordsCount.setVisibility(View.GONE);
        }

        holder.mChannelTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(channel.getCate()));
        // Position 0 gets the inflated layout's padding with 2px less at the top, so rebinding or
        // recycling always gives the same result; other rows reset all padding to zero.
        if (position == 0) {
            convertView.setPadding(holder.mPadLeft, holder.mPadTop - 2, holder.mPadRight, holder.mPadBottom);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView mChannelIconNiv;
        TextView mChannelNameTv;
        TextView mChannelRecordsCount;
        ImageView mChannelTypeIv;
        int mPadLeft;
        int mPadTop;
        int mPadRight;
        int mPadBottom;
    }


    // 搜索页用它保存本地与服务器的频道搜索结果
    private List<SearchChannelDto> mLocalResults;
    /**
     * Together with mLocalResults, this is the input to getLocalResults. Both are separate from
     * mChannelList, and setting them does not refresh the list.
     */
    private List<SearchChannelDto> mSearchResults;

    /**
     * Leaves the context and the displayed list unset, so getCount returns 0 until setChannelList
     * is called.
     */
    public SearchResultAdapter() {
    }

    public void setLocalResults(List<SearchChannelDto> list) {
        this.mLocalResults = list;
    }

    public void setSearchResults(List<SearchChannelDto> list) {
        this.mSearchResults = list;
    }

    /**
     * 本地结果在前，之后是本地结果里没有的服务器结果
     */
    public List<SearchChannelDto> getLocalResults() {
        // Builds a new list on each call. Local entries are copied as they are, duplicates
        // included, and their ids seed the set. A server entry is added only when Set.add reports
        // its id as new, which also drops repeats within the server list. Example: local ids [1,
        // 2] and server ids [2, 3, 3, 1, 4] give [1, 2, 3, 4].
        List<SearchChannelDto> results = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        if (mLocalResults != null) {
            results.addAll(mLocalResults);
            for (SearchChannelDto channel : mLocalResults) {
                ids.add(channel.getId());
            }
        }
        if (mSearchResults != null) {
            for (SearchChannelDto channel : mSearchResults) {
                if (ids.add(channel.getId())) {
                    results.add(channel);
                }
            }
        }
        return results;
    }

    public void clear() {
        // After this, getLocalResults returns an empty list; the displayed mChannelList is
        // untouched.
        mLocalResults = null;
        mSearchResults = null;
    }

}
