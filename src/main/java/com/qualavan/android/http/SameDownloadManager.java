/*
 * Gives the app one entry point to a background download service. Requests reach DownloadService
 * as intents carrying an action code, while a bound connection registers InnerDownloadListener
 * with the service and answers whether a URL is in progress. Callers may attach one listener per
 * URL, and service callbacks and the EventBus events handled at the bottom are routed to that
 * listener by the download's URL. The singleton binds on the first getInstance(), and binding
 * completes asynchronously, so isUrlDownloading returns false until onServiceConnected has run.
 * Stored download state is read straight from DownloadInfo.
 */
package com.qualavan.android.http;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.service.DownloadService;
import com.qualavan.android.service.DownloadService.DownloadListener;
import com.qualavan.android.service.DownloadService.ProgressEvent;
import com.qualavan.android.service.DownloadService.StartEvent;
import com.qualavan.android.service.DownloadService.StatusEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SameDownloadManager {
	
	public static final String ACTION_DOWNLOAD_LOADING = "com.qualavan.android.Action.DOWNLOAD_LOADING";
	public static final String ACTION_DOWNLOAD_COMPLETE = "com.qualavan.android.Action.DOWNLOAD_COMPLETE";
	public static final String ACTION_DOWNLOAD_ERROR = "com.qualavan.android.Action.DOWNLOAD_ERROR";

	public static final String EXTRA_INFO = "info";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_ERROR_CODE = "error_code";

	/**
	 * Error codes passed to DownloadListener.onDownloadFailed; REPEAT is raised here when a second
	 * listener is added for a URL already being tracked.
	 */
	public static final int ERROR_CODE_UNKNOW = 1;
	public static final int ERROR_CODE_REPEAT = 2;
	public static final int ERROR_CODE_NO_SPACE = 3;
	public static final int ERROR_CODE_NETWORK = 4;
	public static final int ERROR_CODE_CANCEL = 5;
	
	/**
	 * Values of EXTRA_ACTION that tell DownloadService what to do with an incoming intent.
	 */
	public static final int ACTION_VALUE_NOTHING = 0;
	public static final int ACTION_VALUE_ADD = 1;
	public static final int ACTION_VALUE_CANCEL_BY_ID = 2;
	public static final int ACTION_VALUE_CANCEL_BY_URL = 3;
	
	public static final int STATUS_NULL = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_LOADING = 2;
	public static final int STATUS_FAILED = 3;
	
	private static SameDownloadManager mInstance;
	
	/**
	 * Keyed by download URL, so there is at most one caller listener per URL. The map is created
	 * on the first add with a listener, which is why every reader checks it for null.
	 */
	private HashMap<String, DownloadListener> mOuterListeners;
	private final InnerDownloadListener mInnerListener = new InnerDownloadListener();
	
	private final Context mContext;
	
	private boolean mIsBound = false;
	private DownloadService mBoundService;
	
	/**
	 * The instance is created without locking, so the first call is expected on a single thread;
	 * that call also starts the service binding.
	 */
	public static SameDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new SameDownloadManager();
		}
		return mInstance;
	}
	
	private SameDownloadManager() {
		mContext = SameApplication.getAppContext();
		// Binds with the application context, so the binding is not tied to any one activity's
		// lifecycle.
		doBindService(mContext);
	}
	
	private void doBindService(Context context) {
		context.bindService(new Intent(context, DownloadService.class),
				mConnection, Context.BIND_AUTO_CREATE);
		// The flag is set as soon as the bind request is made, before onServiceConnected has run.
		mIsBound = true;
	}
	
	private final ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className,
        IBinder service) {
	        // The cast to LocalBinder relies on the service running in this process.
	        mBoundService = ((DownloadService.LocalBinder)service).getService();
	        mBoundService.setDownloadListener(mInnerListener);
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	        // After a disconnect, isUrlDownloading reports false until the service connects again.
	        mBoundService = null;
	    }
	};
	

    public void add(DownloadInfo info) {
    	
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(EXTRA_INFO, info);
		intent.putExtra(EXTRA_ACTION, ACTION_VALUE_ADD);
		
		// startService hands the intent to the service even if the binding is not yet connected;
		// the service reads EXTRA_INFO and EXTRA_ACTION.
		mContext.startService(intent);
    }
    
    public boolean isUrlDownloading(String url) {
    	if (mBoundService != null) {
    		return mBoundService.isDownloading(url);
    	}
    	return false;
    }
    
    /**
     * The listener is stored before the download is queued, so early callbacks can find it. If a
     * listener is already stored for the URL, the new one gets onDownloadFailed with
     * ERROR_CODE_REPEAT and nothing is queued. A null listener queues the download with no
     * duplicate check.
     */
    public void add(DownloadInfo info, DownloadListener listener) {
    	if (mOuterListeners == null) {
    		mOuterListeners = new HashMap<String, DownloadListener>();
    	}
    	if (listener != null) {
    		if (mOuterListeners.containsKey(info.getUrl())) {
    			listener.onDownloadFailed(info, ERROR_CODE_REPEAT);
    			return;
    		} else {
    			mOuterListeners.put(info.getUrl(), listener);
    		}
    	}
    	add(info);
    }
    
    public DownloadInfo query(String url) {
		return DownloadInfo.get(url);
    }
    
    /**
     * Falls back to STATUS_NULL (0) when no record exists for the URL.
     */
    public int queryStatus(String url) {
    	DownloadInfo info = query(url);
    	if (info != null) {
    		return info.getStatus();
    	}
    	return STATUS_NULL;
    }
    
    private void cancel(String url) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_ACTION, ACTION_VALUE_CANCEL_BY_URL);
		mContext.startService(intent);
    }
    
    /**
     * Sends ACTION_VALUE_CANCEL_BY_URL and passes the file path along with the URL for the service
     * to use.
     */
    public void cancel(String url, String filePath) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_PATH, filePath);
		intent.putExtra(EXTRA_ACTION, ACTION_VALUE_CANCEL_BY_URL);
		mContext.startService(intent);
    }
    
    /**
     * Registered with the bound service. It forwards each callback to the caller listener stored
     * under the download's URL, and it drops that entry after success or failure, which lets the
     * same URL be added again.
     */
    public class InnerDownloadListener implements DownloadListener {

		private InnerDownloadListener() {
		}

		@Override
		public void onDownloadStart(DownloadInfo info) {
			if (info == null) {
				return;
			}
			if (mOuterListeners != null && mOuterListeners.containsKey(info.getUrl())) {
				mOuterListeners.get(info.getUrl()).onDownloadStart(info);
			}
		}

		@Override
		public void onDownloadSuccess(DownloadInfo info) {
			if (info == null) {
				return;
			}
			if (mOuterListeners != null && mOuterListeners.containsKey(info.getUrl())) {
				mOuterListeners.get(info.getUrl()).onDownloadSuccess(info);
				mOuterListeners.remove(info.getUrl());
			}
		}

		@Override
		public void onProgress(DownloadInfo info) {
			if (info == null) {
				return;
			}
			if (mOuterListeners != null && mOuterListeners.containsKey(info.getUrl())) {
				mOuterListeners.get(info.getUrl()).onProgress(info);
			}
		}

		@Override
		public void onDownloadFailed(DownloadInfo info, int errorCode) {
			if (info == null) {
				return;
			}
			if (mOuterListeners != null && mOuterListeners.containsKey(info.getUrl())) {
				mOuterListeners.get(info.getUrl()).onDownloadFailed(info, errorCode);
				mOuterListeners.remove(info.getUrl());
			}
		}
    }
    
    
    /**
     * EventBus delivers these on the main thread. They look up the same URL-keyed listeners as
     * InnerDownloadListener but do not remove entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartEvent event) {
    	if (event == null || event.info == null) {
    		return;
    	}
    	if (mOuterListeners != null && mOuterListeners.containsKey(event.info.getUrl())) {
    		mOuterListeners.get(event.info.getUrl()).onDownloadStart(event.info);
    	}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent event) {
    	if (event == null || event.info == null) {
    		return;
    	}
    	if (mOuterListeners != null && mOuterListeners.containsKey(event.info.getUrl())) {
    		mOuterListeners.get(event.info.getUrl()).onProgress(event.info);
    	}
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
    	if (event == null || event.info == null) {
    		return;
    	}
    	if (mOuterListeners != null && mOuterListeners.containsKey(event.info.getUrl())) {
    		// A status of 0 means success; any other status is passed through as the failure code,
    		// so 4, for example, arrives as ERROR_CODE_NETWORK.
    		if (event.status == 0) {
    			mOuterListeners.get(event.info.getUrl()).onDownloadSuccess(event.info);
    		} else {
    			mOuterListeners.get(event.info.getUrl()).onDownloadFailed(event.info, event.status);
    		}
    	}
    }
}
