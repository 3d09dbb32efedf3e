/*
 * Keeps an estimate of how far a server's clock is from the device clock, with one instance per
 * URL cached in a static map. Construction starts a polling loop on a Handler: while inactive,
 * request() checks again every second, and while active it posts to the URL and schedules the next
 * poll ten seconds after the request reports done. The first reply sets serverTimeDiff directly,
 * and later replies are blended half and half with the previous value. getTime() and requestTime()
 * mark the keeper active and push back a 15-second stop timer, so polling goes on only while
 * callers keep asking.
 */
package com.qualavan.android.utils;

import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;

import java.util.HashMap;

/**
 * 用于和服务器对时，可实时获取服务器时间
 * 
 * 用法：
 * TimeKeeper.getTimeKeeper(url).getTime()
 */
public class TimeKeeper {
	
	/**
	 * Sentinel meaning no reply has arrived yet; getTime() treats it as a zero offset.
	 */
	static final long NOT_SYNCED = Long.MAX_VALUE;
	static HashMap<String, TimeKeeper> timeKeepers = new HashMap<String, TimeKeeper>();
	/**
	 * Weight kept for the old offset, e.g. old 100 ms and new 300 ms blend to 0.5*100 + 0.5*300 =
	 * 200 ms.
	 */
	static final float TIME_DIFF_LOW_PASS = 0.5f;
	
	/**
	 * Set by requestTime() and cleared by stopRequest; request() sends to the server only while it
	 * is true.
	 */
	boolean starting = false;
	String url = null;
	long serverTimeDiff = NOT_SYNCED;
	/**
	 * A no-argument Handler binds to the current thread's Looper, so getTimeKeeper must first run
	 * on a thread that has one.
	 */
	Handler handler = new Handler();
	
	/**
	 * The first call for a URL creates the keeper and starts its polling loop; later calls return
	 * the same instance.
	 */
	public static TimeKeeper getTimeKeeper(String url) {
		if (timeKeepers.containsKey(url)) {
			return timeKeepers.get(url);
		}
		timeKeepers.put(url, new TimeKeeper(url));
		return timeKeepers.get(url);
	}
	
	TimeKeeper(String url) {
		this.url = url;
		// starting is still false here, so this call only schedules a re-check one second later.
		request();
	}
	
	void updateServerTime(long time) {
		long diff = time - System.currentTimeMillis();
		
		if (serverTimeDiff == NOT_SYNCED) {
			serverTimeDiff = diff;
		} else {
			serverTimeDiff = (long)(serverTimeDiff * (double) TIME_DIFF_LOW_PASS + diff * (1.0 - TIME_DIFF_LOW_PASS));
		}
	}
	
	void request() {
		// Idle, or no URL: poll again in one second without sending, so the loop stays alive until
		// a caller activates it.
		if (!starting || StringUtils.isEmpty(url)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					request();
				}
			}, 1000);
			return;
		}
		
		// Taken before sending so the round trip can be measured in onSuccess.
		final long startClientTime = System.currentTimeMillis();
		
		SameApplication.sameApp.httpShortcuts.postDTOTransparent(url, null, TimeSyncDto.class, new HttpAPI.Listener<TimeSyncDto>() {
			@Override
			public void onSuccess(TimeSyncDto dto, String msg) {
				long now = System.currentTimeMillis();
				super.onSuccess(dto, msg);
				// Half the round trip is added, assuming equal travel each way, e.g. sent at 1000,
				// reply at 1400, dto.time 5000 gives 5200 as the server time at arrival.
				long latency = now - startClientTime;
				// A device clock that jumps backwards would give a negative latency, which is
				// clamped to zero.
				if (latency < 0) {
					latency = 0;
				}
				updateServerTime(dto.time + latency / 2);
			}

			@Override
			public void onDone() {
				super.onDone();
				// This is the only place the active loop reschedules itself, so polling continues
				// only if the listener's onDone is invoked.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						request();
					}
				}, 10000);
			}
		});
	}
	
	static class TimeSyncDto {
		public long time;
	}

	Runnable stopRequest = new Runnable() {
		@Override
		public void run() {
			// 15秒内无调用后，停止向服务器发送请求
			starting = false;
		}
	};

	/**
	 * 15秒内如果调用一次，就继续更新服务器时间
	 */
	public void requestTime() {
		final int duration = 15000;
		requestTime(duration);
	}
	
	/**
	 * Removing the pending stop before posting a new one makes the 15-second window restart from
	 * the latest call.
	 */
	void requestTime(int duration) {
		starting = true;
		handler.removeCallbacks(stopRequest);
		handler.postDelayed(stopRequest, duration);
	}

	/**
	 * 去服务器请求同步时间（需要网络），可实时获取服务器时间
	 */
	public long getTime() {
		final int duration = 15000;
		requestTime(duration);
		long now = System.currentTimeMillis();
		// Before the first reply this returns plain device time.
		long diff = serverTimeDiff == NOT_SYNCED ? 0 : serverTimeDiff;
		long serverTime = now + diff;
		return serverTime;
	}
}
