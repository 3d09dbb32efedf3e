/*
 * Makes the status bar translucent and paints a tint view behind it with SystemBarTintManager, in
 * the colour from getTintColor, which also colours the custom action bar container. onCreate runs
 * the superclass setup first and then applies the flag and the tint.
 */
package com.qualavan.android.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualavan.android.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 简化沉浸式状态栏的设置流程.
 *
 */
public class BaseTintActivity extends BaseActivity {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only FLAG_TRANSLUCENT_STATUS and keeps every other window flag.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		// Tints only when the support action bar has a custom view; the title container takes the
		// tint colour and its bottom line is hidden.
		if (null != getSupportActionBar() && null != getSupportActionBar().getCustomView()) {
			// 染色
			View tmp = getSupportActionBar().getCustomView()
					.findViewById(R.id.include_action_bar);// 标题栏容器
			tmp.setBackgroundColor(getTintColor());
			tmp.findViewById(R.id.same_action_bar_line).setVisibility(View.GONE);// 标题栏下黑线
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(
				getActivity());
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getTintColor());
	}

	/**
	 * Subclasses override this to change the colour used for both the status bar and the title
	 * bar.
	 */
	public int getTintColor() {
		return getResources().getColor(R.color.blue_dark);
	}
}
