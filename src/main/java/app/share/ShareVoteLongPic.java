/*
 * Builds a vote share card from a downloaded channel icon and a fetched channel detail, then hands
 * them with the caller's image and title to ShareCardTask. load starts the icon download on the
 * executor and, when channelId is set, requests the channel detail through httpApi. Each side sets
 * its own flag and, under a lock on this instance, calls shareToWeibo if the other flag is already
 * set, so whichever finishes second starts the share. The constructor creates the executor, and
 * load shuts it down, so a second load with a non-empty iconUrl is rejected by the pool.
 * requestListener is a separate path that fills channelDetail from packageInfo and joins the same
 * flags.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.newhttp.RequestManager;
import app.http.request.ChannelPackage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享投票图片
 */
public class ShareVoteLongPic {

    /**
     * Passed unchanged to ShareCardTask, which delivers the finished card to it.
     */
    public ShareCardTask.CardReadyCallback callback;
    /**
     * The 640 default is always replaced by the constructor's imageSize argument.
     */
    public int imageSize = 640;

    public Context context;
    public Bitmap image;
    public String shareTitle;
    public String iconUrl;
    /**
     * Set only when channel detail arrives, from vote_caption formatted with getTimes(); stays
     * null when channelId is null.
     */
    public String caption;
    public String channelId;

    public HttpAPI.HttpAPIShortcuts httpApi;

    /**
     * Read only by requestListener; while null, that listener shows the failure toast and returns.
     */
    public ChannelPackage packageInfo;
    /**
     * Written on the pool thread by load's download task; null when the download or decode failed.
     */
    public Bitmap channelIcon;
    public ChannelDetailDto channelDetail = null;

    public ExecutorService executor;


    /**
     * @param context    上下文
     * @param iconUrl    频道图标地址
     * @param image      客观图片
     * @param shareTitle 分享标题
     * @param channelId  频道id
     * @param imageSize  图片大小(640)
     */
    public ShareVoteLongPic(Context context, String iconUrl, Bitmap image, String shareTitle, String channelId, int imageSize,
                            HttpAPI.HttpAPIShortcuts httpApi,
                            ShareCardTask.CardReadyCallback callback) {

        // Runs first so the executor exists before load can be called.
        initExecutor();

        this.context = context;
        this.iconUrl = iconUrl;
        this.image = image;
        this.shareTitle = shareTitle;
        this.channelId = channelId;
        this.imageSize = imageSize;
        this.httpApi = httpApi;
        this.callback = callback;
    }


    /**
     * Join flags for the two loads; load's callbacks read and write them while holding this
     * instance's lock.
     */
    public boolean iconLoaded = false;
    public boolean detailLoaded = false;


