/*
 * Hosts the logged-out home screen, starting on the follow feed fragment and switching between it
 * and a single-sense fragment. It listens on the default EventBus from onCreate to onDestroy, and
 * a ShowFollowEvent brings the feed back. currentFragment records which fragment is visible, and
 * every switch updates the action bar container from it. Back either returns from the single-sense
 * fragment to the feed or leaves the screen.
 */
package com.qualavan.android.unlogin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.qualavan.android.R;
import com.qualavan.android.activity.AbsSensesFlowFragment;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.activity.BaseFragment;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.app.SameApplication;

import app.share.AnalyticsUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.NavUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnLoginHomeAcitvity extends BaseAppCompatActivity implements AbsSensesFlowFragment.SensesFlowInteraction {
	public UnLoginFollowFrament mine;
	public ViewGroup mFragmentContainer;
	public UnLoginSingleSenseFragment singleSenseFragment;
	public BaseFragment currentFragment;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_unlogin_home;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mFragmentContainer = (ViewGroup) findViewById(R.id.actionbar_container);
		
		// Tapping the action bar area starts login.
		findViewById(R.id.frame_actionbar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NavUtils.startLogin(getActivity());
			}
		});
		
		mine = new UnLoginFollowFrament();
		// The feed is placed with replace under its class-name tag, and it becomes currentFragment
		// before it draws its action bar.
		getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
		.replace(R.id.fragment_container, mine,
				UnLoginFollowFrament.class.getSimpleName())
		.commit();
		currentFragment = mine;
		currentFragment.updateActionBar(mFragmentContainer, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public static class ShowFollowEvent {
	}

	public static class HomeEvent {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ShowFollowEvent event) {
		if (event != null) {
			switchFragment(true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final HomeEvent event) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in every case. From the single-sense fragment it returns to the feed.
		// Otherwise a logged-in user goes to the main home page and this screen closes, while a
		// visitor's back press is logged and handed to the application's exit handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (singleSenseFragment != null && currentFragment == singleSenseFragment) {
				switchFragment(true);
				return true;
			}
			if (LocalUserInfoUtils.isLoggedIn()) {
				NewHomepageActivity.startFromLogin(this);
				finish();
			} else{
				
				AnalyticsUtils.trackEvent("KEY_REG_CLICK_BACK");
				((SameApplication) getApplication()).handleExit(this);
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSensesFlowAction() {
	}

	/**
	 * Hides the current fragment instead of removing it, and adds the target only the first time
	 * it is shown, so each fragment keeps its state between switches. With isHome false,
	 * singleSenseFragment must be non-null. The action bar is refreshed even when the target is
	 * already current.
	 */
	public void switchFragment(boolean isHome) {
		BaseFragment fts = null;
		if (isHome) {
			fts = mine;
		} else {
			fts = singleSenseFragment;
		}
		if(currentFragment!=fts){
			FragmentTransaction act = getSupportFragmentManager().beginTransaction();
			act.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			if (!fts.isAdded()) {
				act.hide(currentFragment).add(R.id.fragment_container, fts).commit();
			} else {
				act.hide(currentFragment).show(fts).commit();
			}
			currentFragment = fts;
		}
		currentFragment.updateActionBar(mFragmentContainer, this);
	}
}
