/*
 * Lists the channels the user created. Each row shows an icon, a name, a status label with a
 * matching icon, and a formatted creation time. The list comes from the constructor or from
 * setData, which rebinds; null counts as empty. The status is derived from two numeric flags in
 * MyCreateChannelItemDto.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.bean.MyCreateChannelItemDto;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

/**
 * My create channels adapter
 */
public class MyCreateChannelsAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyCreateChannelItemDto> mChannelsList;
    /**
     * Icon edge in dp, converted to pixels for both the requested image width and height.
     */
    public static final int IMAGE_WIDTH = 44;
    private LayoutInflater mInflater;

    public MyCreateChannelsAdapter(Context ctx, List<MyCreateChannelItemDto> channels) {
        mContext = ctx;
        mChannelsList = channels;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<MyCreateChannelItemDto> channels) {
        mChannelsList = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mChannelsList == null ? 0 : mChannelsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelsList == null ? null : mChannelsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the tag, so only fresh rows are inflated and
        // looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_create_channel_listview_item, null);
            holder.mIconNiv = (SimpleDraweeView) convertView.findViewById(R.id.channel_icon_sdv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.channel_name_tv);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.channel_status_tv);
            holder.mStatusIv = (ImageView) convertView.findViewById(R.id.channel_type_iv);
            holder.mCreateTimeTv = (TextView) convertView.findViewById(R.id.channel_create_time_tv);
            convertView.setTag(holder);
        }

        MyCreateChannelItemDto dto = mChannelsList.get(position);
        if (dto != null) {
            // The icon URL is passed through ImageUtils.formateImageUrl with the target pixel
            // width and height.
            holder.mIconNiv.setImageURI(ImageUtils.formateImageUrl(dto.getIcon(),
                    DisplayUtils.dip2px(mContext, IMAGE_WIDTH), DisplayUtils.dip2px(mContext, IMAGE_WIDTH)));
            holder.mNameTv.setText(dto.getName());
            // verify 0 means not verified, whatever is_active is. verify 1 then splits on
            // is_active being 0 or 1. Example: verify 1 with is_active 0 shows the no-active label
            // and icon. Any other combination, such as verify 2, sets neither view, so a recycled
            // row keeps the previous row's status.
            if (dto.getVerify() == 0) {
                holder.mStatusTv.setText(R.string.channel_status_no_verify);
                holder.mStatusIv.setImageResource(R.drawable.my_create_channel_status_no_verify);
            } else if (dto.getVerify() == 1 && dto.getIs_active() == 0) {
                holder.mStatusTv.setText(R.string.channel_status_no_active);
                holder.mStatusIv.setImageResource(R.drawable.my_create_channel_status_no_active);
            } else if (dto.getVerify() == 1 && dto.getIs_active() == 1) {
                holder.mStatusTv.setText(R.string.channel_status_is_active);
                holder.mStatusIv.setImageResource(R.drawable.my_create_channel_status_is_active);
            }

            // created_at is concatenated with an empty string so it can be passed as text to
            // StringUtils.formatTime.
            holder.mCreateTimeTv.setText(StringUtils.formatTime(mContext, dto.getCreated_at() + ""));
        }

        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView mIconNiv;
        TextView mNameTv;
        TextView mStatusTv;
        ImageView mStatusIv;
        TextView mCreateTimeTv;
    }
}
