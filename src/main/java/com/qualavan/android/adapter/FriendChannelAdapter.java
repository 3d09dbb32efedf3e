/*
 * Lists friend channels with an icon, a name and a category icon, using one of two layouts chosen
 * by the mode given at construction. In edit mode each row also has a delete area. Clicking it
 * posts a RefRemoveEvent carrying the row's position on the default EventBus. The list is held by
 * reference, so getData and removeItem act on the caller's own list.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChangeChannelSettingsActivity;
import com.qualavan.android.bean.FriendChannelDto;
import com.qualavan.android.cache.VolleyTool;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendChannelAdapter extends BaseAdapter {

    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDITED = 2;
    private static final int AVATAR_WIDTH = 44;

    private final Context mContext;
    private List<FriendChannelDto> mChannels;
    private final LayoutInflater mInflater;
    /**
     * Fixed after construction, so every recycled row was inflated with the layout for the same
     * mode.
     */
    private int mMode;

    public FriendChannelAdapter(Context context, List<FriendChannelDto> channels, int mode) {
        mContext = context;
        mChannels = channels;
        mMode = mode;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<FriendChannelDto> data) {
        mChannels = data;
        notifyDataSetChanged();
    }

    public List<FriendChannelDto> getData() {
        return mChannels;
    }

    public void removeItem(int position) {
        if (mChannels != null) {
            // Removes from the shared list itself, and later rows shift down by one. For example,
            // removing position 1 from five rows leaves four, with the old position 2 now at 1.
            mChannels.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannels == null ? null : mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            if (mMode == MODE_EDITED) {
                // Inflating against the parent without attaching lets the row take layout params
                // from the parent.
                convertView = mInflater.inflate(R.layout.layout_edit_mode_friend_channel_item, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.layout_friend_channel_item, parent, false);
            }
            convertView.setTag(holder);
            holder.avatarNiv = (NetworkImageView) convertView.findViewById(R.id.friend_channel_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.friend_channel_name_tv);
            holder.typeIv = (ImageView) convertView.findViewById(R.id.friend_channel_type_iv);
            // Only the edit layout has a delete area; in normal mode deleteRl stays null and is
            // never used.
            if (mMode == MODE_EDITED) {
                holder.deleteRl = convertView.findViewById(R.id.friend_channel_delete_rl);
            }
        }
        FriendChannelDto channelDto = (FriendChannelDto) getItem(position);
        if (channelDto != null) {
            //set avatar
            holder.avatarNiv.setImageUrl(ImageUtils.formateImageUrl(channelDto.getIcon(), DisplayUtils.dip2px(mContext, AVATAR_WIDTH), DisplayUtils.dip2px(mContext, AVATAR_WIDTH)),
                    VolleyTool.getInstance(mContext).getmImageLoader());
            holder.nameTv.setText(channelDto.getName());
            holder.typeIv.setImageResource(ChannelUtils.getChannelCateIconRes(channelDto.getCate()));
            //click delete btn post a delete event
            if (mMode == MODE_EDITED) {
                // The listener is set on every bind, so the posted position matches the row's
                // current position after recycling or a removal.
                holder.deleteRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ChangeChannelSettingsActivity.RefRemoveEvent(position));
                    }
                });
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public NetworkImageView avatarNiv;
        public TextView nameTv;
        public View deleteRl;
        public ImageView typeIv;

        public ViewHolder() {
        }
    }
}
