/*
 * NetworkImageView still loads and shows the image as usual. When a listener is set, a second
 * ImageLoader request for the same url is also made, and its result goes only to the listener.
 * That request is cancelled before every new url, so callbacks belong to the latest url.
 * setLocalImageBitmap shows a bitmap without any url by making it the default image.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that reports the outcome of loading its url to a listener, and can show a
 * local bitmap instead of a url.
 */
public class CallBackNetworkImageView extends NetworkImageView {

    public interface OnResponseListener {
        void onSuccess(String url, Bitmap bitmap);

        /**
         * errorNo is the HTTP status code of the failed response, or -1 when the error carries no
         * network response, as with a timeout.
         */
        void onFailed(String url, int errorNo);
    }

    private OnResponseListener mOnResponseListener;
    /**
     * The listener's own request, kept so it can be cancelled when the url changes.
     */
    private ImageLoader.ImageContainer mCallbackContainer;

    public CallBackNetworkImageView(Context context) {
        super(context);
    }

    public CallBackNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallBackNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResponseListener(OnResponseListener listener) {
        mOnResponseListener = listener;
    }

    @Override
    public void setImageUrl(final String url, ImageLoader imageLoader) {
        if (mCallbackContainer != null) {
            mCallbackContainer.cancelRequest();
            mCallbackContainer = null;
        }
        super.setImageUrl(url, imageLoader);
        // Without a listener, url or loader, no callback request is made, and the call only
        // updates the displayed image.
        if (mOnResponseListener == null || url == null || url.length() == 0 || imageLoader == null) {
            return;
        }
        mCallbackContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate response without a bitmap only means the request was started.
                if (response.getBitmap() != null && mOnResponseListener != null) {
                    mOnResponseListener.onSuccess(url, response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A listener removed after the request started receives nothing.
                if (mOnResponseListener != null) {
                    int errorNo = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                    mOnResponseListener.onFailed(url, errorNo);
                }
            }
        });
    }

    /** Shows a local bitmap; it stays through layouts, as no url is set. */
    public void setLocalImageBitmap(Bitmap bitmap) {
        // The bitmap is made the default image first, so the null url passed next leaves it as the
        // image NetworkImageView falls back to. setImageBitmap then shows it at once.
        setDefaultImageBitmap(bitmap);
        setImageUrl(null, null);
        setImageBitmap(bitmap);
    }
}
