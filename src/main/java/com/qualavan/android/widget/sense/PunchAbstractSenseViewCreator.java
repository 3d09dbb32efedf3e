/*
 * Renders a punch card inside a sense list item. updateView requests "/punch/<id>" for the item,
 * and on success updatePunchData fills the total count, an emoji, a count summary line and a time
 * line from the returned SensePunchesDto. Subclasses supply getPunchType, which is stored on each
 * reusable view and must match before that view is reused, so views of different punch kinds are
 * not mixed. Several tap targets lead to showPunchHistory.
 */
package com.qualavan.android.widget.sense;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelCardHistoryActivity;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.PunchDto;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.Urls;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import app.cache.ImageLoaderHolder;

import java.util.Locale;

/**
 * 打卡Sense抽象类
 */
public abstract class PunchAbstractSenseViewCreator extends CommonSenseViewCreator {
	/**
	 * Tag key: setConvertViewAsReuseable stores the punch type under it and isConvertViewReuseable
	 * reads it back.
	 */
	public static final int KEY_PUNCH_TYPE = 2131886506;
	/**
	 * Counts updateView calls on this creator instance and is never reset, so only the first three
	 * requests get the 0 argument below.
	 */
	int asyncRequestCount = 0;


	@Override
	public void configNewViewHolder(final SenseViewHolder holder,FrameLayout ll) {
		super.configNewViewHolder(holder, ll);
		// updatePunchData null-checks each text and image view before use, so a subclass layout
		// may omit them.
		holder.punch_body = ll.findViewById(R.id.punch_body);
		holder.punch_total_count_tv = (TextView) ll.findViewById(R.id.punch_total_count_tv);
		holder.punch_count_tv = (TextView) ll.findViewById(R.id.punch_count_tv);
		holder.punch_scalar_tv = (TextView) ll.findViewById(R.id.punch_scalar_tv);
		holder.punch_emoji_niv = (NetworkImageView) ll.findViewById(R.id.punch_emoji_niv);
	}

	@Override
	public void setConvertViewAsReuseable(View v, SenseViewHolder holder) {
		super.setConvertViewAsReuseable(v, holder);
		// Records this creator's punch type so a view built for another punch kind is not handed
		// back to this one.
		v.setTag(KEY_PUNCH_TYPE, getPunchType());
	}

	/**
	 * 计算当前convertView是否可以复用
	 */
	@Override
	public boolean isConvertViewReuseable(View v) {
		// Reuse needs the base check to pass and a stored punch type equal to this creator's; a
		// view with no tag is never reused here.
		return super.isConvertViewReuseable(v)
				&& v.getTag(KEY_PUNCH_TYPE) != null
				&& v.getTag(KEY_PUNCH_TYPE) == Integer.valueOf(getPunchType());
	}

	public abstract int getPunchType();

	@Override
	public int getClassCate() {
		return ChannelCategory.TYPE_CARD;
	}

	public void showPunchHistory(final SenseViewHolder holder) {
		// The history screen needs the config, channel id and user; if any link is missing, the
		// tap does nothing.
		if (holder.data == null || holder.data.channel == null
				|| holder.data.user == null || holder.data.channel.config == null) {
			return;
		}
		ChannelCardHistoryActivity.start(mContext,
				holder.data.channel.config,
				holder.data.channel.getId(),
				holder.data.user.getUserId(),
				holder.data.user.getUsername());
	}

