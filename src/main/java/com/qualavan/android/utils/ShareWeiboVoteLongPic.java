/*
 * Gathers what a long vote share picture needs from three independent sources and passes it all to
 * DrawShareVoteLongPicBitmap. The sources are the channel icon and the vote photo, each downloaded
 * on a two-thread pool, and the channel detail, fetched through a request listener. share() starts
 * all three at once, and each path sets its completion flag under the instance lock. A missing
 * icon URL, a failed icon download or a failed detail request shows an error toast and leaves the
 * drawing unstarted. A failed photo download still counts as done and passes a null photo.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChoicesItemDto;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.newprotocal.ChannelDetailProtocalNew;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareWeiboVoteLongPic {

	private Context mContext;
	private String mChannelIconUrl;
	private String mPhotoUrl;

	private String mChannelName;
	private String mChannelId;
	private String mTitle;
	private List<ChoicesItemDto> mChoicesList;
	private int mMyChoice;
	private int mTotal;
	/**
	 * The 640 default is always replaced by the constructor's widthPx.
	 */
	private int mWidth = 640;

	private DrawShareVoteLongPicBitmap.CallbackListener listener;

	private Bitmap mChannelIconBitmap;
	private Bitmap mPhotoBitmap;

	private ChannelDetailProtocalNew mChannelDetailProtocal;
	private ChannelDetailDto mChannelDetail = null;
	/**
	 * Filled only by a successful channel detail response; it stays null when mChannelId is null,
	 * so the drawing then receives null record text.
	 */
	private String mRecordTxt;

	/**
	 * These flags are set from pool threads and the request callback under this object's lock;
	 * each path checks the other two, so whichever finishes last starts the drawing.
	 */
	private boolean isChannelIconDownload = false;
	private boolean isVotePhotoDownload = false;
	private boolean isChannelInfoComplete = false;

	private ExecutorService mCommander;

	/**
	 * Only stores the arguments and creates the pool; nothing is downloaded until share() is
	 * called.
	 */
	public ShareWeiboVoteLongPic(Context context,
			String mChannelIconUrl, String mPhotoUrl, String mChannelName,
			String channelId, String mTitle, List<ChoicesItemDto> choices,
			int judgeChoice, int mTotal, int widthPx,
			DrawShareVoteLongPicBitmap.CallbackListener listener) {
		initCommander();

		this.mContext = context;
		this.mChannelIconUrl = mChannelIconUrl;
		this.mPhotoUrl = mPhotoUrl;
		this.mChannelName = mChannelName;
		this.mChannelId = channelId;
		this.mTitle = mTitle;
		this.mChoicesList = choices;
		this.mMyChoice = judgeChoice;
		this.mTotal = mTotal;
		this.mWidth = widthPx;
		this.listener = listener;
	}

	private void initCommander() {
		// Two threads, one per download, so the icon and photo fetches can run at the same time.
		mCommander = Executors.newFixedThreadPool(2);
	}

	/**
	 * Call this at most once per instance: the pool is shut down at the end, so a second call's
	 * execute() would be rejected with RejectedExecutionException.
	 */
	public synchronized void share() {
		if (!TextUtils.isEmpty(mChannelIconUrl)) {
			mCommander.execute(new Runnable() {

				@Override
				public void run() {
					// Looper.prepare lets Toast.makeText run on this pool thread; the looper is
					// quit below so the pool thread is released after a successful icon download.
					Looper.prepare();
					Log.i("ShareWeiboVoteLongPic", "start download channle icon url "
							+ mChannelIconUrl);
					mChannelIconBitmap = downloadBitmap(mChannelIconUrl);
					if (mChannelIconBitmap == null) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.msg_share_channel_error),
								Toast.LENGTH_LONG).show();
						// Returns without setting isChannelIconDownload, so the picture is never
						// drawn for this share.
						return;
					} else {
						Log.i("ShareWeiboVoteLongPic", "end download channle icon url "
								+ mChannelIconUrl);
						// share() is synchronized on the same object, so this block waits until
						// share() returns and then sees the flags that share() set directly.
						synchronized (ShareWeiboVoteLongPic.this) {
							isChannelIconDownload = true;
							if (isChannelInfoComplete && isVotePhotoDownload) {
								doShareToWeibo();
							}
						}
					}

					Looper.myLooper().quit();
				}
			});
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.msg_share_channel_error),
					Toast.LENGTH_LONG).show();
		}

		if (!TextUtils.isEmpty(mPhotoUrl)) {
			mCommander.execute(new Runnable() {

				@Override
				public void run() {
					Log.i("DownloadSharePhotoTask", "start download photo url "
							+ mPhotoUrl);
					// downloadBitmap returns null on failure, but the flag below is still set, so
					// drawing goes ahead with a null photo.
					mPhotoBitmap = downloadBitmap(mPhotoUrl);
					Log.i("DownloadSharePhotoTask", "end download photo url "
							+ mPhotoUrl);
					synchronized (ShareWeiboVoteLongPic.this) {
						isVotePhotoDownload = true;
						if (isChannelInfoComplete && isChannelIconDownload) {
							doShareToWeibo();
						}
					}
				}
			});
		} else {
			// With no photo URL, the photo step counts as already finished; this runs inside
			// synchronized share(), so the other paths see it under the same lock.
			isVotePhotoDownload = true;
		}

		if (mChannelId != null) {
			mChannelDetailProtocal = new ChannelDetailProtocalNew(
					channelDetailRequestListener, mChannelId);
			// The result comes back through channelDetailRequestListener, in onSuccess or onError.
			mChannelDetailProtocal.connectionHttp(2);
		} else {
			// Without a channel id no detail is fetched, so the record text stays null.
			isChannelInfoComplete = true;
		}
		// shutdown() lets the queued downloads finish but accepts no new tasks, so the pool
		// threads end once both downloads return.
		mCommander.shutdown();
	}

	/**
	 * Reads the whole response into memory in 1 KB chunks and then decodes the bytes; any
	 * exception while opening, reading or decoding is logged and yields null, and decodeByteArray
	 * also returns null for bytes it cannot decode.
	 */
	private Bitmap downloadBitmap(String url) {
		ByteArrayOutputStream stream = null;
		try {
			InputStream is = new URL(url).openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			stream = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			while (true) {
				int read = is.read(buffer, 0, buffer.length);
				if (-1 == read)
					break;
				stream.write(buffer, 0, read);
			}
			is.close();
			byte byteArray[] = stream.toByteArray();
			return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,
					options);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Runs with the instance lock held, once all three flags are true, and builds the drawing task
	 * from whatever bitmaps and record text the fields hold at that moment.
	 */
	private void doShareToWeibo() {
		Log.i("DownloadSharePhotoTask", "share to weibo action ");
		DrawShareVoteLongPicBitmap task = new DrawShareVoteLongPicBitmap(
				mContext, mChannelIconBitmap, mPhotoBitmap, mChannelName,
				mRecordTxt, mTitle, mChoicesList, mMyChoice, mTotal, mWidth, listener);
		task.execute();
	}

	/**
	 * Receives the channel detail response for the request started in share().
	 */
	private RequestManager.RequestListener channelDetailRequestListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String result, String h, int actionId) {

			// If no protocol object exists to parse the response, an error toast is shown and
			// isChannelInfoComplete stays unset.
			if (mChannelDetailProtocal == null) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.msg_share_channel_error),
						Toast.LENGTH_LONG).show();
				return;
			}
			mChannelDetailProtocal.parsePackage(result);
			mChannelDetail = mChannelDetailProtocal.getChannelDetail();
			if (mChannelDetail != null) {
				// mRecordTxt must be set before the flag, because whichever path starts the
				// drawing reads it.
				mRecordTxt = mContext.getResources().getString(
						R.string.msg_share_channel_record,
						mChannelDetail.getTimes());
				synchronized (ShareWeiboVoteLongPic.this) {
					isChannelInfoComplete = true;
					if (isChannelIconDownload && isVotePhotoDownload) {
						doShareToWeibo();
					}
				}
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.msg_share_channel_error),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onError(String h, int errorCode, String showErrorType,
							int actionId) {
			// An error leaves isChannelInfoComplete unset, so the picture is never drawn.
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.msg_share_channel_error),
					Toast.LENGTH_LONG).show();
			System.out.println("actionId:" + actionId + ", onError!\n" + h);
		}

		@Override
		public void onRequest() {
		}
	};
}
