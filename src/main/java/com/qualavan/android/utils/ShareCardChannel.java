/*
 * Fetches a channel's details by id and, once they parse, runs DrawShareBitmap on the given bitmap
 * with the channel's name and description, which reports to the supplied listener. share() starts
 * the request; the request listener parses the response and either draws or shows an error toast.
 * Failed or unparsable requests only show the toast, so the listener is not called on them.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.newprotocal.ChannelDetailProtocalNew;

public class ShareCardChannel {
    private Context mContext;
    private Bitmap mBitmap;
    private String mChannelId;
    /**
     * The 640 default is always overwritten by the constructor's shareImageWidth.
     */
    private int mWidth = 640;
    private DrawShareBitmap.CallbackListener listener;
    private ChannelDetailDto mChannelDetail = null;
    private ChannelDetailProtocalNew mChannelDetailProtocal;

    public ShareCardChannel(Context context, Bitmap bitmap, String channelId, int shareImageWidth, DrawShareBitmap.CallbackListener listener) {
        super();
        mContext = context;
        mBitmap = bitmap;
        mChannelId = channelId;
        mWidth = shareImageWidth;
        this.listener = listener;
    }

    public void share() {
        // A null channel id starts nothing, so no toast appears and the listener is never called.
        if (mChannelId != null) {

            mChannelDetailProtocal = new ChannelDetailProtocalNew(channelDetailRequestListener,mChannelId);
            mChannelDetailProtocal.connectionHttp(2);
        }

    }

    /**
     * Channel Request listener
     */
    private RequestManager.RequestListener channelDetailRequestListener = new RequestManager.RequestListener() {

        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(String response, String foot,int what) {
            // The protocol object is created in share() before the request starts, so this guard
            // only trips when that setup did not happen.
            if (mChannelDetailProtocal == null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
                return;
            }
            // parsePackage fills the protocol object from the response, and getChannelDetail reads
            // the result; a null detail means the response gave no usable channel.
            mChannelDetailProtocal.parsePackage(response);
            mChannelDetail = mChannelDetailProtocal.getChannelDetail();
            if (mChannelDetail == null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
                return;
            }

            doShare();

        }

        @Override
        public void onError(String response, int error, String string,int what) {
            // The error is shown and printed only; the draw listener gets no callback on this
            // path.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_share_channel_error), Toast.LENGTH_LONG).show();
            System.out.println("actionId:"+what+", onError!\n"+response);
        }

    };

    private void doShare() {
        Log.i("DownloadSharePhotoTask", "do share action action ");
        // Runs only after mChannelDetail was checked to be non-null, so its name and description
        // can be read safely.
        new DrawShareBitmap(mContext, mBitmap, mChannelDetail.getName(),mChannelDetail.getDescription(), mWidth, null, listener).execute();
    }

}
