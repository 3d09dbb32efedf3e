/*
 * Builds the fragment's arguments for a single-sense list; the flow fragment it extends does the
 * loading and display.
 */
package com.qualavan.android.unlogin;

import android.os.Bundle;

import com.qualavan.android.activity.CommonSensesFlowFragment;

/**
 * Shows one sense, by id, to a visitor who is not signed in; music playback stays off.
 */
public class UnLoginSingleSenseFragment extends CommonSensesFlowFragment {

	public static UnLoginSingleSenseFragment newInstance(String senseId) {
		UnLoginSingleSenseFragment fragment = new UnLoginSingleSenseFragment();
		Bundle args = new Bundle();
		// The URL pattern and its arguments are passed separately, with the sense id as the only
		// argument.
		args.putString(EXTRA_URL, "/senses?ids=%s");
		args.putStringArray(EXTRA_URL_ARGS, new String[] { senseId });
		args.putBoolean(EXTRA_CAN_PLAY_MUSIC, false);
		fragment.setArguments(args);
		return fragment;
	}
}