	public void updatePunchData(final SenseViewHolder holder,
								final SensePunchesDto punches) {
		// Config may be null; the sections below then hide the emoji and treat the limit as 0.
		ChannelDetailConfigDto config = holder.data != null
				&& holder.data.channel != null ? holder.data.channel.config
				: null;
		if (holder.punch_total_count_tv != null) {
			holder.punch_total_count_tv.setText(Integer
					.toString(punches.total));
			((View) holder.punch_total_count_tv.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPunchHistory(holder);
				}
			});
		}

		/** 设置emoji */
		if (holder.punch_emoji_niv != null) {
			PunchDto lastPunch = punches.getMostRecentPunch();
			// The emoji counts as today's when the latest punch is at or after the start of today.
			boolean todayEmoji = lastPunch != null && lastPunch.created_at >= StringUtils.getTodayStartTime();
			String[] emojiChip = (config != null && config.emoji != null) ? config.emoji
					.split(",") : null;
			// Needs at least two comma-separated chips. With config.emoji ":a:,:b:", a punch today
			// loads "a" and any other case loads "b", after colons are stripped and the code is
			// formatted into Urls.EMOJI_URL.
			if (emojiChip != null && emojiChip.length >= 2) {
				holder.punch_emoji_niv.setVisibility(View.VISIBLE);
				String emoji = todayEmoji ? emojiChip[0]
						: emojiChip[1];
				emoji = String.format(Urls.EMOJI_URL,
						emoji.replaceAll(":", ""));
				holder.punch_emoji_niv.setImageUrl(emoji, ImageLoaderHolder.getInstance(mContext)
						.getImageLoader());
			} else { // 隐藏占位
				// INVISIBLE rather than GONE keeps the emoji's space in the layout.
				holder.punch_emoji_niv.setVisibility(View.INVISIBLE);
			}
		}

		if (holder.punch_count_tv != null) {
			// A limit of 0 means no limit and selects the first branch below.
			int limit_times = config == null ? 0 : config.limit_times;
			PunchDto lastPunch = punches == null ? null : punches
					.getMostRecentPunch();
			int count = punches == null ? 0
					: punches.getLastDaysPunchCount();

			if (lastPunch == null) { // 未打过打卡
				holder.punch_count_tv.setText("未打卡");
			} else if (limit_times == 0) { // 不限次数
				holder.punch_count_tv.setText(String.format("%s已打 %s 次",
						lastPunch.created_at >= StringUtils.getTodayStartTime() ?
								"今日"
								: (
								lastPunch.created_at >= StringUtils.getTodayStartTime() - 86400 ?
										"昨日" : ""
						),
						count));
			} else if (limit_times == 1) { // 限打一次
				// With a one-per-day limit, the line names today or yesterday, or else falls back
				// to the punch date as MM/dd.
				holder.punch_count_tv.setText(
						lastPunch.created_at >= StringUtils.getTodayStartTime() ?
								"今日已打卡" // 今日打卡了
								:
								(
										lastPunch.created_at >= StringUtils.getTodayStartTime() - 86400 ?
												"昨日已打卡"
												:
												String.format("%s 已打卡",
														StringUtils.formatTime(
																Long.toString(lastPunch.created_at)
																, "MM/dd"))

								)
				);
			} else { // 限定次数
				// Any other limit shows count over limit with the same day prefix; for example, 2
				// punches against a limit of 3 read as 2/3.
				holder.punch_count_tv.setText(String.format("%s已打 %s/%s 次",
						lastPunch.created_at >= StringUtils.getTodayStartTime() ?
								"今日"
								: (
								lastPunch.created_at >= StringUtils.getTodayStartTime() - 86400 ?
										"昨日" : ""
						),
						count,
						limit_times));
			}
		}

		// Called last so a subclass override can replace only this line.
		updatePunchDataScalar(holder, punches);
	}

	public void updatePunchDataScalar(final SenseViewHolder holder,
			final SensePunchesDto punches) {
		if (holder.punch_scalar_tv != null) {
			PunchDto lastPunch = punches.getMostRecentPunch();
			// A created_at of 0 is treated like no punch and clears the line.
			if (lastPunch == null || lastPunch.created_at == 0) {
				holder.punch_scalar_tv.setText("");
			} else {
				// Formats the punch time as a 12-hour clock in US locale, then uppercases it; a
				// punch at 20:05 shows as 08:05 PM.
				holder.punch_scalar_tv.setText(StringUtils.formatTimeWithLocale(Long
						.toString(lastPunch.created_at), "hh:mm a", Locale.US).toUpperCase(Locale.ROOT));
			}
		}
	}

	@Override
	public void updateView(int position, final SenseViewHolder holder) {
		asyncRequestCount++;
		// Stops the request held under this holder's uuid before a new one is issued under the
		// same key, so a recycled holder does not get an earlier item's punches.
		mHttp.stopKeyedRequest(holder.uuid);
		// The third argument is 0 for this creator's first three calls and 300 after that.
		mHttp.withKeyedRequest(holder.uuid, 60000, (asyncRequestCount <= 3 ? 0 : 300))
				.getDTO(String.format("/punch/%s", holder.data.id),
						SensePunchesDto.class, new HttpAPI.Listener<SensePunchesDto>() {

					@Override
					public void onSuccess(SensePunchesDto punches, String responseHeader) {
						super.onSuccess(punches, responseHeader);
						updatePunchData(holder, punches);
					}

				});

		// The base view update runs after the punch request is queued.
		super.updateView(position, holder);
	}

}
