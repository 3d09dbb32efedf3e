/*
 * Collects three inputs for a share image, a channel icon bitmap, a photo bitmap and a channel
 * detail response, and then hands them to VoteShareBitmapTask. The icon and the photo are fetched
 * on a two-thread pool. The detail comes through a ChannelPackage HTTP request whose listener
 * reports back. When each job completes, it sets its done flag under the object's lock and starts
 * the share if the other two flags are already set. The caller builds the task and then calls
 * startDownloads once.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.http.request.ChannelPackage;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChoicesItemDto;
import com.qualavan.android.newhttp.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadSharePhotoTask {

    private static final String TAG = "ShareWeiboVoteLongPic";

    public Context context;
    public String channelIconUrl;
    public String photoUrl;
    public String title;
    public String shareText;
    public String detailUrl;
    public String description;
    public List<ChoicesItemDto> choices;
    public int sourceId;
    public int sourceType;
    public VoteShareBitmapTask.ShareResultCallback listener;
    /**
     * The default of 640 is always replaced by the constructor argument.
     */
    public int imageWidth = 640;

    /**
     * These are written by the pool threads and read by shareToWeibo; each is null when its
     * download or decode fails, or when its URL was empty.
     */
    public Bitmap channelIcon, photo;
    public ExecutorService executor;

    public ChannelDetailDto channelDetail = null;
    public ChannelPackage httpRequest;

    /**
     * There is one completion flag per job; worker threads and the request listener set them
     * inside a block synchronized on this object.
     */
    public volatile boolean iconDone = false;
    public volatile boolean photoDone = false;
    public volatile boolean detailDone = false;

    /**
     * The pool is created here, but nothing runs until startDownloads; shareText is not a
     * parameter and is only filled in from the detail response.
     */
    public DownloadSharePhotoTask(Context context, String channelIconUrl, String photoUrl, String title, String detailUrl, String description, List<ChoicesItemDto> choices, int sourceId, int sourceType, int imageWidth, VoteShareBitmapTask.ShareResultCallback listener) {
        initExecutor();

        this.context = context;
        this.channelIconUrl = channelIconUrl;
        this.photoUrl = photoUrl;
        this.title = title;
        this.detailUrl = detailUrl;
        this.description = description;
        this.choices = choices;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.imageWidth = imageWidth;
        this.listener = listener;
    }

    /**
     * Passes the current fields, including shareText built in onSuccess, to a new
     * VoteShareBitmapTask and runs it; it is called while the caller holds the object's lock.
     */
    public final void shareToWeibo() {
        Log.i("DownloadSharePhotoTask", "share to weibo action ");
        new VoteShareBitmapTask(context, channelIcon, photo, title, shareText, description, choices, sourceId, sourceType, imageWidth, listener)
                .execute();
    }

    /**
     * Reads the whole response into memory, then decodes it with default options; returns null on
     * any exception (malformed URL, I/O) or when the bytes are not a decodable image.
     */
    public final Bitmap downloadBitmap(String url) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            is = aURL.openStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; each pass copies only len bytes, so a short final
            // read adds no stale buffer bytes.
            while (-1 != (len = is.read(buffer, 0, buffer.length))) {
                bos.write(buffer, 0, len);
            }
            is.close();
            byte[] data = bos.toByteArray();
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Submits the icon and photo downloads, shuts the pool down, then starts the detail request; a
     * second call would hit the shut-down pool.
     */
    public void startDownloads() {
        // With an empty icon URL the icon counts as done, as for the photo below.
        if (!TextUtils.isEmpty(channelIconUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // This worker thread gets a Looper so the Toast below can be shown from it;
                    // the looper is quit before loop() so this pool thread is released.
                    Looper.prepare();
                    Log.i(TAG, "start download channle icon url " + channelIconUrl);
                    channelIcon = downloadBitmap(channelIconUrl);
                    if (channelIcon == null) {
                        // maybe network error
                        Toast.makeText(context, context.getResources().getString(R.string.network_is_not_available), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.i(TAG, "end download channle icon url " + channelIconUrl);
                    // Whichever of the three jobs finishes last starts the share; flags are set
                    // and checked under one lock, so only one thread sees all done.
                    synchronized (DownloadSharePhotoTask.this) {
                        iconDone = true;
                        if (detailDone && photoDone)
                            shareToWeibo();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
        } else {
            // With no icon URL, channelIcon stays null when the share runs.
            iconDone = true;
        }

        // Unlike the icon job, a failed photo download still sets photoDone, so the share can go
        // ahead with photo null.
        if (!TextUtils.isEmpty(photoUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i("DownloadSharePhotoTask", "start download photo url " + photoUrl);
                    photo = downloadBitmap(photoUrl);

                    Log.i("DownloadSharePhotoTask", "end download photo url " + photoUrl);
                    synchronized (DownloadSharePhotoTask.this) {
                        photoDone = true;
                        if (detailDone && iconDone)
                            shareToWeibo();
                    }
                }
            });
        } else {
            photoDone = true;
        }
        // shutdown lets the jobs already submitted finish but accepts no new ones.
        executor.shutdown();

        // Only null skips the detail job; an empty string still sends a request.
        if (detailUrl != null) {
            httpRequest = new ChannelPackage(requestListener, detailUrl);
            httpRequest.connectionHttp(2);
        } else {
            detailDone = true;
        }
    }


    /**
     * Two threads, so the icon and the photo download at the same time.
     */
    public final void initExecutor() {
        this.executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Only a successfully parsed, non-null channel detail sets detailDone; on error, on a missing
     * request or on a null detail a toast is shown and the share is not started from here.
     */
    public RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String result, String requestUrl, int actionId) {
            if (httpRequest == null) {
                Toast.makeText(context, context.getResources().getString(R.string.network_is_not_available), Toast.LENGTH_LONG).show();
            } else {
                // parse the response
                httpRequest.parsePackage(result);

                channelDetail = httpRequest.getChannelDetail();

                if (channelDetail != null) {
                    // shareText is set before detailDone, so a share started by any thread
                    // afterwards passes the formatted text.
                    shareText = context.getResources().getString(R.string.weibo_share_long_pic_detail_weibo_text, channelDetail.getTimes());

                    synchronized (DownloadSharePhotoTask.this) {
                        detailDone = true;

                        if (iconDone && photoDone)
                            shareToWeibo();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.network_is_not_available), Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        public void onError(String result, int errorCode, String errorMessage, int actionId) {
            Toast.makeText(context, context.getResources().getString(R.string.network_is_not_available), Toast.LENGTH_LONG).show();
            System.out.println("actionId:" + actionId + ", onError!\n" + result);
        }

        @Override
        public void onRequest() {

        }
    };
}
