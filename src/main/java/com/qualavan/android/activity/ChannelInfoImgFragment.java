/*
 * Shows one image from a URL in a gesture image view, with a full-screen loading view until a
 * bitmap is ready. The factory stores the URL in the arguments. For an empty URL it shows a toast
 * and returns null. onLoadData reads the URL and loads it. A bitmap in the shared image cache is
 * shown at once; otherwise the URL is rewritten and downloaded asynchronously, and the callbacks
 * swap the loading view for the image. The downloading flag and bitmap are shared with onDestroy,
 * which recycles the bitmap.
 */
package com.qualavan.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.widget.gestureimageview.GestureImageView;

import app.cache.ImageLoaderHolder;
import app.share.DensityUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

public class ChannelInfoImgFragment extends BaseFragment {
    public static String TAG = "ChannelInfoImgFragment";
    public static String IMAGE_KEY = "img";
    public GestureImageView imageView;
    public String imageUrl;
    public Bitmap bitmap;
    public boolean downloading = false;
    public View loadingView;

    public ChannelInfoImgFragment() {
        super();
    }

    public static ChannelInfoImgFragment newInstance(final String imageurl) {
        if (StringUtils.isNotEmpty(imageurl)) {
            ChannelInfoImgFragment fragment = new ChannelInfoImgFragment();
            Bundle args = new Bundle();
            args.putString(IMAGE_KEY, imageurl);
            fragment.setArguments(args);
            return fragment;
        }
        ToastUtils2.show(SameApplication.getAppContext(), "Img\u4e3a\u7a7a", Toast.LENGTH_LONG);
        return null;
    }

    /**
     * The cache lookup and download use the imageUrl field; onLoadData has just set it to the same
     * value as the parameter.
     */
    public final void loadImageFromUrl(final String imageUrl) {
        LogUtils.logDebug(TAG, "loadImageFromUrl:" + imageUrl);
        bitmap = ImageLoaderHolder.getInstance(SameApplication.getContext()).getImageCache().getBitmap(this.imageUrl);
        // A missing or recycled cached bitmap leads to a fresh download.
        if (bitmap == null || bitmap.isRecycled()) {
            this.imageUrl = ImageUtils.buildDefaultImageUrl(this.imageUrl);
            loadingView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            downloading = true;
            ImageUtils.ResultCallback<Bitmap> callback = new ImageUtils.ResultCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    ChannelInfoImgFragment.this.bitmap = bitmap;
                    downloading = false;
                    loadingView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    if (ChannelInfoImgFragment.this.bitmap != null)
                        imageView.setImageBitmap(ChannelInfoImgFragment.this.bitmap);
                }

                // On failure the image view is shown again with whatever it already held, and the
                // loading view is hidden.
                @Override
                public void onFail(Bitmap bitmap) {
                    downloading = false;
                    loadingView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
            };
            ImageLoaderUtils.DownloadImageTask downloadImageTask = new ImageLoaderUtils.DownloadImageTask(callback);
            downloadImageTask.execute(this.imageUrl);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only while a download is still flagged as running and the bitmap is still live,
        // then drops the reference and asks for a garbage collection.
        if (downloading && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        imageUrl = getArguments().getString(IMAGE_KEY);
        loadImageFromUrl(imageUrl);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_channelinfo_img, container, false);
        imageView = (GestureImageView) view.findViewById(R.id.imgChannel);
        imageView.setScaleEnable(false);
        loadingView = view.findViewById(R.id.loading);
        // The loading view gets at least the screen height, so it fills the screen while the image
        // is loading.
        loadingView.setMinimumHeight(DensityUtils.getScreenHeight());
        return view;
    }
}
