/*
 * Forwards analytics events to Umeng's MobclickAgent with the application context: bare, with a
 * key-value map, or with one string.
 */
package com.qualavan.android.utils;

import com.qualavan.android.app.SameApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class YouMengUtils {

	public static void YouMengOnEvent(String event_id){
		MobclickAgent.onEvent(SameApplication.getContext(), event_id);
	}
	public static void YouMengOnEventParams(String event_id,Map<String, String> params){
		MobclickAgent.onEvent(SameApplication.getContext(), event_id, params);
	}
	/**
	 * Passes the single string straight to MobclickAgent.
	 */
	@Deprecated
	public static void YouMengOnEventParams(String event_id,String params){
		MobclickAgent.onEvent(SameApplication.getContext(), event_id, params);
	}
}
