/*
 * Hosts a CommonSensesFlowFragment for the user's liked-sense list inside the container of a
 * shared layout, and takes the fragment's callback as a no-op.
 */
package com.qualavan.android.activity;

import android.os.Bundle;

import com.qualavan.android.R;

/**
 * Lists the senses the user agreed with (same2.0://iagree-list), opened from the settings page.
 */
public class IAgreeActivity extends BaseActivity implements AbsSensesFlowFragment.SensesFlowInteraction {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall_random_show);
		// commitAllowingStateLoss lets the transaction run even after the state was saved, instead
		// of throwing.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, CommonSensesFlowFragment.newInstance("我赞同的", "/user/sense/like/list"), "content")
				.commitAllowingStateLoss();
	}

	@Override
	public String getBaseTitle() {
		return getString(R.string.settings_agreed_posts);
	}

	/** The list's music changed: this screen has no music button to update. */
	@Override
	public void onSensesFlowAction() {
	}
}
