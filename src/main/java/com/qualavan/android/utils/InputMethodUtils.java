/*
 * Wraps the system InputMethodManager to show, hide, toggle and query the soft keyboard. checkInit
 * fetches the manager from the first context it receives and caches it in a static field that all
 * other methods share. The keyboard height is kept in memory and backed by the "keyboard_height"
 * entry in shared preferences.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import app.share.PreferencesUtils;

public class InputMethodUtils {
	/**
	 * Zero means not loaded yet; getKeyboardHeight reads preferences while it stays zero.
	 */
	private static int lastSaveKeyboardHeight;
	private static InputMethodManager mInputMethodMgr;

	public static void hideInputMethod(Context context, View view) {
		if (checkInit(context))
			mInputMethodMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Once a manager is cached, contexts passed in later are ignored; false means the service
	 * could not be obtained.
	 */
	private static boolean checkInit(Context context) {
		if (mInputMethodMgr == null)
			mInputMethodMgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mInputMethodMgr != null;
	}

	public static void showInputMethod(final Context context, final View view) {
		if (checkInit(context))
			mInputMethodMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showInputMethod(final Context context, final View view, int delayed) {
		// The Handler binds to the calling thread's Looper, so the caller needs one, such as the
		// main thread; delayed is in milliseconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodUtils.showInputMethod(context, view);
			}
		}, delayed);
	}

	public static boolean isMethodActive(Context context, View view) {
		// A null view gives false before the manager is looked up.
		if (view == null)
			return false;
		if (checkInit(context))
			return mInputMethodMgr.isActive(view);
		return false;
	}

	public static boolean isActive(Context context) {
		if (checkInit(context))
			return mInputMethodMgr.isActive();
		return false;
	}

	private static void tryRefreshSoftKeyboardHeight(Activity activity) {
		if (activity == null)
			return;
		if (activity.isFinishing() || activity.isDestroyed())
			return;

		final View root = activity.findViewById(android.R.id.content);
		root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			Rect r = new Rect();
			root.getWindowVisibleDisplayFrame(r);
			int bottom = r.bottom;
			int top = r.top;
		});
	}

	public static boolean saveKeyboardHeight(int height) {
		LogUtils.d("KeyBordUtil", String.format("refresh height: %d", height));
		// An unchanged height returns false without writing, so false means not stored, not an
		// error.
		if (lastSaveKeyboardHeight == height)
			return false;
		// only plausible keyboard heights (a quarter to half of the screen) are stored
		if (height < DisplayUtils.getScreenHeight() / 4 || height > DisplayUtils.getScreenHeight() / 2)
			return false;
		// With a screen height of 2000, only heights from 500 to 1000 get this far, using integer
		// division.
		lastSaveKeyboardHeight = height;

		PreferencesUtils preferencesUtils = new PreferencesUtils(SameApplication.getAppContext(), "default_shared_prefs", Context.MODE_PRIVATE);
		// Returns whether the preferences write succeeded; the in-memory value is updated either
		// way.
		return preferencesUtils.write("keyboard_height", lastSaveKeyboardHeight);
	}

	public static int getKeyboardHeight() {
		// If the stored value is absent or zero, preferences are read again on every call.
		if (lastSaveKeyboardHeight == 0) {
			PreferencesUtils preferencesUtils = new PreferencesUtils(SameApplication.getAppContext(), "default_shared_prefs", Context.MODE_PRIVATE);
			lastSaveKeyboardHeight = preferencesUtils.readInt("keyboard_height", 0);
		}
		return lastSaveKeyboardHeight;
	}

	public static void toggleSoftInput(Context context) {
		// HIDE_NOT_ALWAYS lets the toggle hide a keyboard that was not shown with SHOW_FORCED.
		if (checkInit(context))
			mInputMethodMgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}
}
