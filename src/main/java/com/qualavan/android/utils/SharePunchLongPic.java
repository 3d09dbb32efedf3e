/*
 * Gathers the inputs for a long share image and hands them to DrawSharePunchLongPicBitmap once
 * both are ready. share() downloads the channel icon on a two-thread pool and, in parallel,
 * fetches channel details over HTTP to build the record text. Two flags act as a join, and
 * whichever side finishes second calls doShareToWeibo. If either side fails, its flag stays false
 * and no image is drawn. The draw result reaches the caller through the supplied listener.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.newprotocal.ChannelDetailProtocalNew;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharePunchLongPic {
	private Context mContext;
	private int mWidth=640;
	private String mChannelIconUrl;
	private String mChannelName;
	private String mRecordTxt;
	private String mChannelId;
	private HttpAPI.HttpAPIShortcuts mHttp;
	private DrawSharePunchLongPicBitmap.CallbackListener listener;
	
	
	private Bitmap mPhotoBitmap,mChannelIconBitmap;
	
	private ChannelDetailDto mChannelDetail=null;

	/**
	 * Created by initCommander and shut down right after each share() submits its task, so a later
	 * share() has to recreate it.
	 */
	private ExecutorService mCommander;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Join flags for the two asynchronous inputs; they are never reset, so a later share() on the
	 * same instance starts with the values left by the earlier one.
	 */
	private boolean isChannelIconDownload=false,isChannelInfoComplete=false;
	private ChannelDetailProtocalNew mChannelDetailProtocal;

	public SharePunchLongPic(Context context,String channelIconUrl,Bitmap photoBitmap,
			String channelName,String channelId,int width,HttpAPI.HttpAPIShortcuts http,
			DrawSharePunchLongPicBitmap.CallbackListener listener) {
		initCommander();
		mContext=context;
		mChannelIconUrl=channelIconUrl;
		mPhotoBitmap=photoBitmap;
		mChannelName=channelName;
		mChannelId=channelId;
		mWidth=width;
		mHttp=http;
		this.listener=listener;
	}

	private void initCommander(){
		mCommander = Executors.newFixedThreadPool(2);
	}
	
	public void share() {
		
		if(!TextUtils.isEmpty(mChannelIconUrl)){
			// The shutdown() at the end of the previous call leaves the pool unable to accept
			// work, so a fresh pool is made before submitting.
			if(mCommander.isShutdown()){
				initCommander();
			}
			mCommander.execute(new Runnable() {
				@Override
				public void run() {
					// Toast and the draw need the main Looper, and this runnable runs on a pool
					// thread, so both are posted to the main thread.
					
					Log.i("ShareWeiboVoteLongPic",
							"start download channle icon url "
									+ mChannelIconUrl);
					mChannelIconBitmap = downloadBitmap(mChannelIconUrl);
					// If the icon fails to download, the run ends here and the
					// icon flag stays false, so the other task never starts the draw.
					if(mChannelIconBitmap==null){
						//频道icon下载失败，终止执行
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					Log.i("ShareWeiboVoteLongPic",
							"end download channle icon url "
									+ mChannelIconUrl);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Set on the main thread rather than the pool thread; the draw starts
							// here only if the details arrived first.
							isChannelIconDownload=true;
							if(isChannelInfoComplete){
								doShareToWeibo();
							}
						}
					});

				}
			});
			// shutdown() lets the download already submitted finish but refuses further tasks.
			mCommander.shutdown();

		} else {
			// With no icon URL the icon flag never becomes true, so the detail fetch below still
			// runs but cannot lead to a draw.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
		}
		if (mChannelId != null) {
			// The channel id is placed into the detail path; for example, id 42 gives
			// :same02-api:/channel/42/detail.
			mHttp.getDTO(String.format(":same02-api:/channel/%s/detail", mChannelId),
					ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
						@Override
						public void onSuccess(ChannelDetailDto dto, String s) {
							super.onSuccess(dto, s);
							mChannelDetail = dto;
							// The record text is the msg_share_channel_record string formatted
							// with the channel's times count.
							mRecordTxt = mContext.getResources().getString(R.string.msg_share_channel_record,mChannelDetail.getTimes());
							isChannelInfoComplete=true;
							if(isChannelIconDownload){
								doShareToWeibo();
							}
						}

						@Override
						public void onFail(HttpError e) {
							// On failure the info flag stays false, so a finished icon download
							// never triggers the draw.
							ToastUtil.showToast(mContext,e,mContext.getResources().getString(R.string.msg_share_channel_error));
						}
					});
		} else {
			// Without a channel id there are no details to wait for, so the icon task's
			// main-thread step can start the draw by itself.
			isChannelInfoComplete=true;
		}
	
	}
	/**
	 * Parses the response through mChannelDetailProtocal and follows the same join rule as the
	 * HTTP listener; a null protocol or a null parsed detail shows the error toast and leaves the
	 * info flag false.
	 */
	private RequestManager.RequestListener channelDetailRequestListener = new RequestManager.RequestListener() {

		@Override
		public void onRequest() {
		}

		@Override
		public void onSuccess(String bodyData, final String downloadFile,
				final int actionId) {
			if(mChannelDetailProtocal==null){
				//channel查询失败，终止执行
				Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
				return;
			}
			mChannelDetailProtocal.parsePackage(bodyData);
			mChannelDetail=mChannelDetailProtocal.getChannelDetail();
			if(mChannelDetail==null){
				//channel查询失败，终止执行
				Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
				return;
			}			
			
			mRecordTxt = mContext.getResources().getString(R.string.msg_share_channel_record,mChannelDetail.getTimes());
			isChannelInfoComplete=true;
			if(isChannelIconDownload){
				doShareToWeibo();
			}

		}

		@Override
		public void onError(String ex, int code, String downloadFile,
				int actionId) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
			System.out.println("actionId:" + actionId + ", onError!\n" + ex);
		}
	};

	/**
	 * Reads the whole response into memory in 1024-byte chunks and decodes it in one pass; any
	 * exception, or bytes that BitmapFactory cannot decode, yields null.
	 */
	private Bitmap downloadBitmap(String imageURL) {
		URL url = null;
		Bitmap bitmap = null;
		ByteArrayOutputStream outputStream = null;
		try {
			url = new URL(imageURL);
			InputStream inputStream = url.openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readsize = 0;
			while (-1 != (readsize = inputStream.read(buffer, 0, 1024))) {
				outputStream.write(buffer, 0, readsize);
			}
			inputStream.close();
			byte[] bitmapByte = outputStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
					bitmapByte.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Uses mChannelDetail when a detail fetch has set it; with no channel id the record text and
	 * description are empty.
	 */
	private void doShareToWeibo(){
			Log.i(SharePunchLongPic.class.getName(),
					"share to weibo action ");
			new DrawSharePunchLongPicBitmap(mContext, mChannelIconBitmap,
					mPhotoBitmap, mChannelName,
					mRecordTxt == null ? "" : mRecordTxt,
					mChannelDetail == null ? "" : mChannelDetail.getDescription(), mWidth,listener).execute();		
	}
}
