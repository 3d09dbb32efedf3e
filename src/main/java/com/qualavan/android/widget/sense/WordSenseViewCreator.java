/*
 * Binds text entries and, when the entry's media carries a channel, fills a channel row with its
 * icon and name that opens ChannelInfoActivity on tap. Without media or a channel, the row is
 * hidden, and the base binding runs in both cases.
 */
package com.qualavan.android.widget.sense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelMediaInfoDto;
import com.qualavan.android.bean.NewChannelInfoDetailChannelDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.umeng.analytics.MobclickAgent;

import app.cache.ImageLoaderHolder;

import java.util.HashMap;

import app.share.DensityUtils;
import app.share.ImageUtils;

import app.adapter.DraftListAdapter;

/**
 * 文字格式
 */
public class WordSenseViewCreator extends CommonSenseViewCreator {

    @Override
    public void updateView(final int position, final SenseViewHolder holder) {
        ChannelMediaInfoDto channelMediaInfo = holder.data.media;
        // A null media object is treated the same as a media object without a channel.
        final NewChannelInfoDetailChannelDto mediaChannel = channelMediaInfo!=null?channelMediaInfo.getChannel():null;
        if(mediaChannel != null) {
            String channelIcon = mediaChannel.getIcon();
            final String mediaChannelName = mediaChannel.getName();
            NetworkImageView mIconIv = (NetworkImageView)holder.convertView.findViewById(R.id.channel_icon_iv);
            TextView mChannelNameTv = (TextView)holder.convertView.findViewById(R.id.channel_name_tv);
            LinearLayout mChannelClickLl = (LinearLayout)holder.convertView.findViewById(R.id.channel_click_ll);
            // The row is made visible again because a recycled view may have hidden it for an
            // entry without a channel.
            mChannelClickLl.setVisibility(View.VISIBLE);
            mChannelClickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext,
                            ChannelInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The channel's id and name are passed as extras under the keys channel_id and
                    // channel_name.
                    bundle.putLong("channel_id", mediaChannel.getId());
                    bundle.putString("channel_name", mediaChannelName);
                    i.putExtras(bundle);
                    mContext.startActivity(i);

                    // Logs an analytics event named event_view_channel, with key_event_activity
                    // set to the DraftListAdapter class name.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key_event_activity",
                            DraftListAdapter.class.getName());
                    MobclickAgent.onEvent(SameApplication.instance,
                            "event_view_channel", map);
                }
            });
            // The icon is requested as a square of CHANNEL_ICON_WIDTH dp converted to pixels for
            // this screen.
            mIconIv.setImageUrl(ImageUtils.buildCloudImageUrlSized(channelIcon,
                    DensityUtils.dipToPx(mContext, CHANNEL_ICON_WIDTH), DensityUtils.dipToPx(mContext, CHANNEL_ICON_WIDTH)),
                    ImageLoaderHolder.getInstance(mContext).getImageLoader());
            mChannelNameTv.setText(mediaChannelName);
        }else{
            LinearLayout mChannelClickLl = (LinearLayout)holder.convertView.findViewById(R.id.channel_click_ll);
            // The row is hidden only if this layout contains it; otherwise the lookup returns null
            // and nothing is changed.
            if(mChannelClickLl!=null)
                mChannelClickLl.setVisibility(View.GONE);
        }
        super.updateView(position, holder);
    }

    @Override
    public void configNewViewHolder(SenseViewHolder holder, FrameLayout baseSenseContentView) {
        super.configNewViewHolder(holder, baseSenseContentView);
    }

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_WORD;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_view_word;
    }
}
