/*
 * Offers static image display helpers built on Glide with the application context, plus size
 * arithmetic for decoding images to fit the screen. Most display methods do nothing for an empty
 * URL. Some append a resize query to the URL; others report start, failure and the decoded Bitmap
 * through ILoadCallback. parseSize derives a display height from a width and height encoded in an
 * image key. DownloadImageTask reads a whole image URL into memory on a background thread. It
 * decodes the image downsampled with computeResizedDimension and computeBestSampleSize, scales it
 * exactly when still too large, and passes the result, possibly null, to its callback.
 */
package com.qualavan.android.v2.meida;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.DensityUtils;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.transition.Transition;

public class ImageLoaderUtils {

    private static final String TAG = "ImageLoaderUtils";

    /**
     * Circle-cropped load; an empty URL leaves the view unchanged.
     */
    public static void displayRoundImage(String url, ImageView imageView) {
        if (StringUtils.isNotEmpty(url)) {
            // A fresh RequestOptions is not locked, so transform changes this object in place and
            // its return value need not be kept.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.transform(new GlideCircleTransform());
            Glide.with(SameApplication.getAppContext()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Expects a key of three parts split on "_", with the width after a "w" in the second and the
     * height after an "h" in the third, ending in .jpg or .png. Width is always the screen width
     * less 20dp. Any other shape, a null key or a number that fails to parse gives a square of
     * that width.
     */
    public static int[] parseSize(String key) {
        int[] res = new int[2];
        int contentWidth = DensityUtils.getScreenWidth(SameApplication.getAppContext()) - DensityUtils.dp2px(20.0F);
        try {
            String[] split = key.split("_");
            if (split.length == 3) {
                int w = Integer.parseInt(split[1].replace("w", ""));
                int h = Integer.parseInt(split[2].replace(".jpg", "").replace(".png", "").replace("h", ""));
                res[0] = contentWidth;
                // Keeps the key's aspect ratio, for example key "a_w400_h300.jpg" with a content
                // width of 1060 gives 300/400*1060 = 795.
                res[1] = (int) ((float) h / (float) w * contentWidth);
            } else {
                res[0] = contentWidth;
                res[1] = contentWidth;
            }

        } catch (Exception e) {
            LogUtils.logError(TAG, "e " + e.toString());
            res[0] = contentWidth;
            res[1] = contentWidth;
        }
        return res;
    }

    public static void displayImage(String url, ImageView imageView) {
        if (StringUtils.isNotEmpty(url)) {
            Glide.with(SameApplication.getAppContext()).load(url).into(imageView);
        }
    }

    public static void displayImage(Drawable drawable, ImageView imageView) {
        if (drawable != null) {
            Glide.with(SameApplication.getAppContext()).load(drawable).into(imageView);
        }
    }


    public static void displayImage(int drawableId, ImageView imageView) {
        Glide.with(SameApplication.getAppContext()).load(drawableId).into(imageView);
    }


    /**
     * A defaultDrawable of 0 falls back to the default user icon, used both while loading and on
     * error.
     */
    public static void displayImage(String url, ImageView imageView, int defaultDrawable) {
        if (StringUtils.isNotEmpty(url)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(defaultDrawable == 0 ? R.drawable.icon_user_default : defaultDrawable).error(defaultDrawable == 0 ? R.drawable.icon_user_default : defaultDrawable);
            Glide.with(SameApplication.getAppContext()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Zero or negative ids are ignored, leaving the view unchanged.
     */
    public static void displayRoundImage(int drawableId, ImageView imageView) {
        if (drawableId > 0) {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.transform(new GlideCircleTransform());
            Glide.with(SameApplication.getAppContext()).load(drawableId).apply(options).into(imageView);
        }
    }


    /**
     * 按指定宽高加载图像
     */
    public static void displayImage(String url, int w, int h, ImageView imageView) {
        if (StringUtils.isNotEmpty(url)) {
            // Example: url "x.jpg", w 200, h 100 loads "x.jpg?imageView2/1/w/200/h/100", so the
            // size request travels in the URL, not as a Glide override.
            StringBuilder sburl = new StringBuilder(url).append("?imageView2/1/w/").append(w).append("/h/").append(h);
            Glide.with(SameApplication.getAppContext()).load(sburl.toString()).into(imageView);
        }
    }

    /**
     * 图像加载
     *
     * @param w
     * @param h
     * @param url
     */
    public static void displayImage(int w, int h, String url, final ILoadCallback callback) {
        // Goes through GlideUtil.loadBitmapWithHolder, so the shared placeholder is shown and is
        // what start and failed receive.
        if (StringUtils.isNotEmpty(url)) {
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // start and failed are reported only with a non-null drawable, and finish only
                    // with a non-null bitmap.
                    if (callback != null && errorDrawable != null) {
                        callback.failed(errorDrawable);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (callback != null && placeholder != null) {
                        callback.start(placeholder);
                    }
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (callback != null && bitmap != null) {
                        callback.finish(bitmap);
                    }
                }
            };
            StringBuilder sburl = new StringBuilder(url).append("?imageView2/1/w/").append(w).append("/h/").append(h);
            GlideUtil.loadBitmapWithHolder(SameApplication.getAppContext(), sburl.toString(), target);
        }
    }

    /** 显示图片，有默认图和监听接口 */
    public static void displayImage(String url, final ILoadCallback callback) {
        if (StringUtils.isNotEmpty(url)) {
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (callback != null && errorDrawable != null) {
                        callback.failed(errorDrawable);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (callback != null && placeholder != null) {
                        callback.start(placeholder);
                    }
                }


                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (callback != null && bitmap != null) {
                        callback.finish(bitmap);
                    }
                }
            };
            // One placeholder for loading and error, so start and failed can receive a drawable.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.glide_placeholder).error(R.mipmap.glide_placeholder);
            Glide.with(SameApplication.getAppContext())
                    .asBitmap()
                    .load(url)
                    .apply(options).into(target);
        }
    }

    /** 显示图片，并限制图片大小，有监听接口 */
    public static void displayImage(String url, int w, int h, final ILoadCallback callback) {
        if (StringUtils.isNotEmpty(url)) {
            // SimpleTarget(w, h) fixes the decode size at about w by h instead of the image's own
            // size. Unlike the other callback loaders, failed and finish are called even with
            // null, and start never fires because no placeholder is set.
            SimpleTarget target = new SimpleTarget<Bitmap>(w, h) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (callback != null) {
                        callback.failed(errorDrawable);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (callback != null && placeholder != null) {
                        callback.start(placeholder);
                    }
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.finish(bitmap);
                    }
                }
            };
            RequestOptions options = new RequestOptions();
            Glide.with(SameApplication.getAppContext())
                    .asBitmap()
                    .load(url)
                    .into(target);

        }
    }

    /**
     * 图像转换过程监听
     */
    public static interface ILoadCallback {
        void start(Drawable drawable);

        void failed(Drawable drawable);

        void finish(Bitmap bitmap);
    }

    /**
     * 根据原图的大小和要求的大小获取最佳的缩放比例（单次）
     */
    public static int computeBestSampleSize(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
        return findBestSampleSize(srcWidth, srcHeight, maxWidth, maxHeight);
    }

    /**
     * 根据原图的大小和要求的大小获取期望的输出图片的尺寸
     *
     * @param maxWidth   要展示该原图的宽度上限
     * @param maxHeight  要展示该原图的高度上限
     * @param srcWidth   原图的宽度
     * @param srcHeight  原图的高度
     */
    public static int computeResizedDimension(int maxWidth, int maxHeight,
                                              int srcWidth, int srcHeight) {
        // Returns only the first (primary) dimension; call again with both pairs swapped to get
        // the other one.
        return getResizedDimension(maxWidth, maxHeight, srcWidth, srcHeight);
    }

    /**
     * 获取最合适的缩放比例
     */
    private static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Takes the smaller ratio so neither side falls below its desired size, then the largest
        // power of two not above it. Example: 4000x3000 to 1000x700 gives ratios 4.0 and 4.28,
        // minimum 4.0, so n goes 1, 2, 4 and returns 4; any ratio below 2 returns 1.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * 获取缩放后的尺寸
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        // With only the primary limit set, that limit is returned as is, even when it is larger
        // than the actual size.
        if (maxSecondary == 0) {
            return maxPrimary;
        }

        // Both limits set: start from the primary limit and shrink it when the matching secondary
        // would exceed its limit. Example: limits 1080x1920 with source 4000x3000 gives ratio 0.75
        // and 810 ≤ 1920, so 1080; swapped, limits 1920x1080 with source 3000x4000 gives ratio
        // 1.333 and 2560 > 1080, so 810.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Must be non-null; onPostExecute calls it without a check.
         */
        ImageUtils.ResultCallback<Bitmap> callback;

        public DownloadImageTask(ImageUtils.ResultCallback<Bitmap> callback) {
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urlDisplay = urls[0];
            ByteArrayOutputStream outstream = null;
            Bitmap mIcon = null;
            try {
                // The whole response is read into memory first because decoding happens twice,
                // once for bounds and once for pixels, and both need the bytes.
                InputStream in = new URL(urlDisplay).openStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();

                // The screen's pixel size in its current orientation is the fit limit.
                int maxWidth = SameApplication.instance.getResources().getDisplayMetrics().widthPixels;
                int maxHeight = SameApplication.instance.getResources().getDisplayMetrics().heightPixels;

                outstream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len = 0;

                while (-1 != (len = in.read(buffer, 0, buffer.length))) {
                    outstream.write(buffer, 0, len);
                }
                in.close();
                //获取原图的字节序列
                byte[] data = outstream.toByteArray();
                //获取原宽高
                opts.inJustDecodeBounds = true;
                // Bounds-only decode: it returns no bitmap but fills outWidth and outHeight.
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                int rawWidth = opts.outWidth;
                int rawHeight = opts.outHeight;
                //获取合适的缩放比例
                int desiredWidth = computeResizedDimension(maxWidth, maxHeight, rawWidth, rawHeight);
                int desiredHeight = computeResizedDimension(maxHeight, maxWidth, rawHeight, rawWidth);
                opts.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true
                // Continuing the example: min(4000/1080, 3000/810) ≈ 3.7, so the sample size is 2
                // and the decode yields 2000x1500.
                opts.inSampleSize = computeBestSampleSize(rawWidth, rawHeight, desiredWidth, desiredHeight);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                if (bitmap != null) {
                    //当缩放比例不合适的情况下再进行微调
                    if (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight) {
                        mIcon = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                        bitmap.recycle();
                        bitmap = null;
                    } else {
                        mIcon = bitmap;
                    }
                }
            } catch (Exception e) {
                // Any failure here leaves mIcon null, so the callback receives null; a decode that
                // returns null has the same result.
                e.printStackTrace();
            } finally {
                if (outstream != null) {
                    try {
                        outstream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return mIcon;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result means the download or the decode failed.
            callback.onSuccess(result);
        }

        @Override
        public void onCancelled() {
        }
    }
}
