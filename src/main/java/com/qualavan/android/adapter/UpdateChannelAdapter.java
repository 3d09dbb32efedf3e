/*
 * Lists channels on the update screen and opens a channel's detail screen when a row is clicked.
 * getView binds each ChannelSectionDetailDto's icon, name, count and category icon into a recycled
 * ViewHolder and stores the dto in that holder. onItemClick reads the dto back from the clicked
 * view's tag, not from the position. It then starts ChannelInfoActivity with the channel's id,
 * name and category, and logs a view-channel event with Umeng analytics. setItems replaces the
 * list and refreshes it.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.UpdateFragment;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

/**
 * 更新界面频道列表的{@link BaseAdapter}实现类
 */
public class UpdateChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Icon edge in dp. It is converted to pixels on each bind and requested as both the width and
     * the height in the icon URL.
     */
    public static final int CHANNEL_ICON_WIDTH = 44;// dp

    private Context context;

    private List<ChannelSectionDetailDto> items;

    private LayoutInflater inflater;

    public UpdateChannelAdapter(Context c, List<ChannelSectionDetailDto> items) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<ChannelSectionDetailDto> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ChannelSectionDetailDto> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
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
            convertView = inflater.inflate(R.layout.channel_listview_item_type, parent, false);
            holder.imageView = (SvgSimpleDraweeView) convertView.findViewById(R.id.channel_icon_sdv);
            holder.tvName = (TextView) convertView.findViewById(R.id.channel_name_tv);
            holder.tvNum = (TextView) convertView.findViewById(R.id.channel_num);
            holder.typeIv = (ImageView) convertView.findViewById(R.id.channel_type_iv);
            convertView.setTag(holder);
        }

        ChannelSectionDetailDto dto = items.get(position);
        // Set before the null check, so a null entry clears the dto left in a recycled view's
        // holder, and a click on that row does nothing.
        holder.data = dto;
        if (dto != null) {
            int width = DisplayUtils.dip2px(context, CHANNEL_ICON_WIDTH);
            String imageUrl = ImageUtils.formateImageUrl(dto.getIcon(), width, width);
            holder.imageView.setImageURI(imageUrl);
            holder.tvName.setText(dto.getName());

            // Exactly "0" blanks the count and stretches the name to the full row height, centred.
            // Any other value, null included, shows the formatted count with the name
            // bottom-aligned under a 6dp top margin. Each branch rewrites margins, height and
            // gravity, so a recycled row drops the layout of the other branch.
            if ("0".equals(dto.getTimes())) {
                holder.tvNum.setText("");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvName.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.tvName.setLayoutParams(params);
                holder.tvName.setGravity(Gravity.CENTER_VERTICAL);
            } else {

                String times = context.getString(R.string.recommend_item_content_no, dto.getTimes());
                holder.tvNum.setText(times);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvName.getLayoutParams();
                params.setMargins(0, DisplayUtils.dip2px(context, 6), 0, 0);
                params.height = 0;
                holder.tvName.setLayoutParams(params);
                holder.tvName.setGravity(Gravity.BOTTOM);
            }
            holder.typeIv.setImageResource(ChannelUtils.getChannelCateIconRes(dto.getCate()));
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A view without a tag carries no holder from this adapter, so it is ignored instead of
        // cast.
        if (view == null || view.getTag() == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder.data == null) {
            return;
        }

        Intent intent = new Intent(context, ChannelInfoActivity.class);
        Bundle bundle = new Bundle();
        // The extras go under the keys channel_id, channel_name and cate as long, String and
        // String. A reader of this intent must use the same keys and types.
        bundle.putLong("channel_id", holder.data.getId());
        bundle.putString("channel_name", holder.data.getName());
        bundle.putString("cate", holder.data.getCate());
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The event is sent after startActivity and is tagged with the UpdateFragment class name
        // under key_event_activity. It uses the application-wide instance from SameApplication,
        // not this adapter's context.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key_event_activity", UpdateFragment.class.getName());
        MobclickAgent.onEvent(SameApplication.sameApp, "event_view_channel", map);
    }

    private static class ViewHolder {
        SvgSimpleDraweeView imageView;
        TextView tvName;
        TextView tvNum;
        ImageView typeIv;
        ChannelSectionDetailDto data;
    }
}
