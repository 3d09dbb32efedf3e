/*
 * Gathers the parts of a share image: up to two bitmaps downloaded on a two-thread pool and a
 * channel detail fetched over HTTP, all running in parallel. Each part sets its flag in iconDone,
 * photoDone or httpDone under the lock on this object and then checks the other two, so the last
 * part to finish calls shareToWeibo, which hands the gathered values to ShareImageTask2. A part
 * with no URL or link counts as done at once; a failed part shows a network error and leaves its
 * flag false, so no share happens. startPhotoDownload is a simpler path that only fetches the
 * photo for the callback.
 */
package app.share;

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

import app.http.request.ChannelPackage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloadTask {

    public static final String TAG = "x";

    /**
     * Set true when the icon is downloaded or there is no icon URL; together with photoDone and
     * httpDone it gates shareToWeibo.
     */
    public boolean iconDone = false;

    public boolean photoDone = false;

    public boolean httpDone = false;

    public ChannelDetailDto channelDetail = null;

    public String content;

    public String link;

    public String title;

    /**
     * Filled in from the HTTP reply with the channel detail; stays null when link is null.
     */
    public String shareText;

    public String iconUrl;

    public String photoUrl;

    public Context context;

    /**
     * Passed unchanged to ShareImageTask2; 640 unless the long constructor sets it.
     */
    public int size = 640;

    public Bitmap channelIcon;

    public Bitmap photo;

    public ChannelPackage httpTask;

    public ExecutorService executor;

    public ShareImageTask2.ResultCallback callback;

    /**
     * Leaves iconUrl and link null, so it suits startPhotoDownload; startDownloads on such an
     * instance would count the icon and HTTP parts as done at once.
     */
    public ImageDownloadTask(Context context, String photoUrl, ShareImageTask2.ResultCallback callback) {
        initExecutor();
        this.context = context;
        this.photoUrl = photoUrl;
        this.callback = callback;
    }

    public ImageDownloadTask(Context context, String iconUrl, String photoUrl, String title, String link, String content, int size, ShareImageTask2.ResultCallback callback) {
        initExecutor();
        this.context = context;
        this.iconUrl = iconUrl;
        this.photoUrl = photoUrl;
        this.title = title;
        this.link = link;
        this.content = content;
        this.size = size;
        this.callback = callback;
    }

    public final void initExecutor() {
        int threadCount;
        threadCount = 2;
        // Two threads let the icon and photo downloads run side by side.
        executor = Executors.newFixedThreadPool(threadCount);
    }


    public final void shareToWeibo() {
        LogUtils.logDebug(TAG, "share to weibo action ");
        // Runs while the caller holds the lock on this object; channelIcon, photo, title and
        // shareText may be null when their source was absent.
        new ShareImageTask2(context, channelIcon,
                photo, title, shareText, content, size, callback).execute();
    }

    private void showNetworkErrorOnMainThread() {
        // Toast needs a Looper thread, so pool threads post it to the main looper instead of
        // showing it themselves.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }


    public final Bitmap downloadBitmap(String mUrl) {
        Bitmap bm = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            // Buffers the whole response in memory, then decodes it; decodeByteArray returns null
            // for bytes that are not an image, so a null result covers both network and format
            // failures.
            inputStream = new URL(mUrl).openStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while (-1 != (len = inputStream.read(buf, 0, buf.length))) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();

            byte[] bytes = outputStream.toByteArray();
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "downloadBitmap error:" + mUrl);
            LogUtils.logDebug(TAG, "downloadBitmap error:" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return bm;
    }

    public void startDownloads() {
        if (!TextUtils.isEmpty(iconUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logDebug(TAG, "start download channle icon url " + iconUrl);
                    channelIcon = downloadBitmap(iconUrl);
                    if (channelIcon == null) {
                        // The Toast is shown on the main thread, so this pool thread can finish.
                        // iconDone stays false, so no share follows a failed download.
                        showNetworkErrorOnMainThread();
                        return;
                    } else {
                        LogUtils.logDebug(TAG, "end download channle icon url " + iconUrl);
                    }

                    // Same monitor as the other flag blocks, so setting a flag and reading the
                    // others happen together and only the last finisher sees all three true.
                    synchronized (ImageDownloadTask.this) {
                        iconDone = true;
                        if (photoDone && httpDone) {
                            shareToWeibo();
                        }
                    }
                }
            });
        } else {
            // No lock is needed here: no download task has been submitted yet, and submitting one
            // later makes this write visible to it.
            iconDone = true;
        }

        if (!TextUtils.isEmpty(photoUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logDebug(TAG, "start download photo url " + photoUrl);
                    photo = downloadBitmap(photoUrl);
                    if (photo == null) {
                        showNetworkErrorOnMainThread();
                        return;
                    } else {
                        LogUtils.logDebug(TAG, "photo map width :" + photo.getWidth() + ",height:" + photo.getHeight());
                        LogUtils.logDebug(TAG, "end download photo url " + photoUrl);
                    }

                    synchronized (ImageDownloadTask.this) {
                        photoDone = true;
                        if (iconDone && httpDone) {
                            shareToWeibo();
                        }
                    }
                }
            });

        } else {
            // Locked because the icon task may already be running on the pool.
            synchronized (this) {
                photoDone = true;
                if (iconDone && httpDone) {
                    shareToWeibo();
                }
            }
        }
        // get channel description from the server
        if (link != null) {
            // The reply arrives in requestListener, which sets httpDone.
            httpTask = new ChannelPackage(requestListener, link);
            httpTask.connectionHttp(2);
        } else {
            synchronized (this) {
                httpDone = true;
                if (iconDone && photoDone) {
                    shareToWeibo();
                }
            }
        }
        // shutdown lets submitted downloads finish but refuses new tasks, so each instance can
        // start its downloads only once.
        executor.shutdown();
    }

    //单纯下载图片
    public void startPhotoDownload(){
        if (!TextUtils.isEmpty(photoUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logInfo("DownloadSharePhotoTask", "start download photo url " + photoUrl);
                    photo = downloadBitmap(photoUrl);
                    LogUtils.logInfo("DownloadSharePhotoTask", "end download photo url " + photoUrl);
                    // Called on the pool thread, with null when the download failed; with an empty
                    // photoUrl the callback is never called.
                    callback.onResult(photo, null);
                }
            });

        }
        executor.shutdown();
    }

    public RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onRequest() {

        }

        @Override
        public void onError(String msg, int code, String originalResponse,
                            int actionId) {
            // httpDone stays false, so this instance never shares after an HTTP error.
            Toast.makeText(context, context.getResources().getString(R.string.network_error),
                    Toast.LENGTH_LONG).show();
            System.out.println("actionId:" + actionId + ", onError!\n" + msg);
        }

        @Override
        public void onSuccess(String responseStr, String originalStr,
                              int actionId) {
            if (httpTask == null) {
                Toast.makeText(context, context.getResources().getString(R.string.network_error),
                        Toast.LENGTH_LONG).show();
                return;
            }
            httpTask.parsePackage(responseStr);
            channelDetail = httpTask.getChannelDetail();

            if (channelDetail != null) {
                // The share text is the share_image_remark string formatted with the channel's
                // getTimes value.
                shareText = context.getResources().getString(R.string.share_image_remark, channelDetail.getTimes());
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.network_error),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Locked on the outer instance, not on this listener, so it shares the monitor with
            // the download tasks.
            synchronized (ImageDownloadTask.this) {
                httpDone = true;
                if (iconDone && photoDone) {
                    shareToWeibo();
                }
            }
        }
    };
}