    //发布分享
    public final void shareToWeibo() {
        Log.i(ShareVoteLongPic.class.getName(), "share to weibo action ");

        // channelDetail is null when channelId was null; the description is then passed as null.
        ShareCardTask task = new ShareCardTask(context, channelIcon, image, shareTitle, caption, channelDetail == null ? null : channelDetail.getDescription(), imageSize, callback);
        task.execute();
    }

    
    /*
     * Get the image from the url to object
     *
     * @param String url
     */
    public final Bitmap downloadBitmap(String url) {
        URL aURL;
        Bitmap bm = null;
        InputStream is;
        BitmapFactory.Options bfo;
        ByteArrayOutputStream boas = null;

        try {
            aURL = new URL(url);

            is = aURL.openStream();
            bfo = new BitmapFactory.Options();

            boas = new ByteArrayOutputStream();

            byte[] tmpBytes = new byte[1024];

            // Read data from stream
            int readNum = 0;
            // Running byte total, so bufBytes is exactly the stream's length: chunks of 1024, 1024
            // and 300 bytes give 2348.
            int realNum = 0;
            while ((readNum = is.read(tmpBytes, 0, 1024)) != -1) {
                boas.write(tmpBytes, 0, readNum);
                realNum += readNum;
            }
            is.close();
            // calc buffer data
            byte[] bufBytes = new byte[realNum];
            System.arraycopy(boas.toByteArray(), 0, bufBytes, 0, realNum);
            bm = BitmapFactory.decodeByteArray(bufBytes, 0, bufBytes.length, bfo);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            try {
                if (boas != null)
                    boas.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return bm;
    }


    public void load() {
        // An empty or null iconUrl skips the download and shows the failure toast; no share starts.
        if (!TextUtils.isEmpty(iconUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Gives the pool thread a message queue, which Toast.makeText needs when it
                    // runs off the main thread.
                    Looper.prepare();

                    Log.i("ShareWeiboVoteLongPic", "start download channle icon url " + iconUrl);
                    channelIcon = downloadBitmap(iconUrl);

                    // On failure iconLoaded stays false, so neither side ever calls shareToWeibo.
                    if (channelIcon == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.req_fail), Toast.LENGTH_LONG).show();
                    } else {
                        Log.i("ShareWeiboVoteLongPic", "end download channle icon url " + iconUrl);
                        synchronized (ShareVoteLongPic.this) {
                            iconLoaded = true;
                            if (detailLoaded) {
                                shareToWeibo();
                            }
                        }
                        // Ends this pool thread's message loop after a successful download so the
                        // thread can end; it is reached only when the icon loaded.
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.req_fail), Toast.LENGTH_LONG).show();
        }
        // shutdown lets the already submitted download run to its end but makes the pool refuse
        // new tasks.
        executor.shutdown();

        // With no channelId, detailLoaded is set directly and channelDetail stays null, so the
        // download task's own check can start the share.
        if (channelId != null) {

            // The channel id fills the %s of the detail path; the response is decoded as
            // ChannelDetailDto.
            httpApi.getDTO(String.format(":same02-api:/channel/%s/detail", channelId), ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
                @Override
                public void onSuccess(ChannelDetailDto dto, String msg) {
                    super.onSuccess(dto, msg);

                    channelDetail = dto;
                    // vote_caption is formatted with the channel's getTimes() value.
                    caption = context.getResources().getString(R.string.vote_caption, channelDetail.getTimes());
                    synchronized (ShareVoteLongPic.this) {
                        detailLoaded = true;
                        if (iconLoaded) {
                            shareToWeibo();
                        }
                    }

                }

                @Override
                public void onFail(HttpError e) {
                    // detailLoaded stays false here, so no share starts even when the icon has
                    // loaded.
                    ToastUtils2.showError(context, e, context.getResources().getString(R.string.req_fail));

                }
            });
        } else {
            detailLoaded = true;
        }
    }


    /**
     * Parses a raw response with packageInfo and, when that yields a channel detail, sets the
     * caption and detailLoaded and starts the share if the icon is in; unlike load's callbacks it
     * takes no lock.
     */
    public RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String response, String url, int requestId) {
            if (packageInfo == null) {
                Toast.makeText(context, context.getResources().getString(R.string.req_fail), Toast.LENGTH_LONG).show();
                return;
            }
            packageInfo.parsePackage(response);
            channelDetail = packageInfo.getChannelDetail();
            if (channelDetail != null) {

                caption = context.getResources().getString(R.string.vote_caption, channelDetail.getTimes());
                detailLoaded = true;
                if (iconLoaded) {
                    shareToWeibo();
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.req_fail), Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onError(String error, int responseCode, String url, int requestId) {
            Toast.makeText(context, context.getResources().getString(R.string.req_fail), Toast.LENGTH_LONG).show();
            // Logs the request id with the error text after the failure toast.
            System.out.println("actionId:" + requestId + ", onError!\n" + error);
        }

        @Override
        public void onRequest() {

        }
    };


    public final void initExecutor() {
        // Two threads, while load submits a single download task.
        executor = Executors.newFixedThreadPool(2);
    }

}
