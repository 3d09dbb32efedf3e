/*
 * Lazily created singleton that sends QQ and Qzone shares through the Tencent SDK and reports how
 * they end. Share calls are posted to a main-looper Handler and all use one QqShareListener; the
 * host activity must pass its onActivityResult here so the SDK can hand the result to that
 * listener. Success calls ShareReporter.notifyShareDone, while a non-zero code, an error or a
 * cancel posts a failed ShareResultEvent on the default EventBus.
 */
package social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.cache.ShareReporter;

import app.share.LogUtils;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.qualavan.android.service.socket.ShareResultEvent;

public class ShareCallbackManager {
	private static final String TAG = ShareCallbackManager.class.getSimpleName();
	private final Tencent tencent;
	private final Handler handler;
	private final QqShareListener listener;
	private static ShareCallbackManager instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ShareCallbackManager getInstance() {
		if (instance == null) {
			instance = new ShareCallbackManager();
		}
		return instance;
	}
	private ShareCallbackManager() {
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", SameApplication.getAppContext());
		handler = new Handler(Looper.getMainLooper());
		listener = new QqShareListener(SameApplication.getAppContext());
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
	}

	/* QQ */
	public void shareToQq(final Activity activity, final Bundle params) {
		// Posting runs the SDK call on the main thread whatever thread the caller uses; the
		// caller's Bundle is changed inside the task, so it gains the cflag entry.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (tencent != null) {
					params.putInt("cflag", 3);
					tencent.shareToQQ(activity, params, listener);
				}
			}
		});
	}

	public void postQzoneShare(final Activity activity, final Bundle params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (tencent != null) {
					tencent.shareToQzone(activity, params, listener);
				}
			}
		});
	}
	class QqShareListener implements IUiListener {

		private final Context context;

		QqShareListener(Context context) {
			this.context = context;
		}

		@Override
		public void onComplete(Object response) {
			LogUtils.logDebug(TAG, "onComplete");
			try {
				JSONObject obj = (JSONObject)response;
				// A "ret" of 0 counts as success and any other value as failure; a missing "ret"
				// raises JSONException, which is only printed, so no event is posted.
				int errCode = obj.getInt("ret");
				if (errCode == 0) {
					ShareReporter.notifyShareDone();
				} else {
					EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			// An error both shows a toast with the SDK message and posts a failed event, while a
			// cancel only posts an event.
			ToastUtils2.showToastTextDuration(context, "分享失败："+ uiError.errorMessage, Toast.LENGTH_SHORT);
			EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
		}

		@Override
		public void onCancel() {
			EventBus.getDefault().post(new ShareResultEvent(false, "用户取消"));
		}
	}

	/**
	 * Same as shareToQq; only the capitalisation of the name differs.
	 */
	public void shareToQQ(final Activity activity, final Bundle params) {
		shareToQq(activity, params);
	}

	public void shareToQzone(final Activity activity, final Bundle params) {
		postQzoneShare(activity, params);
	}
}
