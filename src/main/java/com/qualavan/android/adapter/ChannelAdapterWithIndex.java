/*
 * Feeds a list of book channels into an alphabetically indexed list view. setBookChannelData turns
 * each BookChannel into a DataStruct, setData swaps the list in and clears the section cache, and
 * getView binds each row. A section is the upper-cased first character of a sort key, used as an
 * int. getPositionForSection finds and caches the first row of a section, and isShowSortKey uses
 * it so that only that row shows the letter header.
 */
package com.qualavan.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.dao.entity.BookChannel;
import app.display.DisplayUtils;
import com.qualavan.android.utils.GsonHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelAdapterWithIndex extends BaseAdapter implements SectionIndexer {

    private List<DataStruct> mData = new ArrayList<DataStruct>();
    private HashMap<Integer, Integer> mSectionPosMap = new HashMap<Integer, Integer>();

    /**
     * A null list gives an empty adapter. For each channel, the icon comes from the JSON in
     * getData() parsed with Gson, and stays null when the parse gives nothing or has no channel.
     * This method leaves subtitle null, so getView hides the announce text for these rows.
     */
    public void setBookChannelData(List<BookChannel> bookData){
        List<DataStruct> ds = new ArrayList<DataStruct>();
        if (bookData != null){
            for (int i = 0; i < bookData.size(); i ++){
                DataStruct b = new DataStruct();
                BookChannel item = bookData.get(i);
                ChannelBookDto dto = GsonHelper.getCleanGson().fromJson(item.getData(), ChannelBookDto.class);
                b.id = item.channelId;
                b.name = item.getName();
                b.sortkey = item.getSearchKey();
                if(dto != null && dto.getChannel()!=null){
                    b.icon = dto.getChannel().icon;
                }
                // The source BookChannel is kept so that getItem can hand it back to callers.
                b.metaData = item;

                ds.add(b);
            }
        }

        setData(ds);
    }

    /**
     * The cache must be cleared here, because cached section positions point into the old list.
     */
    private void setData(List<DataStruct> data) {
        mData = data;
        if (mData == null) {
            mData = new ArrayList<DataStruct>(0);
        }
        mSectionPosMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the original BookChannel, not the DataStruct.
        return mData.get(position).metaData;
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A recycled view is reused only if its tag really is a ViewHolder; any other view is
        // inflated afresh.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.item_channel_list, parent, false);
            holder = new ViewHolder();
            holder.mChannelSdv = (SimpleDraweeView) view.findViewById(R.id.channel_icon_sdv);
            holder.mChannelNameTv = (TextView)view.findViewById(R.id.channel_name_tv);
            holder.mChannelNumTv = (TextView)view.findViewById(R.id.channel_num);
            holder.mChannelAnnounceTv = (TextView) view.findViewById(R.id.channel_announce_tv);
            holder.mChannelTypeIv = (ImageView)view.findViewById(R.id.channel_type_iv);
            holder.mAlarmIconIv = (ImageView) view.findViewById(R.id.channel_alarm_iv);
            holder.mBottomDivideLine = view.findViewById(R.id.bottom_divide_line);
            holder.mSortKeyTv = (TextView) view.findViewById(R.id.tv_sort_key);
            view.setTag(holder);

            //不显示数字
            holder.mChannelNumTv.setVisibility(View.GONE);

        }
        DataStruct dataItem = mData.get(position);
        if (dataItem != null) {
            // The icon is requested at 45 dp converted to pixels, for both width and height.
            final int size = DisplayUtils.dip2px(45);
            String imageUrl = ImageUtils.formateImageUrl(dataItem.icon, size, size);
            holder.mChannelSdv.setImageURI(imageUrl);
            holder.mChannelNameTv.setText(dataItem.name);
            if(StringUtils.isNotEmpty(dataItem.subtitle)){
                holder.mChannelAnnounceTv.setVisibility(View.VISIBLE);
                holder.mChannelAnnounceTv.setText(dataItem.subtitle);
            }else{
                holder.mChannelAnnounceTv.setVisibility(View.GONE);
            }
            // These views are hidden on every bind, so a recycled row cannot keep them visible
            // from an earlier use.
            holder.mAlarmIconIv.setVisibility(View.GONE);
            holder.mChannelNumTv.setVisibility(View.GONE);
            holder.mChannelTypeIv.setVisibility(View.GONE);
            
            // Example: with sort keys "apple", "avocado" and "banana", rows 0 and 2 show a header
            // and row 1 does not. The header shows the sort key's first character as stored,
            // without upper-casing.
            if (isShowSortKey(position)) {
            	holder.mSortKeyTv.setVisibility(View.VISIBLE);
            	holder.mSortKeyTv.setText(String.valueOf(dataItem.sortkey.charAt(0)));
			}else {
				holder.mSortKeyTv.setVisibility(View.GONE);
			}
        }
        holder.mBottomDivideLine.setVisibility(View.VISIBLE);
        return view;
    }


    @Override
    public Object[] getSections() {
        // No section labels are supplied, so an index that asks for labels gets none; only the
        // position lookups do the work.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Each sort key must be non-null and non-empty, because its first character is read here
        // and in getSectionForPosition.
        if (mSectionPosMap.containsKey(section)) {
            return mSectionPosMap.get(section);
        } else {
            for (int i = 0; i < getCount(); i++) {
                // The section key is the upper-cased first character of the sort key, as
                // getSectionForPosition gives; the first match is cached, and -1 means no item
                // starts with that character.
                if (mData.get(i).sortkey.toUpperCase().charAt(0) == section) {
                    mSectionPosMap.put(section, i);
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // 以排序键首字符作为分组
        return mData.get(position).sortkey.toUpperCase().charAt(0);
    }

    /**
     * True only for the first row of its section, as found by scanning from the top.
     */
    private boolean isShowSortKey(int position) {
        return position == getPositionForSection(getSectionForPosition(position));
    }

    /**
     * Row model shared by the binding and the section lookups; sortkey drives the index and
     * metaData holds the source object.
     */
    public static class DataStruct {
        public long id;
        public String name;
        public String icon;
        public String sortkey;
        public String subtitle;
        public Object metaData; // 数据原体
    }
    private static class ViewHolder {
        SimpleDraweeView mChannelSdv;
        TextView mChannelNameTv;
        TextView mChannelAnnounceTv;
        TextView mChannelNumTv;
        ImageView mChannelTypeIv;
        ImageView mAlarmIconIv;
        View mBottomDivideLine;
        TextView mSortKeyTv;
    }
}
