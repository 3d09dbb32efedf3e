/*
 * Chooses and configures the fragment shown for a channel detail page or for one of its tabs. The
 * first create branches on the channel's numeric category and returns a radio, web or senses
 * fragment. The second branches on a tab's style string and may call the first when the tab asks
 * for its default URL. Web and radio fragments get the host's support action bar when the activity
 * is an AppCompatActivity. Web fragments also receive a reference path that SameUrlHandler builds
 * from the channel id.
 */
package com.qualavan.android.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.http.Urls;
import com.qualavan.latest.channel.ChannelRankFragment;

public class ChannelChildFragmentFactory {
    /**
     * Category 12 yields a radio fragment, category 9 a web fragment, and any other value a senses
     * fragment that receives channelTagId.
     */
    public static BaseFragment create(Activity activity, ChannelDetailDto channelDetail, long channelTagId) {
        if (12 == channelDetail.getCate()) {
            ChannelInfoRadioFragment channelInfoRadioFragment = ChannelInfoRadioFragment.newInstance(channelDetail.getId());
            // Action bar hookup is skipped unless the activity is an AppCompatActivity, the only
            // type here that offers getSupportActionBar.
            if (activity != null && activity instanceof AppCompatActivity) {
                channelInfoRadioFragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
            }
            return channelInfoRadioFragment;
        } else if (9 == channelDetail.getCate()) {
            //channel web
            ChannelInfoWebFragment channelInfoWebFragment = ChannelInfoWebFragment.newInstance(channelDetail.getId());
            if (activity != null && activity instanceof AppCompatActivity) {
                channelInfoWebFragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
            }
            // The reference path here depends only on the channel id; the tab-based web case adds
            // the tab position.
            channelInfoWebFragment.setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelDetail.getId()));
            return channelInfoWebFragment;
        } else {
            return ChannelInfoSensesFragment.newInstanceForUser(channelDetail.getId(), channelTagId);
        }
    }

    /**
     * Returns null for an unrecognised style, so callers must cope with a missing fragment.
     */
    public static Fragment create(Activity activity, ChannelDetailDto channelDetail, int position, ChannelDetailTabContentDto tabContent) {
        if ("web".equals(tabContent.getStyle())) {
            BaseFragment fragment = ChannelInfoWebFragment.newInstance(channelDetail.getId(), position);
            if (fragment instanceof ChannelInfoWebFragment) {
                if (activity != null && activity instanceof AppCompatActivity) {
                    fragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
                }
                ((ChannelInfoWebFragment) fragment).setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelDetail.getId(), position));
            }
            return fragment;
        } else if ("miscinfo".equals(tabContent.getStyle())) {
            // Urls.HTML_CHANNEL_INFO is used as a format template filled with the channel id; no
            // reference path is set for this fragment.
            ChannelInfoWebFragment channelInfoWebFragment = ChannelInfoWebFragment.newInstance(String.format(Urls.HTML_CHANNEL_INFO, channelDetail.getId()));
            if (activity != null && activity instanceof AppCompatActivity) {
                channelInfoWebFragment.handleActionBar(activity, ((AppCompatActivity) activity).getSupportActionBar());
            }
            return channelInfoWebFragment;
        } else if ("senses".equals(tabContent.getStyle())
                || "rank_list".equals(tabContent.getStyle())) {
            // The literal placeholder "{default_url}" falls back to the category-based choice with
            // tag id 0, so this tab may still end up as a radio or web fragment.
            if ("{default_url}".equals(tabContent.getUrl())) {
                return create(activity, channelDetail, 0L);
            } else {
                return ChannelInfoSensesFragment.newInstanceWithTab(channelDetail.getId(), position, tabContent);
            }
        } else if ("presentRankList".equals(tabContent.getStyle())) {
            // ChannelRankFragment is built through its Kotlin companion object and receives the
            // tab URL directly.
            return ChannelRankFragment.Companion.newInstance(tabContent.getUrl());
        } else {
            return null;
        }

    }

}
