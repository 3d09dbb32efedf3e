/*
 * Requests step data from an external service resolved from a fixed intent action and hands the
 * answer to a single pending callback. queryStepDataWithTimeout registers stepReceiver once,
 * stores the callback, posts a timeout runnable and starts the resolved service. onHandleIntent
 * takes the reply intent and rebroadcasts its values as "RECEIVE_STEP" restricted to this package.
 * stepReceiver turns that broadcast into StepData for the callback. lock guards pendingCallback,
 * registered and querySeq, and whichever of reply, timeout or failed resolve clears
 * pendingCallback first is the only result delivered.
 */
package com.qualavan.android.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.share.DialogUtils;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import java.util.List;

public class LedongliService extends IntentService
{

	public LedongliService() {
		super("LedongliService");
	}
	
	public static class LedongliException extends Exception{
		private static final long serialVersionUID = -567728865771577301L;
		public LedongliException(String s){
			super(s);
		}
	}

	public static final BroadcastReceiver stepReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized(lock){
				// Replies that arrive when no query is waiting are dropped.
				if(pendingCallback == null){
					return;
				}
				Integer step = intent.getExtras().getInt("step", 0);
				Float  calorie = intent.getExtras().getFloat("calorie", (float) 0.0);
				// Without a distance extra it is estimated as steps times 0.5 divided by 1000, so
				// 3000 steps give 1.5.
				Float distance = intent.getExtras().getFloat("km\u200d",
								step * 0.5F / 1000.0F);
				Long  time = intent.getExtras().getLong("time");
				StepData data = new StepData();
				data.step = step;
				data.time = time;
				data.distance = distance;
				data.calorie = calorie;
				pendingCallback.onResult(false, null, data);
				pendingCallback = null;
			}
		}
		
	};
	
	
	/**
	 * Returns null when no service matches and throws when more than one does; otherwise it
	 * returns a copy of the intent made explicit with the single match's package and class.
	 */
	public static Intent resolveService(Context context,  Intent intent) throws LedongliException{

	        PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> results = pm.queryIntentServices(intent, 0);

	        Intent ret;
	        if (results == null || results.size() <= 0) {
	        	return null;
	        }
	        if (results.size() > 1) {
	        	throw new LedongliException("乐动力配置错误，请尝试升级乐动力");
	        }

	       ServiceInfo serviceInfo = results.get(0).serviceInfo;
	       String packageName = serviceInfo.packageName;
	       String className = serviceInfo.name;
	       ComponentName component = new ComponentName(packageName, className);
	       
	       ret = new Intent(intent);
	       ret.setComponent(component);
	       return ret;
	}
	

	public static interface StepCallback{
		public void onResult(boolean isException, String tip, StepData data);
	}
	
	public static StepCallback pendingCallback = null;
	
	public static class StepData{
		public int step;
		public float distance;
		public long time;
		public float calorie;
	}

	public static Object lock = new Object();
	public static boolean  registered = false;
	/**
	 * Counts queries so a timeout runnable acts only for the query that posted it.
	 */
	private static int querySeq = 0;
	public static void queryStepDataWithTimeout(Context context, String queryData, final StepCallback callback, int timeout){
		final int seq;
		synchronized(lock){
			if(!registered){
				registered = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					SameApplication.instance.registerReceiver(
												stepReceiver, 
												new IntentFilter("RECEIVE_STEP"),
												Context.RECEIVER_NOT_EXPORTED);
				} else {
					SameApplication.instance.registerReceiver(
												stepReceiver, 
												new IntentFilter("RECEIVE_STEP"));
				}
			}

			// A query made while another waits gets an immediate non-exception tip and leaves the
			// first callback in place.
			if(pendingCallback != null){
				callback.onResult(false, "获取数据中，请稍候", null);
				return;
			}
			
			pendingCallback = callback;
			seq = ++querySeq;
			
		}
		
		// Binds to the calling thread's looper, so the timeout runs on that thread.
		Handler handler = new Handler();
		
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				synchronized(lock){
					// If query 1 was answered and query 2 is now pending, querySeq is 2 and query
					// 1's runnable leaves the new callback alone.
					if(pendingCallback != null && seq == querySeq){
						pendingCallback.onResult(true, "你需要安装最新版乐动力才能计步打卡哟", null);	
						pendingCallback = null;
					}
				}				
			}
			
		};
		
		handler.postDelayed(runnable, timeout);
		
		Intent intent = new Intent("cn.ledongli.ldl.ledongliservice");
		intent.putExtra("package_name", context.getPackageName());
		intent.putExtra("query_ledongli_data", queryData);
		try {
			Intent realIntent = resolveService(context, intent);
			// With no matching service the failure is reported at once, and the later timeout
			// finds pendingCallback null.
			if(realIntent == null){
				pendingCallback.onResult(true, "你需要安装最新版乐动力才能计步打卡哟", null);
				pendingCallback = null;
				return;
			}
			context.startService(realIntent);
		} catch (LedongliException e) {
			pendingCallback.onResult(true, e.getMessage(), null);
			pendingCallback = null;
		}
		
	}
	  
	
	public static void queryStepData(Context context, String queryData, StepCallback callback){
		// Uses a 2100 ms timeout.
		LedongliService.queryStepDataWithTimeout(context, queryData, callback, 2100);
	}
	
	/**
	 * Shows one OK button that opens a web page in a viewer; the second button slot is null.
	 */
	public static void showInstallDialog(final Activity activity, String content){
				DialogUtils.showDialog(activity, activity.getString(
						R.string.get_ledongli), content,
						new DialogUtils.DialogButton[]{
						new DialogUtils.DialogButton() {
							@Override
							public void onClick(Dialog dialog) {
								Intent i = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://ledongli.cn/"));
								activity.startActivity(i);
							}

							@Override
                            public String getTitle() {
								return activity
										.getString(R.string.ok);
							}
						} ,null});

	}

	/**
	 * Runs on the IntentService worker thread; with no extras the reply carries zero values and
	 * the current time, while extras without a time give 0.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		int step = 0;
		float distance = 0 * 0.5F / 1000.0F;
		long time = System.currentTimeMillis();
		float calorie = (float) 0.0;
		
		if(extras != null){
			step = intent.getExtras().getInt("step");
			calorie = intent.getExtras().getFloat("calorie", (float)0.0);
			distance = intent.getExtras().getFloat("km\u200d", step * 0.5F / 1000.0F);
			time = intent.getExtras().getLong("time");
		}
		Intent broadcast = new Intent("RECEIVE_STEP");
		// Restricting the broadcast to this package lets it reach stepReceiver, which on newer
		// Android versions is registered as not exported.
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("step", step);
		broadcast.putExtra("km\u200d", distance);
		broadcast.putExtra("calorie", calorie);
		broadcast.putExtra("time", time);
		sendBroadcast(broadcast);
	}

}
