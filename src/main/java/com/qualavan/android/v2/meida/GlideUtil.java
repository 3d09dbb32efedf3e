/*
 * Wraps Glide image loading in static helpers for image views and custom targets, each starting a
 * request tied to the given context or view. Plain loads either use Glide's defaults, apply the
 * caller's options, or add a shared placeholder and error image. Chat images show a loading
 * drawable, decode at a bounded size, resize the ImageView to a size computed from the decoded
 * bitmap and start animated drawables. download fetches a URL into Glide's cache on an IO thread,
 * then copies the cached file to a destination and only logs the outcome.
 */
package com.qualavan.android.v2.meida;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;

import com.qualavan.android.R;
import java.io.File;

import app.share.ShareImageSizer;
import app.share.LogUtils;

import com.bumptech.glide.request.transition.Transition;

public class GlideUtil {
    public static void load(Context context, Object obj, ImageView imageView) {
        load(context, obj, imageView, null);
    }

    /**
     * A null options object means Glide's defaults; otherwise the options are applied before into.
     */
    public static void load(Context context, Object obj, ImageView imageView, com.bumptech.glide.request.RequestOptions options) {
        if (options == null) {
            Glide.with(context).load(obj).into(imageView);
        } else {
            Glide.with(context).load(obj).apply(options).into(imageView);
        }
    }

    /**
     * 以 Bitmap 形式加载 URL 到指定 target，带占位图
     */
    public static void loadBitmapWithHolder(Context context, String uri, SimpleTarget target) {
        // The same placeholder image serves while loading and on error; the target receives a
        // Bitmap rather than a Drawable.
        Glide.with(context).asBitmap().load(uri).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.glide_placeholder).error(R.mipmap.glide_placeholder)).into(target);
    }

    /**
     * 普通的URL
     */
    public static void loadUrlWithHolder(Context context, String uri, ImageView imageView) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.glide_placeholder).placeholder(R.mipmap.glide_placeholder).error(R.mipmap.glide_placeholder);
        Glide.with(context).load(uri).apply(options).into(imageView);
    }

    /**
     * 聊天图片 url
     */
    public static void loadChatImage(Context context, String uri, ImageView imageView) {
        // The diag text only tags this load's debug log lines.
        loadChatImageInternal(context, uri, imageView, "url=" + uri);
    }

    /**
     * 聊天图片 本地文件
     */
    public static void loadChatImage(Context context, File file, ImageView imageView) {
        // file.getPath() is read before any load starts, so a null file throws here.
        loadChatImageInternal(context, file, imageView, "file=" + file.getPath());
    }

    /**
     * 加载聊天图片，并按解码后的图片尺寸调整 ImageView 大小。
     *
     * @param diag 日志中的附加信息
     */
    private static void loadChatImageInternal(Context context, Object obj, ImageView imageView, String diag) {
        LogUtils.logDebug("GlideUtil", "loadChatImage start " + diag);
        // Set directly because the custom target below does nothing with the placeholder, so
        // without this the view would keep its old image while loading.
        imageView.setImageResource(R.drawable.im_loading_img);

        Glide.with(context)
                .load(obj)
                .override(250)
                .placeholder(R.drawable.im_loading_img)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // Only bitmap drawables get a size correction; animated and other
                        // drawables keep the view's current layout size.
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            Size size = ShareImageSizer.computeShareImageSize(bitmap);
                            //修正图片尺寸。
                            if (size != null) {
                                // Requires the view to have layout params already, as it does once
                                // it has been added to a parent.
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.width = size.getWidth();
                                layoutParams.height = size.getHeight();
                                imageView.setLayoutParams(layoutParams);
                            }
                        }
                        LogUtils.logDebug("GlideUtil", "loadChatImage ready type=" + drawable.getClass().getSimpleName() + " " + diag);
                        imageView.setImageDrawable(drawable);
                        //播放动图。
                        if (drawable instanceof Animatable) {
                            Animatable animatable = (Animatable) drawable;
                            // A drawable handed to a custom target is not started by Glide, so
                            // animated images begin playing here.
                            animatable.start();
                        }
                    }
                });

    }

    /**
     * Glide.with(view) ties the request to the view's host; the blocking get() below runs on the
     * IO thread, not the main thread.
     */
    public static void download(ImageView view, String imgUrl, File desFile) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // Blocks until the image is in Glide's disk cache; the returned file is the cached
                // copy itself, so it is copied to desFile rather than moved.
                File cacheFile = Glide.with(view).download(imgUrl).submit().get();
                com.blankj.utilcode.util.FileUtils.copy(cacheFile, desFile);
                return desFile;
            }

            @Override
            public void onSuccess(File result) {
                // exists() shows whether the copy actually produced the destination file.
                LogUtils.logDebug("GlideUtil", "download image result " + result.exists() + ": " + result.getPath());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.logDebug("GlideUtil", "download image failed " + t.getMessage());
            }
        });

    }

    /**
     * 加载 Gif 图片
     */
    public static void loadGif(Context context, String url, ImageView imageView) {
        //转成动图
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        // RESOURCE keeps the decoded result on disk rather than the source data.
        Glide.with(context).asGif().load(url).apply(options).into(imageView);
    }


    /* 加载大图 */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Decodes at a 100 by 100 target size, with the loading drawable shown meanwhile.
        RequestBuilder<Drawable> request = Glide.with(context).load(url)
                .override(100)
                .placeholder(R.drawable.im_loading_img);
        request.into(imageView);
    }


}
