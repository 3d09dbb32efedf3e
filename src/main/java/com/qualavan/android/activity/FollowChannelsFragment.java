package com.qualavan.android.activity;

/**
 * The followed-channels list shown by MyFollowChannelActivity: the follow feed of FollowFragment
 * (banners from the user's channel list, then the recently updated followed channels).
 */
public class FollowChannelsFragment extends FollowFragment {
}
