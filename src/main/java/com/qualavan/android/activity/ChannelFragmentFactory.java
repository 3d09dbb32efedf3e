/*
 * Builds the fragment for one channel tab, choosing by the tab's style string. web and miscinfo
 * give web fragments, and senses and rank_list give either a senses fragment or the channel's
 * default fragment. presentRankList gives a rank fragment, and any other style gives null.
 * createDefaultFragment chooses by the channel's category number. Web and radio fragments get the
 * action bar only when the activity is an AppCompatActivity.
 */
package com.qualavan.android.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.http.Urls;
import com.qualavan.latest.channel.ChannelRankFragment;

import com.qualavan.android.app.SameUrlHandler;

public class ChannelFragmentFactory {

	public static Fragment createChannelFragment(Activity activity, ChannelDetailDto channelDetailDto,
												 int tabPosition, ChannelDetailTabContentDto tabDto) {

		if ("web".equals(tabDto.getStyle())) {

			//网页
			BaseFragment fragment = ChannelInfoWebFragment.newInstance(channelDetailDto.getId(), tabPosition);
			if (fragment instanceof ChannelInfoWebFragment) {

				if (activity != null && activity instanceof AppCompatActivity) {

					fragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
				}

				// Sets the reference path to the channel URI built from the channel id and this
				// tab position.
				fragment.setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelDetailDto.getId(),tabPosition));
			}

			return fragment;
		}else if("miscinfo".equals(tabDto.getStyle())){
			// Formats the channel id into the Urls.HTML_CHANNEL_INFO template to get the page
			// address.
			ChannelInfoWebFragment fragment = ChannelInfoWebFragment.newInstance(String.format(Urls.HTML_CHANNEL_INFO, channelDetailDto.getId()));
			if (activity != null && activity instanceof AppCompatActivity) {

				fragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
			}
			return fragment;
		} else if ("senses".equals(tabDto.getStyle()) || "rank_list".equals(tabDto.getStyle())) {

			// A url equal to the literal placeholder {default_url} falls back to the default
			// fragment with user id 0. Any other url builds a senses fragment for this tab.
			if ("{default_url}".equals(tabDto.getUrl())) {
				return createDefaultFragment(activity, channelDetailDto, 0);
			} else {
				return ChannelInfoSensesFragment.newInstanceWithTab(channelDetailDto.getId(), tabPosition, tabDto);
			}

		}else if("presentRankList".equals(tabDto.getStyle())) {
			return ChannelRankFragment.Companion.newInstance(tabDto.getUrl());
		}

		// Unknown styles return null, so callers must handle a missing fragment.
		return null;
	}

	public static BaseFragment createDefaultFragment(Activity activity, ChannelDetailDto channelDetailDto, long userId) {

		// Category 12 gives a radio fragment and 9 gives a web fragment. Every other category
		// gives a senses fragment for the channel and userId.
		if (12 == channelDetailDto.getCate()) {

			ChannelInfoRadioFragment fragment = ChannelInfoRadioFragment.newInstance(
					channelDetailDto.getId());
			if (activity != null && activity instanceof AppCompatActivity) {

				fragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
			}
			return fragment;


		} else if (9 == channelDetailDto.getCate()) {

			ChannelInfoWebFragment webFragment = ChannelInfoWebFragment.newInstance(
					channelDetailDto.getId());
			if (activity != null && activity instanceof AppCompatActivity) {

				webFragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
			}

			// Unlike the tab case, the URI here is built from the channel id alone.
			webFragment.setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelDetailDto.getId()));
			return webFragment;
		}

		return ChannelInfoSensesFragment.newInstanceForUser(channelDetailDto.getId(), userId);
	}
}
