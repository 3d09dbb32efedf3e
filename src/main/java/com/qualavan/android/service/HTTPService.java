/*
 * Keeps a WebServer running on port "54645", built with this service and its notification manager.
 * onCreate starts it, onStartCommand rebuilds it whenever it is missing or not alive, and
 * onDestroy stops it. Binding returns null, so the server is driven only through start commands.
 */
package com.qualavan.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.share.LogUtils;
import app.webserver.WebServer;

public class HTTPService extends Service {

	// server
	public NotificationManager notificationManager = null;
	public WebServer webServer = null;
	
	/**
	 * Each call builds and starts a new server and replaces the field without stopping the old
	 * one; onStartCommand stops the previous instance first.
	 */
	public void restartServer(){
		// onCreate assigns notificationManager before the first server is built.
		webServer = new WebServer(this, "54645", this.notificationManager);
		webServer.startServer();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		restartServer();
		
		startForeground(0, null);
	}
	
	@Override
	public void onDestroy() {
		webServer.stopServer();
		notificationManager = null;
		super.onDestroy();
	}
	
	/*
	 * Called on startservice(intent). Restarts the web server thread if it
	 * is not running and returns START_REDELIVER_INTENT.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ((webServer != null) && (webServer.isAlive())) {
			// running
			;
		} else {
			// start web server thread
			try {
	            if (webServer != null) {
	                webServer.stopServer();
	            }
            } 
			catch (Exception e) {
            	LogUtils.reportError("HTTPService", "err stoping thread", e);
            }
			restartServer();
		}
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
