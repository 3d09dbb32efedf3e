/*
 * Lists icon museum entries in a BaseAdapter. Each row shows a coloured bar, the start year and
 * month, two titles, an icon, and a non-scrolling grid of channel icons. Each row's grid gets an
 * IconMuseumItemAdapter that is created on first display and cached by position in mItemAdapters,
 * so later getView calls for that position reuse it. setData replaces the list and starts an empty
 * cache before notifying. Tapping a grid cell opens ChannelInfoActivity for that channel and
 * records an analytics event through MobclickAgent.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.IconMuseumChannelDto;
import com.qualavan.android.bean.IconMuseumItemDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.widget.listview.ForbidScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconMuseumAdapter extends BaseAdapter {
    private Context mContext;
    private List<IconMuseumItemDto> mDatas;
    /**
     * Child adapters keyed by row position, so the map only fits the list it was built for; that
     * is why setData recreates it.
     */
    private Map<Integer, IconMuseumItemAdapter> mItemAdapters;

    public IconMuseumAdapter(Context context, List<IconMuseumItemDto> datas) {
        mContext = context;
        mDatas = datas;
        // getCount only sizes the map's initial capacity, so mDatas must be assigned first.
        mItemAdapters = new HashMap<>(getCount());
    }

    public void setData(List<IconMuseumItemDto> datas) {
        mDatas = datas;
        mItemAdapters = new HashMap<>(getCount());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Holder pattern: a recycled row carries its ViewHolder as a tag, while a new row is
        // inflated and has its views looked up once.
        if (convertView != null) {
            viewHolder = (ViewHolder)convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without a parent, so this call does not apply the layout params of the
            // row's root.
            convertView = inflater.inflate(R.layout.layout_icon_museum_item, null);
            viewHolder.mIconBarLl = convertView.findViewById(R.id.icon_museum_bar_ll);
            viewHolder.mIconYearTv = (TextView)convertView.findViewById(R.id.icon_year_tv);
            viewHolder.mIconMonthTv = (TextView)convertView.findViewById(R.id.icon_month_tv);
            viewHolder.mIconEnNameTv = (TextView)convertView.findViewById(R.id.icon_en_name_tv);
            viewHolder.mIconNameTv = (TextView)convertView.findViewById(R.id.icon_name_tv);
            viewHolder.mChannelIconNiv = (SimpleDraweeView)convertView.findViewById(R.id.icon_bar_niv);
            viewHolder.mIconsFsgv = (ForbidScrollGridView)convertView.findViewById(R.id.icon_museum_fsgv);
            convertView.setTag(viewHolder);
        }

        IconMuseumItemDto data = mDatas.get(position);
        // A null entry skips all binding for the row.
        if (data != null) {

            // An empty or missing color string falls back to the text_orange resource.
            if(!TextUtils.isEmpty(data.getColor()))
                viewHolder.mIconBarLl.setBackgroundColor(ViewUtils.INSTANCE.parseColor(data.getColor()));
            else
                viewHolder.mIconBarLl.setBackgroundColor(mContext.getResources().getColor(R.color.text_orange));

            // The start time is formatted as year-month text and split at its first '-'. For text
            // of the form YYYY-MM, indexOf gives 4, so the year is characters 0 to 3 and the month
            // is what follows.
            String trimTime = StringUtils.formatDate(String.valueOf(data.getStart_dt()), "yyyy-MM");
            int line = trimTime.indexOf("-");
            viewHolder.mIconYearTv.setText(trimTime.substring(0 ,line));
            viewHolder.mIconMonthTv.setText(trimTime.substring(line + 1));
            viewHolder.mIconEnNameTv.setText(data.getEn_title());
            viewHolder.mIconNameTv.setText(data.getTitle());
            viewHolder.mChannelIconNiv.setImageURI(data.getIcon());

            // The child adapter is built once per position from that entry's channels and then
            // reused.
            if(mItemAdapters.get(position) == null){
                mItemAdapters.put(position, new IconMuseumItemAdapter(mContext, data.getChannels()));
            }

            viewHolder.mIconsFsgv.setAdapter(mItemAdapters.get(position));
            // A new listener is set on every bind. It captures this row's position and reads the
            // cached adapter at click time.
            viewHolder.mIconsFsgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // position is the outer row, and position1 is the cell inside the grid.
                    IconMuseumItemAdapter adapter = mItemAdapters.get(position);
                    if(adapter != null){
                        IconMuseumChannelDto item = (IconMuseumChannelDto) adapter.getItem(position1);
                        ChannelInfoActivity.start(mContext, item.getId());
                        // 统计 查看频道次数，针对 icon 博物馆
                        HashMap<String, String> map = new HashMap<>();
                        map.put("key_event_activity", IconMuseumAdapter.class.getName());
                        MobclickAgent.onEvent(SameApplication.sameApp, "event_view_channel", map);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's views; each inflated row keeps one as its tag.
     */
    private static class ViewHolder {
        View mIconBarLl;
        TextView mIconYearTv;
        TextView mIconMonthTv;
        TextView mIconEnNameTv;
        TextView mIconNameTv;
        SimpleDraweeView mChannelIconNiv;
        ForbidScrollGridView mIconsFsgv;
    }
}
