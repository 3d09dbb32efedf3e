/*
 * Builds a shareable long picture from a downloaded photo and, optionally, a channel icon and
 * channel details. share() starts the icon download, the photo download and the channel-detail
 * HTTP request in parallel. Three flags, guarded by the task's monitor, let whichever finishes
 * last create DrawShareLongPicBitmap with all the collected data. sharePic() only downloads the
 * photo and passes it straight to the listener. A failed download or request shows a Toast, and
 * its flag stays false, so drawing does not start.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.newprotocal.ChannelDetailProtocalNew;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadSharePhotoTask {
	private static final String  TAG = DownloadSharePhotoTask.class.getSimpleName();
	/**
	 * Every instance shares this pool, so at most two downloads run at once across all tasks and
	 * any further ones queue.
	 */
	private static final ExecutorService COMMANDER = Executors
			.newFixedThreadPool(2);
	//下载照片或icon 切到子线程里
	private ExecutorService mCommander ;
	private Context mContext ;
	private String mChannelIconUrl ;
	private String mPhotoUrl ;
	private String mChannelId ;
	private String mChannelName ;
	private String mContentStr ;
	/**
	 * The photo-only constructor keeps this default, and the full constructor replaces it with the
	 * width it is given.
	 */
	private int mWidth = 640 ;
	
	private Bitmap mChannelIconBitmap ;
	private Bitmap mPhotoBitmap ;
	private String mRecordTxt ;
	private DrawShareLongPicBitmap.CallbackListener listener ;
	
	/**
	 * A flag is set true at once in share() when its input is absent. Drawing needs all three, so
	 * for example a share with no icon URL waits only for the photo and the channel details.
	 */
	private boolean isChannelIconDownload = false ;
	private boolean isPhotoUrlDownload = false;
	private boolean isChannelInfoComplete = false;
	
	private ChannelDetailProtocalNew mChannelDetailProtocal;
	private ChannelDetailDto mChannelDetail = null;
	
	public DownloadSharePhotoTask(Context ctx,String  photoUrl,DrawShareLongPicBitmap.CallbackListener listener){
		initCommander();
		this.mContext = ctx ;
		this.mPhotoUrl = photoUrl ;
		this.listener = listener ;
	}
	
	public DownloadSharePhotoTask(Context ctx,String  channelIconUrl,String photoUrl,
			String channelName, String channelId, String contentStr, int width,
			DrawShareLongPicBitmap.CallbackListener listener){
		initCommander();
		this.mContext = ctx ;
		this.mChannelIconUrl = channelIconUrl ;
		this.mPhotoUrl = photoUrl ;
		this.mChannelName = channelName ;
		this.mChannelId = channelId ;
		this.mContentStr = contentStr ;
		this.mWidth = width ;
		this.listener = listener ;
	}
	

	
	private void initCommander(){
		mCommander = COMMANDER;
	}
	
	public void sharePic(){
		if(!TextUtils.isEmpty(mPhotoUrl)){
			mCommander.execute(new Runnable() {
				
				@Override
				public void run() {
					LogUtils.i(TAG, "start download photo url " + mPhotoUrl);
					mPhotoBitmap = downloadBitmap(mPhotoUrl);
					LogUtils.i(TAG, "end download photo url " + mPhotoUrl);
					// This runs on a pool thread. The bitmap is null when the download failed.
					listener.returnResultBitmap(mPhotoBitmap,null);
				}
			});
		}
	}
	
	/**
	 * Because share() holds the monitor, a download that finishes early waits at its synchronized
	 * block until the remaining flags are set. This keeps it from checking flags share() has not
	 * yet written. If there is no icon URL, no photo URL and no channel id, no step calls the
	 * drawing.
	 */
	public synchronized void share(){
        if (!TextUtils.isEmpty(mChannelIconUrl)) {
            mCommander.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "start download channle icon url " + mChannelIconUrl);
                    mChannelIconBitmap = downloadBitmap(mChannelIconUrl);
                    if (mChannelIconBitmap == null) {
                        // Pool threads have no Looper, so the Toast is shown on the main
                        // thread. The flag stays false, so sharing never starts.
                        showShareError();
                        return;
                    }
                    LogUtils.d(TAG, "end download channle icon url " + mChannelIconUrl);
                    // Each finisher sets its own flag and checks the other two under the same
                    // lock, so only the last one to finish starts the drawing.
                    synchronized (DownloadSharePhotoTask.this) {
                        isChannelIconDownload = true;
                        if (isPhotoUrlDownload && isChannelInfoComplete) {
                            doShareToWeibo();
                        }
                    }
                }
            });
        } else {
            isChannelIconDownload = true;
        }
        
		if (!TextUtils.isEmpty(mPhotoUrl)) {
			mCommander.execute(new Runnable() {

				@Override
				public void run() {
					LogUtils.d(TAG, "start download photo url " + mPhotoUrl);
					mPhotoBitmap = downloadBitmap(mPhotoUrl);
					if (mPhotoBitmap == null) {
						showShareError();
						return;
					} 
					LogUtils.d(TAG, "photo map width :" + mPhotoBitmap.getWidth() + ",height:" + mPhotoBitmap.getHeight());
					LogUtils.d(TAG, "end download photo url " + mPhotoUrl);
					synchronized (DownloadSharePhotoTask.this) {
						isPhotoUrlDownload = true;
						if (isChannelIconDownload && isChannelInfoComplete) {
							doShareToWeibo();
						}
					}
				}
			});
		} else {
			isPhotoUrlDownload = true;
		}
        
		// Without a channel id, mRecordTxt stays null and the drawing gets no record text.
		if (mChannelId != null) {
            mChannelDetailProtocal = new ChannelDetailProtocalNew(channelDetailRequestListener, mChannelId);
            mChannelDetailProtocal.connectionHttp(2);
        } else {
            isChannelInfoComplete = true;
        }
	}




	
	private void showShareError() {
		// Posting through the main Looper lets the Toast be shown from pool threads, which have no
		// Looper of their own.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, mContext.getResources()
						.getString(R.string.msg_share_channel_error),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	//根据url下载图片
	private Bitmap downloadBitmap(String urlString) {
		// The whole response is buffered in memory and then decoded in one go. Any exception, such
		// as a malformed URL or an I/O error, is logged and gives null. Bytes that are not a
		// decodable image also give null from decodeByteArray, and callers treat that like a
		// failed download.
		InputStream is = null;
		Bitmap bmp = null;
		ByteArrayOutputStream baos = null;
		byte[] buffer;
		int count = 0;
		try {
			URL url = new URL(urlString);
			is = url.openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			baos = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];

			// Data is copied in chunks of up to 1024 bytes until read returns -1 at end of stream.
			while ((count = is.read(temp, 0, 1024)) != -1) {
				baos.write(temp, 0, count); // save data in memory
			}
			is.close();
			buffer = baos.toByteArray(); 
			bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		} catch (Exception e) {
			LogUtils.d(TAG, "downloadBitmap error:"+urlString);
			LogUtils.d(TAG, "downloadBitmap error:"+e.getMessage());
			e.printStackTrace();
			bmp = null;
		} finally {

			if (baos != null)
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return bmp;
	}
	
	/**
	 * The three flags are set only in onSuccess, and only when parsePackage produced a
	 * ChannelDetailDto. Every other path shows the error Toast and leaves drawing blocked.
	 */
	private RequestManager.RequestListener channelDetailRequestListener = new RequestManager.RequestListener(){
        
        @Override
        public void onSuccess(String response, String extraData, int actionId) {
            if (mChannelDetailProtocal == null) {
                Toast.makeText(mContext, mContext.getResources()
                        .getString(R.string.msg_share_channel_error),
                        Toast.LENGTH_LONG).show();
                return;
            }
            mChannelDetailProtocal.parsePackage(response);
            mChannelDetail = mChannelDetailProtocal.getChannelDetail();
            if (mChannelDetail != null) {
            	// The record text fills the msg_share_channel_record string resource with the
            	// channel's getTimes() value.
            	mRecordTxt = mContext.getResources().getString(R.string.msg_share_channel_record, mChannelDetail.getTimes());
                synchronized (DownloadSharePhotoTask.this) {
                    isChannelInfoComplete = true;
                    if(isChannelIconDownload && isPhotoUrlDownload){
                        doShareToWeibo();
                    }
                }
            } else {
                Toast.makeText(mContext, mContext.getResources()
                        .getString(R.string.msg_share_channel_error),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRequest() {

        }

        @Override
        public void onError(String errorMsg, int errorCode, String extraData, int actionId) {
            Toast.makeText(mContext, mContext.getResources()
                    .getString(R.string.msg_share_channel_error),
                    Toast.LENGTH_LONG).show();
            System.out.println("actionId:"+actionId+", onError!\n" + errorMsg);

        }};
        
        /**
         * The drawing gets whatever the fields hold at this point. The icon bitmap is null when no
         * icon URL was given, and the name and content are null with the photo-only constructor.
         */
        private void doShareToWeibo() {
            LogUtils.d(TAG, "share to weibo action ");
            DrawShareLongPicBitmap draw = new DrawShareLongPicBitmap(mContext,mChannelIconBitmap,
                    mPhotoBitmap,mChannelName,mRecordTxt,mContentStr,mWidth,listener);
            draw.execute();
        }
}
