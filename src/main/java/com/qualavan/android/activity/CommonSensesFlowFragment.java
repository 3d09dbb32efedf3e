/*
 * Keeps a list url, its format arguments and a title in the fragment arguments and hands them to
 * the base senses flow as url template, url args and cache key. The factory methods fill the
 * arguments Bundle. parseArguement reads it back, sets the music permission and reference path,
 * then tells the hosting activity so it can update its music button. getMediaPlayList builds a
 * playlist from the same values the first time it is needed.
 */
package com.qualavan.android.activity;

import android.os.Bundle;

import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.music.MusicPlayList;

public class CommonSensesFlowFragment extends AbsSensesFlowFragment {

	private static final String TAG = CommonSensesFlowFragment.class
			.getSimpleName();

	protected static final String EXTRA_URL = "url";
	protected static final String EXTRA_URL_ARGS = "url-args";
	protected static final String EXTRA_REFERENCE = "reference-path";
	protected static final String EXTRA_CAN_PLAY_MUSIC = "can-play-music";
	protected static final String EXTRA_TITLE = "title";

	private String mTitle;
	private String mUrl;
	private String[] mUrlArgs;
	
	/**
	 * Built lazily by getMediaPlayList and reused after that.
	 */
	private MusicPlayList mMusicPlayList = null;

	public static
    CommonSensesFlowFragment createInstance(String title, String url, String[] urlArgs, String reference, boolean canPlayMusic, String top_sense_list) {
		CommonSensesFlowFragment fragment = new CommonSensesFlowFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_URL, url);
		args.putStringArray(EXTRA_URL_ARGS, urlArgs);
		args.putString(EXTRA_REFERENCE, reference);
		args.putBoolean(EXTRA_CAN_PLAY_MUSIC, canPlayMusic);
		args.putString(EXTRA_TITLE, title);
		args.putString("top_sense_list", top_sense_list);
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * Leaves url args, reference and the music flag unset, so parseArguement reads null args and
     * canPlayMusic false, and no playlist is ever built.
     */
    public static CommonSensesFlowFragment newInstance(String title,String url) {
        CommonSensesFlowFragment fragment = new CommonSensesFlowFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putString(EXTRA_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Returns null whenever music is off. The playlist is built once and reused, so it keeps the
	 * title, reference and shuffle mode in effect at the first call.
	 */
	@Override
	public MusicPlayList getMediaPlayList() {
		if (!canPlayMusic()) {
			return null;
		}
		if (mMusicPlayList == null) {
			mMusicPlayList = new MusicPlayList(
					mTitle,
					this.getMediaPlayerRefrencePath(),
					isPlayModeShuffle(),
					mUrl,
					mUrlArgs);
		}
		return mMusicPlayList;
	}

	public static CommonSensesFlowFragment newInstance(String title,
                                                       String url, String[] urlArgs, String reference, boolean canPlayMusic) {
		CommonSensesFlowFragment fragment = new CommonSensesFlowFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_URL, url);
		args.putStringArray(EXTRA_URL_ARGS, urlArgs);
		args.putString(EXTRA_REFERENCE, reference);
		args.putBoolean(EXTRA_CAN_PLAY_MUSIC, canPlayMusic);
		args.putString(EXTRA_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Clears the cache entry for the expanded url; for example "/user/%s/senses/cate/%s" with
	 * {"7", "3"} gives "/user/7/senses/cate/3".
	 */
	@Override
	public void clearHttpCache() {
		HttpAPI.clearGetCache(String.format(mUrl, (Object[])mUrlArgs));
		
	}

	@Override
	public Object[] getUrlArgs() {
		return mUrlArgs;
	}

	/**
	 * The final callback lets the activity show or hide its music button now that canPlayMusic is
	 * known.
	 */
	@Override
	public void parseArguement(Bundle args) {
		mUrl = args.getString(EXTRA_URL);
		mUrlArgs = args.getStringArray(EXTRA_URL_ARGS);
		mTitle = args.getString(EXTRA_TITLE);
		setCanPlayMusic(args.getBoolean(EXTRA_CAN_PLAY_MUSIC, false));
		setMediaPlayerRefrencePath(args.getString(EXTRA_REFERENCE));
		mActivityInteraction.onSensesFlowAction();
	}

	@Override
	public String getUrlTemplate() {
		return mUrl;
	}
}
