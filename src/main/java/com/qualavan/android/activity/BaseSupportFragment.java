/*
 * Shares an HTTP helper through getHttpAPIShortcuts and calls onLoadData once per created view
 * when the fragment is, or becomes, visible. It swaps its own action bar view into a host
 * container and cancels requests on destroy. It follows the same flow as BaseFragment, but its
 * state fields are public, so other code can set isViewVisible or requestQueue directly, and it
 * does no view binding.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.v2.base.OnUpdateActionBarListener;
import com.qualavan.android.R;

import java.text.SimpleDateFormat;

import app.share.Logger;
import com.qualavan.android.activity.MediaPickHelper;

public class BaseSupportFragment extends Fragment
		implements MediaPickHelper.ActivityHost,OnUpdateActionBarListener {
	public final static String TAG = "BaseSupportFragment";
	public View mActionBarView;
	/**
	 * It has no context when built; onCreate gives it the activity.
	 */
	public HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts();
	// for viewpager fragment
	public boolean isViewVisible;
	public boolean isLoadDataCalled;
	public SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	public String mRefrencePath;
	/**
	 * Never assigned in this class; onDestroy cancels and stops it only if other code has set it.
	 */
	public RequestQueue requestQueue = null;

	public String getMediaPlayerRefrencePath() {
		return mRefrencePath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttp.setContext(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Reset for each new view, so a recreated view loads its data again.
		isLoadDataCalled = false;
		View view = onLoadView(inflater, container, savedInstanceState);
		//懒加载时，如果第一可见会走到这里
		if (!isLoadDataCalled && isViewVisible) {
			isLoadDataCalled = true;
			onLoadData();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHttp.cancelAll();
		if (requestQueue != null) {
		    Logger.logInfo("HttpAPI", "OLD API: close request queue");
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			requestQueue.stop();
		}
	}

	//创建view的调用
	//负责创建Fragment对应的view
	public View onLoadView(LayoutInflater inflater, ViewGroup container,
	        Bundle bundle) {
		return null;
	}

	//API: 子类可实现该方法以加载数据
	public void onLoadData() {
		// NO-OP
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// for viewpager
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d(TAG, getTag() + "setUserVisibleHint: " + isVisibleToUser);
		isViewVisible = isVisibleToUser;
		//是否加载过数据
		if (isVisibleToUser && getView() != null && !isLoadDataCalled) {
			isLoadDataCalled = true;
			onLoadData();
		}
	}

	@Override
	public final void updateActionBar(ViewGroup container, AppCompatActivity activity) {
		if (container == null) {
			return;
		}
		// initActionBar is expected to assign mActionBarView; if it stays null, the container is
		// left as it was.
		if (mActionBarView == null) {
			initActionBar(activity);
		}
		if (mActionBarView != null) {
			Log.d(TAG, "不用初始化actionBar");
			container.removeAllViews();
			container.addView(mActionBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (isUpdateMusicWidget()) {
		    // update play bar
            NewHomepageActivity.updatePlayingBar(activity,
                    container.findViewById(R.id.whole_music_frame),
                    container.findViewById(R.id.play_bar_lay));
        }
	}

	public void initActionBar(AppCompatActivity activity) {
	}

	public boolean isUpdateMusicWidget() {
		return false;
	}

	@Override
	public HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts() {
		return mHttp;
	}

}
