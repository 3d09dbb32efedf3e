/*
 * Shows an image through ImageLoader, but defers a URL that the preloader reports as still pending
 * and not yet cached. A deferred request is held in the three fields, and the view registers on
 * the default EventBus. A matching PreloadEvent, delivered on the main thread, re-runs
 * displayImage and then unregisters. Detaching from the window also unregisters.
 */
package com.qualavan.android.widget.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.share.FileCacheManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UILImageView extends AppCompatImageView {

    private String mUri = null;
    private DisplayImageOptions mOptions = null;
    private ImageLoadingListener mListener = null;

    public UILImageView(Context context) {
        super(context);
    }

    public UILImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void displayImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        FileCacheManager.ImagePreloader cache = FileCacheManager.ImagePreloader.getInstance();
        // Displays now unless the URL is both uncached and pending.
        if (cache.isCached(uri) || !cache.isPending(uri)) {
            // Dropping an earlier deferred request keeps a later event for that old URL from
            // replacing this image.
            mUri = null;
            mOptions = null;
            mListener = null;
            ImageLoader.getInstance().displayImage(uri, this, options, listener);
        } else {
            // Still loading: remember the request and display once the loaded event arrives
            mUri = uri;
            mOptions = options;
            mListener = listener;

            // Repeated deferrals reuse one registration instead of registering twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detaching, a stored request gets no event until displayImage registers again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileCacheManager.ImagePreloader.PreloadEvent event) {
        // Events arriving while nothing is deferred are ignored.
        if (TextUtils.isEmpty(mUri)) {
            return;
        }

        if (event.url.equals(mUri)) {
            // Re-running displayImage repeats the cache check instead of calling ImageLoader
            // directly.
            displayImage(mUri, mOptions, mListener);
            mUri = null;
            mOptions = null;
            mListener = null;
            EventBus.getDefault().unregister(this);
        }
    }
}
