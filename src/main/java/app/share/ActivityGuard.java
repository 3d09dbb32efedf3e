/*
 * Returns true when the local user is logged in; otherwise it falls back to the application's top
 * activity, opens login from it if one exists, and returns false.
 */
package app.share;

import android.app.Activity;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.LocalUserInfoUtils;

public class ActivityGuard {
	
	/**
	 * 登录校验，未登录时跳转登录界面
	 */
	public static boolean checkActivity(Activity act){
		
		if(!LocalUserInfoUtils.isLoggedOut())
			return true;

		if (act == null) {
			act = SameApplication.getApplicationInstance().getTopActivity();
		}

		if (act == null)
			return false;

		NavUtils.startLogin(act);
		
		return false;
	}

}
