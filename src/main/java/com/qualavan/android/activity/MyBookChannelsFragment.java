/*
 * Shows a list of book channels with an alphabet side bar for jumping and an optional search
 * header. It lists one category's channels when a positive category is given, and all channels
 * otherwise. A pick from the list or from the search activity's result goes through
 * onChannelSelected. That method hands it to the listener when one was supplied to newInstance,
 * and otherwise opens the channel's info page.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.dao.entity.BookChannel;
import com.qualavan.android.http.ChannelHttpUtils;
import com.qualavan.android.widget.SideBar;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.List;

import app.adapter.BookChannelAdapter;

public class MyBookChannelsFragment extends BaseFragment {
	public static interface ChannelSelectListener {
		void onChannelPicked(long channelId, String channelName);
	}

	private ChannelSelectListener callback;
	private int channelCategory;
	private BookChannelAdapter channelAdapter;
	private SwipeRefreshListView refreshListView;
	private ListView listView;
	private boolean searchEnabled = false;

	/**
	 * The category and search flag go into the fragment arguments, which onCreate reads. The
	 * callback is set directly on the new instance.
	 */
	public static MyBookChannelsFragment newInstance(int channelCateoryId, ChannelSelectListener callback, boolean search) {
		MyBookChannelsFragment fragment = new MyBookChannelsFragment();
		Bundle args = new Bundle();
		args.putInt("channelcate", channelCateoryId);
		args.putBoolean("search", search);
		fragment.setArguments(args);
		fragment.setCallback(callback);
		return fragment;
	}

	private void initListView(View rootView) {
		refreshListView = (SwipeRefreshListView) rootView.findViewById(R.id.pull_refresh_listview);
		refreshListView.setHasLoadMore(false);
		refreshListView.setSwipeRefreshEnabled(false);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The item is read through the AdapterView rather than from channelAdapter by raw
				// position.
				final BookChannel channel = (BookChannel) adapterView.getItemAtPosition(position);
				onChannelSelected(channel.channelId, channel.getName());
			}
		});

		// searchEnabled is set in onCreate from the arguments.
		if (searchEnabled) {
			LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
			View headerView = inflater.inflate(R.layout.item_channel_search, null);
			TextView textView = (TextView) headerView.findViewById(R.id.channel_name);
			textView.setText(R.string.channel_search_tip);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The search is started from this fragment with request code 100313, so its
					// result comes back to this fragment's onActivityResult.
					NewSearchActivity.launchFromFragment(MyBookChannelsFragment.this, channelCategory, 100313, false);
				}
			});
			listView.addHeaderView(headerView);
		}

		channelAdapter = new BookChannelAdapter();
		listView.setAdapter(channelAdapter);
		SideBar sideBar = (SideBar) rootView.findViewById(R.id.tv_side);
		FrameLayout rightLayout = (FrameLayout) rootView.findViewById(R.id.tv_right);
		sideBar.setDialogView(rightLayout);
		sideBar.setOnTouchingChangedListener(new SideBar.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String key) {
				// The first character of the touched key is mapped to that section's first
				// position; a negative result means the section does not exist, and the list is
				// not moved.
				int position = channelAdapter.getPositionForSection(key.charAt(0));
				if (position >= 0) {
					listView.setSelection(position);
				}
			}
		});
	}

	private void onChannelSelected(long channelId, String channelName) {
		if (callback != null) {
			callback.onChannelPicked(channelId, channelName);
		} else {
			ChannelInfoActivity.start(getActivity(), channelId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is the result of the search launched from the header; a channel chosen there takes
		// the same path as a tap in the list.
		if (requestCode == 100313 && resultCode == Activity.RESULT_OK) {
			// When the extra is missing, the id defaults to 0.
			long channelId = data.getLongExtra("channel_id", 0);
			String channelName = data.getStringExtra("channel_name");
			onChannelSelected(channelId, channelName);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelCategory = getArguments().getInt("channelcate", 0);
		searchEnabled = getArguments().getBoolean("search", false);
	}

	@Override
	public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_book_channels, container, false);
		initListView(rootView);
		loadChannels();
		return rootView;
	}

	private void loadChannels() {
		List<BookChannel> list = null;
		// A positive category gives only that category's channels, ordered by search key; 0 or
		// less gives the full channel list.
		if (channelCategory > 0) {
			list = BookChannelManager.getOneCateChannelListOrderBySearchKey(channelCategory, 0);
		} else {
			list = BookChannelManager.getBookChannelList();
		}

		// When nothing is stored locally, a channel request is sent to the server; the adapter
		// still receives the current list, which may be null or empty.
		if (list == null || list.size() <= 0) {
			ChannelHttpUtils.requestMyChannels(mHttp, getActivity(), null, true);
		}
		channelAdapter.setChannels(list);
	}

	private void setCallback(MyBookChannelsFragment.ChannelSelectListener callback) {
		this.callback = callback;
	}
}
