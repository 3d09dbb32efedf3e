/*
 * Shows channel search results with an icon, a name, an optional view count and a category icon.
 * mode controls the count line: 0 shows it and any other value hides it; setMode redraws the list.
 * Each holder records the padding of the freshly inflated row once. From that, the first row gets
 * its top padding reduced by 2 px and every other row gets zero padding, whichever view is
 * recycled where.
 */
package app.adapter;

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

import java.util.List;

import app.share.ChannelUtils;
import app.share.DensityUtils;

public class SearchChannelAdapter extends BaseAdapter {

    public Context context;

    public List<SearchChannelDto> channels;

    /**
     * Starts at 0, the mode that shows view counts.
     */
    public int mode = 0;

    public SearchChannelAdapter(Context context, List<SearchChannelDto> data){
        this.context = context;
        this.channels =data;
    }



    /**
     * Changing the mode redraws every visible row, because it changes whether the count shows.
     */
    public void setMode(int mode){
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public SearchChannelDto getItem(int position) {
        // Returns the typed item, or null when the list is null.
        return channels == null ? null : channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchChannelViewHolder holder = null;
        if (convertView != null) {
            holder = (SearchChannelViewHolder) convertView.getTag();
        } else {
            holder = new SearchChannelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_channel_item_layout, parent, false);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.channel_icon);
            holder.name = (TextView) convertView.findViewById(R.id.channel_name);
            holder.times = (TextView) convertView.findViewById(R.id.channel_times);
            holder.cateImage = (ImageView) convertView.findViewById(R.id.catergory_image);
            // The padding is captured only when the row is inflated, before any setPadding call,
            // so it holds the layout's own values.
            holder.padLeft = convertView.getPaddingLeft();
            holder.padTop = convertView.getPaddingTop();
            holder.padRight = convertView.getPaddingRight();
            holder.padBottom = convertView.getPaddingBottom();
            convertView.setTag(holder);
        }
        SearchChannelDto dto = getItem(position);
        // A null entry returns the row untouched, keeping any earlier binding.
        if(dto == null){
            return convertView;
        }
        holder.icon.setImageURI(dto.getIcon());
        holder.name.setText(dto.getName());
        if(mode == 0){
            holder.times.setVisibility(View.VISIBLE);
            // Only the exact string "0" hides the count text. Both branches reset margins, height
            // and gravity, because a recycled row may hold the other layout.
            if("0".equals(dto.getTimes())){
                holder.times.setText("");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.name.setLayoutParams(params);
                holder.name.setGravity(Gravity.CENTER_VERTICAL);
            }else{
                // The count is passed as the format argument to the view-times string resource.
                String timeStr = context.getString(R.string.sense_item_channel_view_times, dto.getTimes());
                holder.times.setText(timeStr);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                params.setMargins(0, DensityUtils.dip2px(context, 6), 0, 0);
                params.height = 0;
                holder.name.setLayoutParams(params);
                holder.name.setGravity(Gravity.BOTTOM);
            }
        }else{
            // Other modes only hide the count; the name's layout params are left as this view last
            // had them.
            holder.times.setVisibility(View.GONE);
        }
        // The category is mapped to a drawable by ChannelUtils.parseIconRes.
        holder.cateImage.setImageResource(ChannelUtils.parseIconRes(dto.getCate()));
        if(position == 0){
            // The first row's top padding is 2 px less than the inflated layout's padding, so
            // rebinding or recycling always gives the same result. Other rows reset all
            // padding to 0.
            convertView.setPadding(holder.padLeft, holder.padTop - 2, holder.padRight, holder.padBottom);
        }else{
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }


    /**
     * Caches the row's child views and the padding it had when inflated.
     */
    public static class SearchChannelViewHolder{
        public SimpleDraweeView icon;
        public TextView name;
        public TextView times;
        public ImageView cateImage;
        private int padLeft;
        private int padTop;
        private int padRight;
        private int padBottom;
    }
}
