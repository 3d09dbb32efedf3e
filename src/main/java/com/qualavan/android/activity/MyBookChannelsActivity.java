/*
 * Hosts MyBookChannelsFragment as a picker with search enabled, filtered by the "channelcate"
 * extra (0 when absent). When a channel is picked, its id and name are returned to the caller as a
 * RESULT_OK result and the activity finishes.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qualavan.android.R;

public class MyBookChannelsActivity extends BaseActivity {
	int channelCategory = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_fixed_layout);
		channelCategory = getIntent().getIntExtra("channelcate", 0);
		MyBookChannelsFragment fragment = MyBookChannelsFragment.newInstance(channelCategory, new MyBookChannelsFragment.ChannelSelectListener() {
			@Override
			public void onChannelPicked(long channelId, String channelName) {
				Intent intent = new Intent();
				intent.putExtra("channel_id", channelId);
				intent.putExtra("channel_name", channelName);
				setResult(RESULT_OK, intent);
				MyBookChannelsActivity.this.finish();
			}
		}, true);
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

	@Override
	public String getBaseTitle() {
		return getString(R.string.my_book_channels);
	}
}
