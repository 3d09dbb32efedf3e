/*
 * Binds exhibition entries, each with a colour bar, a two-part date label, titles, an icon and a
 * nested grid of channel icons. One IconMuseumChannelAdapter per row position is created lazily
 * and cached in channelAdapters, so a recycled row gets back the same grid adapter for that
 * position. setItems drops the cache together with the old list. Tapping a grid cell opens the
 * channel page for that cell's id and records an analytics event.
 */
package app.adapter;

import android.annotation.SuppressLint;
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
import com.qualavan.android.widget.listview.ForbidScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.share.ImageToolsHelper;

public class IconMuseumAdapter extends BaseAdapter {

    public Context context;

    public List<IconMuseumItemDto> items;

    public Map<Integer, IconMuseumChannelAdapter> channelAdapters;

    @SuppressLint("UseSparseArrays")
    public IconMuseumAdapter(Context context, List<IconMuseumItemDto> data) {
        this.context = context;
        this.items = data;
        // The map starts empty; its initial capacity follows the current item count.
        channelAdapters = new HashMap<Integer, IconMuseumChannelAdapter>(getCount());
    }

    @SuppressLint("UseSparseArrays")
    public void setItems(List<IconMuseumItemDto> items){
        this.items = items;
        // The cache is keyed by position, so it must be rebuilt here; otherwise new rows would
        // reuse adapters built from the old entries.
        channelAdapters = new HashMap<Integer, IconMuseumChannelAdapter>(getCount());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IconMuseumViewHolder holder = null;
        if (convertView != null) {
            holder = (IconMuseumViewHolder) convertView.getTag();
        } else {
            holder = new IconMuseumViewHolder();
            // With no parent, the row's root layout attributes are not resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.icon_museum_item_layout, null);
            holder.colorBar = convertView.findViewById(R.id.color_bar);
            holder.monthText = (TextView) convertView.findViewById(R.id.month_text);
            holder.dayText = (TextView) convertView.findViewById(R.id.day_text);
            holder.enTitle = (TextView) convertView.findViewById(R.id.en_title);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            holder.channelGrid = (ForbidScrollGridView) convertView.findViewById(R.id.channel_grid);
            convertView.setTag(holder);
        }
        IconMuseumItemDto item = items.get(position);
        if (item != null) {
            // An empty or null colour string falls back to the app's main colour.
            if (!TextUtils.isEmpty(item.getColor())) {
                holder.colorBar.setBackgroundColor(ImageToolsHelper.INSTANCE.parseColor(item.getColor()));
            } else {
                holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.main_color));
            }
            // The start date is formatted with "yyyy-MM" and split at the first hyphen. The year
            // part goes to monthText and the month part goes to dayText, so the label names do not
            // match their contents.
            String day = StringUtils.formatDate(String.valueOf(item.getStart_dt()),"yyyy-MM");
            int index = day.indexOf("-");
            String monthStr = day.substring(0, index);
            String dayStr = day.substring(index + 1);
            holder.monthText.setText(monthStr);
            holder.dayText.setText(dayStr);
            holder.enTitle.setText(item.getEn_title());
            holder.title.setText(item.getTitle());
            holder.icon.setImageURI(item.getIcon());
            // Reuses the grid adapter cached for this position so the grid is not rebuilt on every
            // bind.
            IconMuseumChannelAdapter adp =  channelAdapters.get(position);
            if(adp == null){
                adp = new IconMuseumChannelAdapter(context, item.getChannels());
                channelAdapters.put(position, adp);
            }
            holder.channelGrid.setAdapter(adp);
            // A new listener is set on each bind. It looks up the adapter by the captured row
            // position when clicked, so it uses whatever is cached for that position at click
            // time.
            holder.channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int channelPosition, long id) {
                    IconMuseumChannelAdapter adp = channelAdapters.get(position);
                    if(adp !=null){
                        // The cell position indexes into that row's channel list, giving the
                        // channel whose id is opened.
                        IconMuseumChannelDto dto = (IconMuseumChannelDto) adp.getItem(channelPosition);
                        ChannelInfoActivity.start(context, dto.getId());
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("key_event_activity", IconMuseumAdapter.class.getName());
                        // The event is tagged with this adapter's class name as its source.
                        MobclickAgent.onEvent(SameApplication.instance, "event_view_channel",  map);
                    }
                }
            });
        }
        return convertView;
    }


    public static class IconMuseumViewHolder {
        public View colorBar;
        public TextView monthText;
        public TextView dayText;
        public TextView title;
        public TextView enTitle;
        public SimpleDraweeView icon;
        public ForbidScrollGridView channelGrid;
    }

}
