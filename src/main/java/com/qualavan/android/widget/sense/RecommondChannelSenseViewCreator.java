/*
 * Renders a recommended-channel sense: a strip with the channel's icon and name taken from the
 * item's media. Tapping the strip opens that channel's info screen and logs an analytics event.
 * Items without a media channel clear the icon and text and hide the strip.
 */
package com.qualavan.android.widget.sense;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelMediaInfoDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import app.adapter.DraftListAdapter;
import app.share.DensityUtils;
import app.share.ImageUtils;

public class RecommondChannelSenseViewCreator extends CommonSenseViewCreator {

	@Override
	public void configNewViewHolder(final SenseViewHolder holder,FrameLayout ll) {
		super.configNewViewHolder(holder, ll);
		holder.channelInfoLl = ll.findViewById(R.id.media_channel_layout);
		holder.channelIconNiv = (SimpleDraweeView) ll.findViewById(R.id.media_channel_photo);
		holder.channelContentTv = (TextView) ll.findViewById(R.id.media_channel_content);
	}

	@Override
	public void updateView(int position, final SenseViewHolder holder) {
		// Made visible first because a recycled holder may have been hidden by the else branch
		// below.
		holder.channelInfoLl.setVisibility(View.VISIBLE);
		holder.channelInfoLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads holder.data at tap time, so the tap follows the holder's current item;
				// with no channel, the tap does nothing.
				ChannelMediaInfoDto media = holder.data.media;
				if (media != null && media.getChannel() != null) {
					ChannelInfoActivity.start(mContext, holder.data.media.getChannel().getId());
					HashMap<String, String> point = new HashMap<>();
					point.put(
							"key_event_activity",
							DraftListAdapter.class.getName());
					// The Umeng event carries DraftListAdapter's class name under
					// key_event_activity.
					MobclickAgent.onEvent(SameApplication.instance,
							"event_view_channel", point);
				}
			}
		});
		if (holder.data.media != null && holder.data.media.getChannel() != null) {
			int channel_app_icon_dp_size = CHANNEL_ICON_WIDTH;
			// The icon is requested as a square of CHANNEL_ICON_WIDTH dp, converted to pixels.
			int channel_app_icon_px_size = DensityUtils
					.dpToPx(mContext, channel_app_icon_dp_size);
			String url = ImageUtils.buildCloudImageUrlSized(holder.data.media.getChannel().getIcon(),
					channel_app_icon_px_size, channel_app_icon_px_size);
			holder.channelIconNiv.setImageURI(url);
			holder.channelContentTv.setText(holder.data.media.getChannel().getName());
		} else {
			// The empty URI clears any icon left behind by a recycled item.
			holder.channelIconNiv.setImageURI("");
			holder.channelContentTv.setText("");
			holder.channelInfoLl.setVisibility(View.GONE);
		}
		super.updateView(position, holder);
	}

	@Override
	public int getClassViewResId() {
		return R.layout.channel_info_listview_item_word;
	}

	@Override
	public int getClassCate() {
		return ChannelCategory.TYPE_CHANNEL;
	}

}
