/*
 * Starts activities from a URL, a component name or a class through a chained API whose context,
 * intent and instance live in static fields. from() must come first, with() optionally supplies an
 * intent, and a jump method then starts the activity. It clears all three fields after a
 * successful start, so each chain is used once. Static helpers open the phone binding and
 * unbinding screens.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qualavan.android.activity.BindingPhoneActivity;
import com.qualavan.android.activity.UnbandingUserPhoneActivity;
import com.qualavan.android.v2.module.wwj.ui.activity.CommonInvokerActivity;

public class JumpUtil {
	private static Context mContext;
	private static Intent mIntent;
	private static JumpUtil singleton;

	public static JumpUtil from(Context context) {
		if (context == null)
			throw new RuntimeException("context must not be null!");
		// Each call replaces the instance and context, but mIntent is kept, so an intent set by an
		// earlier with() that no jump used is still applied.
		singleton = new JumpUtil();
		JumpUtil.mContext = context;

		return singleton;
	}

	/**
	 * A null intent keeps the stored one or creates an empty one; this returns null if from() was
	 * never called.
	 */
	public static JumpUtil with(Intent intent) {
		if (intent != null)
			JumpUtil.mIntent = intent;
		if (JumpUtil.mIntent == null)
			JumpUtil.mIntent = new Intent();
		return singleton;
	}

	/**
	 * Does nothing for a null context or empty url; NEW_TASK allows starting from a non-Activity
	 * context.
	 */
	public void jumpSafely(String url) {
		if (mContext == null || TextUtils.isEmpty(url))
			return;
		if (mIntent == null)
			mIntent = new Intent();
		try {
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setClass(mContext, CommonInvokerActivity.class);
			mIntent.setData(Uri.parse(url));
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mIntent);
			mIntent = null;
			mContext = null;
			singleton = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like jumpSafely but without NEW_TASK; the exception a non-Activity context raises is caught
	 * and printed.
	 */
	public void jump(String url) {
		if (mContext == null || TextUtils.isEmpty(url))
			return;
		if (mIntent == null)
			mIntent = new Intent();
		try {
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setClass(mContext, CommonInvokerActivity.class);
			mIntent.setData(Uri.parse(url));
			mContext.startActivity(mIntent);
			mIntent = null;
			mContext = null;
			singleton = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not wrapped in try, so a failing startActivity throws to the caller and leaves the static
	 * fields set.
	 */
	public void jumpTo(String name) {
		if (mContext == null)
			return;
		if (mIntent == null)
			mIntent = new Intent();
		mIntent.setComponent(new ComponentName(mContext, name));
		mContext.startActivity(mIntent);
		mIntent = null;
		mContext = null;
		singleton = null;
	}

	public void jumpTo(Class<?> clazz) {
		if (mContext == null)
			return;
		if (mIntent == null)
			mIntent = new Intent();
		mIntent.setClass(mContext, clazz);
		mContext.startActivity(mIntent);
		mIntent = null;
		mContext = null;
		singleton = null;
	}

	public static void jumpToBandingPhone(Context mContext) {
		//跳转绑定手机号界面;
		BindingPhoneActivity.start(mContext);
	}

	public static void jumpToUnBindPhone(Context mContext) {
		UnbandingUserPhoneActivity.start(mContext);
	}

	public static void jumpToBandingPhone(Activity mContext, String phone) {
		//跳转绑定手机号界面;
		BindingPhoneActivity.start(mContext, phone);
	}

	/**
	 * Blank urls skip the jump, yet the state is cleared in both cases.
	 */
	public void jumpToM(String url) {
		if (mContext == null)
			return;
		if (StringUtils.isNotBlank(url)) {
			jumpSafely(url);
		}
		mIntent = null;
		mContext = null;
		singleton = null;
	}
}
