/*
 * Queues download requests from start intents and runs them one at a time on a background
 * HandlerThread. onStartCommand checks a request, saves it with status 2, adds its url to
 * pendingUrls and pendingInfos, and posts message 1. ServiceHandler then calls run, which hands
 * each queued url to startDownload until the queue is empty. startDownload moves the entry into
 * currentInfo and streams the body into a temp file that replaces the target. Outcomes go out
 * through EventBus, the optional listener and broadcast intents. pendingUrls is the lock shared by
 * the enqueuing or cancelling thread and the download thread; currentInfo is volatile and is also
 * read without it.
 */
package com.qualavan.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import app.media.MyMediaUtils;
import app.share.LogUtils;

import com.activeandroid.Model;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.http.SameDownloadManager;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service {

    public static final String TAG = "DownloadService";

    public final IBinder binder = new LocalBinder();

    /**
     * Queued urls in arrival order; the list also serves as the monitor for queue edits and cancel
     * checks, and pendingInfos holds the record for each queued url, changed in the same locked
     * blocks.
     */
    public ArrayList<String> pendingUrls;
    public HashMap<String, DownloadInfo> pendingInfos;
    /**
     * Bound to handlerThread's looper, so downloads run off the calling thread, one message at a
     * time.
     */
    public ServiceHandler handler;
    public HandlerThread handlerThread;

    public DownloadListener listener;
    /**
     * Wall-clock milliseconds of the last progress notification, used by sendProgressBroadcast to
     * throttle.
     */
    public long lastProgressTime = 0;


    /**
     * Callbacks run on the thread that reports the event: the download thread for start, progress
     * and success, and also the caller of onStartCommand or cancelDownload for errors raised
     * there.
     */
    public static interface DownloadListener {
        public void onDownloadStart(DownloadInfo info);

        public void onDownloadSuccess(DownloadInfo info);

        public void onDownloadFailed(DownloadInfo info, int errorcode);

        public void onProgress(DownloadInfo info);

    }

    public static class ProgressEvent {
        public DownloadInfo info;

        public ProgressEvent(DownloadInfo info) {
            this.info = info;
        }
    }

    public static class StartEvent {
        public DownloadInfo info;

        public StartEvent(DownloadInfo info) {
            this.info = info;
        }
    }


    /**
     * status is 0 on success, the error code on failure, and 5 when a url is cancelled that is
     * neither queued nor running.
     */
    public static class StatusEvent {
        public StatusEvent(DownloadInfo info, int status) {
            this.info = info;
            this.status = status;
        }

        public DownloadInfo info;
        public int status;
    }


    public static int getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        // Casting to long before multiplying keeps the product exact; for example 4096-byte blocks
        // times 1,000,000 free blocks gives 4,096,000,000, which the next step clamps to
        // 2,147,483,647.
        long bytes = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        // clamp to the int range instead of overflowing on large storage
        return (int) Math.min(bytes, Integer.MAX_VALUE);
    }

    /**
     * Under the pendingUrls lock a queued url is dequeued and reported as a cancel, the running
     * url only gets its cancel flag, and any other url has its download deleted through a fresh
     * record holding just url and path; an empty url is ignored.
     */
    public final void cancelDownload(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        synchronized (pendingUrls) {
            // Read once so the comparison and the flag set act on the same record even if the
            // download thread clears currentInfo meanwhile.
            DownloadInfo current = currentInfo;
            if (pendingUrls.contains(url)) {
                DownloadInfo info = pendingInfos.get(url);

                // A queued url with no record stays queued and nothing is reported.
                if (info == null) {
                    return;
                }

                pendingUrls.remove(url);
                pendingInfos.remove(url);

                sendErrorBroadcast(SameDownloadManager.ERROR_CODE_CANCEL, info);
            } else if (current != null && url.equals(current.getUrl())) {
                // The read loop checks this flag under the same lock after each chunk, then
                // deletes the files and reports the cancel itself.
                current.setIs_cancel(true);
            } else {
                DownloadInfo info = new DownloadInfo();
                info.setUrl(url);
                info.setPath(path);
                MyMediaUtils.deleteDownload(info);
                EventBus.getDefault().post(new StatusEvent(info, 5));
            }
        }
    }

    public volatile DownloadInfo currentInfo;

    /**
     * Builds but does not connect; startDownload calls it twice per download, once to learn the
     * length and once to stream the body.
     */
    public final HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection conn;
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Referer", url.toString());
        conn.setRequestProperty("Charset", "UTF-8");
        return conn;
    }

    public void startDownload(String urlStr) {
        LogUtils.logDebug(TAG, "startDownload TreadId:" + Thread.currentThread().getId());
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File temp = null;

        // Running byte total, stored as the loaded size after each chunk.
        int hasRead = 0;

        // Taking the record off the queue and publishing it as currentInfo in one locked step
        // means a concurrent cancel finds the url in exactly one of the two places.
        synchronized (pendingUrls) {
            currentInfo = pendingInfos.get(urlStr);
            pendingUrls.remove(urlStr);
            pendingInfos.remove(urlStr);
        }

        try {
            // A cancel flag set before the download began ends it here with ERROR_CODE_CANCEL and no
            // network traffic.
            if (currentInfo.is_cancel()) {
                sendErrorBroadcast(SameDownloadManager.ERROR_CODE_CANCEL, currentInfo);
                return;
            }

            URL url = new URL(currentInfo.getUrl());
            conn = createConnection(url);
            conn.connect();
            // The first connection only supplies the length; if the server sends none,
            // getContentLength gives -1 and the space check below cannot trip.
            int fileLength = conn.getContentLength();
            currentInfo.setTotal_size(fileLength);
            conn.disconnect();

            String path = PrivacyProxyCall.Proxy.getExternalStorageDirectory().getPath();

            long availiable = getAvailableSpace(path);

            // Free space is measured on the external storage root, and a reported 0 skips the
            // check; for example 500,000,000 bytes against 300,000,000 free ends with
            // ERROR_CODE_NO_SPACE.
            if (availiable > 0 && fileLength > availiable) {
                sendErrorBroadcast(SameDownloadManager.ERROR_CODE_NO_SPACE, currentInfo);
                return;
            }

            conn = createConnection(url);
            // Asks for the whole body; a length of 1000 gives "bytes=0-999".
            conn.setRequestProperty("Range", "bytes=0-" + (fileLength - 1));
            inputStream = conn.getInputStream();

            byte[] data = new byte[1024];
            int hasReadOnce = 0;

            File videoFile = new File(currentInfo.getPath());
            File videoDir = new File(videoFile.getParentFile().getAbsolutePath());

            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }

            // The temp file gets a generated name inside the target's own directory, so the final
            // renameTo stays within that directory.
            temp = File.createTempFile("file", ".tmp", videoDir);

            outputStream = new FileOutputStream(temp, true);

            // Start is reported only once the connection and temp file exist; failures before this
            // produce only an error event.
            sendStartBroadcast(currentInfo);

            // Each 1024-byte chunk is checked for cancel, written, flushed, counted and possibly
            // reported as progress.
            while ((hasReadOnce = inputStream.read(data, 0, 1024)) != -1) {

                boolean cancelled;
                synchronized (pendingUrls) {
                    cancelled = currentInfo.is_cancel();
                }
                if (cancelled) {
                    // Both the target and the partial temp file are removed before reporting the
                    // cancel.
                    videoFile.delete();
                    temp.delete();
                    sendErrorBroadcast(SameDownloadManager.ERROR_CODE_CANCEL, currentInfo);
                    return;
                }
                outputStream.write(data, 0, hasReadOnce);

                outputStream.flush();
                hasRead += hasReadOnce;
                currentInfo.setLoaded_size(hasRead);

                sendProgressBroadcast(currentInfo);
            }

            // Any earlier file at the target path is deleted so the temp file can take its name
            // before success is reported.
            if (videoFile.exists()) {
                videoFile.delete();
            }
            temp.renameTo(videoFile);
            sendSuccessBroadcast(currentInfo);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad url, is reported as ERROR_CODE_UNKNOW; a null currentInfo was
            // already reported by its cancel.
            if (currentInfo != null) {
                sendErrorBroadcast(SameDownloadManager.ERROR_CODE_UNKNOW, currentInfo);
            }

        } finally {
            LogUtils.logDebug(TAG, "startDownload finally");
            // Runs on every exit, early returns included; after a successful rename the temp file
            // no longer exists, so the finished file is kept.
            if (conn != null) {
                conn.disconnect();
            }

            if (temp != null && temp.exists()) {
                temp.delete();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Clearing this is what lets isDownloading and the duplicate check accept the url
            // again.
            currentInfo = null;
        }
        return;
    }


    /**
     * Only message 1 is acted on and its obj is ignored; run reads the queue itself, so extra
     * messages posted while a batch runs find the queue empty and return.
     */
    public class ServiceHandler extends Handler {
        public final DownloadService sv;

        public ServiceHandler(DownloadService service, Looper looper) {
            super(looper);
            sv = service;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    sv.run();
                    break;
            }
        }
    }

    /**
     * True while run's loop is working through the queue.
     */
    public boolean flag = false;

    // drains the pending queue; the flag guards against re-entrant processing
    public final void run() {

        if (flag) {
            return;
        }

        // Emptiness is first read without the lock and rechecked inside it before taking the head
        // url, which startDownload removes.
        while (!pendingUrls.isEmpty()) {

            flag = true;
            String url;
            synchronized (pendingUrls) {
                if (pendingUrls.isEmpty()) {
                    break;
                }
                url = pendingUrls.get(0);
            }

            startDownload(url);
        }
        flag = false;
    }


    /**
     * Sets up the queue and handler thread, then marks records still in a loading state as failed,
     * since no download is active yet in this instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        startForeground(0, null);

        LogUtils.logDebug(TAG, "onCreate TreadId:" + Thread.currentThread().getId());

        pendingUrls = new ArrayList<String>();
        pendingInfos = new HashMap<String, DownloadInfo>();

        handlerThread = new HandlerThread("Download", 11);
        handlerThread.start();

        // Loaded only to log each record's title and status.
        List<DownloadInfo> allData = DownloadInfo.getAll();

        for (DownloadInfo d : allData) {
            if (d != null) {
                LogUtils.logDebug(TAG, d.getTitle() + " , status = " + d.getStatus());
            }
        }


        DownloadInfo.setAllLoadingToFailed();

        // Created last; onStartCommand posts to it, so it must exist before any start command
        // arrives.
        handler = new ServiceHandler(this, handlerThread.getLooper());
    }

    /**
     * Queued urls are reported as ERROR_CODE_UNKNOW and their pending message removed, and the
     * running record is set to status 3 in the database.
     */
    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestory");
        if (pendingUrls.size() > 0) {
            handler.removeMessages(1);
            for (String url : pendingUrls) {
                sendErrorBroadcast(SameDownloadManager.ERROR_CODE_UNKNOW, pendingInfos.get(url));
            }
        }

        DownloadInfo current = currentInfo;
        if (current != null) {
            DownloadInfo.updateStatus(current.getUrl(), 3);
            currentInfo = null;
        }

        DownloadInfo.setAllLoadingToFailed();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logDebug(TAG, "onBind TreadId:" + Thread.currentThread().getId());
        return binder;
    }

    /**
     * Action 1 enqueues, 2 cancels by database id, 3 cancels by url and path, and other values are
     * ignored; a null intent with an empty queue marks loading records as failed, and every path
     * returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.logDebug(TAG, "onStartCommand TreadId:" + Thread.currentThread().getId());

        int action = 0;
        if (intent == null) {
            LogUtils.logDebug(TAG, "onStartCommand intent == null");
            if (pendingUrls == null || pendingUrls.size() <= 0) {
                DownloadInfo.setAllLoadingToFailed();
            }
            return Service.START_STICKY;
        }

        action = intent.getIntExtra("action", 0);

        switch (action) {
            case 1:
                DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("info");

                if (info == null || TextUtils.isEmpty(info.getUrl())) {
                    sendErrorBroadcast(SameDownloadManager.ERROR_CODE_UNKNOW, info);
                    return Service.START_STICKY;
                }

                DownloadInfo current = currentInfo;
                // A url already queued or running is rejected with ERROR_CODE_REPEAT rather than
                // queued twice.
                if (pendingUrls.contains(info.getUrl())
                    || (current != null && current.getUrl().equals(info.getUrl()))) {
                    sendErrorBroadcast(SameDownloadManager.ERROR_CODE_REPEAT, info);
                    return Service.START_STICKY;
                }

                // Status values here are 2 for started, 3 for failed and 1 for succeeded.
                info.setStatus(2);
                info.save();
                synchronized (pendingUrls) {
                    pendingUrls.add(info.getUrl());
                    pendingInfos.put(info.getUrl(), info);
                }

                Message msg = handler.obtainMessage(1, info.getUrl());
                handler.sendMessage(msg);

                break;
            case 2:

                // A missing id extra defaults to -1, which is skipped like any non-positive id.
                long id = intent.getLongExtra("id", -1);
                if (id > 0) {
                    DownloadInfo info_cancel = Model.load(DownloadInfo.class, id);
                    if (info_cancel != null) {
                        cancelDownload(info_cancel.getUrl(), info_cancel.getPath());
                    }
                }
                break;
            case 3:
                String url = intent.getStringExtra("url");
                String path = intent.getStringExtra("path");
                cancelDownload(url, path);
        }

        return Service.START_STICKY;
    }

    public void sendStartBroadcast(DownloadInfo info) {
        LogUtils.logDebug(TAG, "sendStartBroadcast ");

        MyMediaUtils.updateOfflineStatus(info, 2);

        EventBus.getDefault().post(new StartEvent(info));

        if (listener != null) {
            listener.onDownloadStart(info);

        }
    }

    /**
     * Marks the record as status 3; a cancel also deletes the download through MyMediaUtils, other
     * positive codes set offline status 3, and codes of 0 or below only update the database before
     * the error intent, StatusEvent and listener call.
     */
    public void sendErrorBroadcast(int errorCode, DownloadInfo info) {

        LogUtils.logDebug(TAG, "sendErrorBroadcast  errorCode:" + errorCode);

        DownloadInfo.updateStatus(info.getUrl(), 3);

        if (errorCode == SameDownloadManager.ERROR_CODE_CANCEL) {
            MyMediaUtils.deleteDownload(info);
        } else if (errorCode > 0) {
            MyMediaUtils.updateOfflineStatus(info, 3);
        }

        Intent intent = new Intent();
        intent.setAction("com.qualavan.android.Action.DOWNLOAD_ERROR");
        intent.putExtra("url", info.getUrl());
        intent.putExtra("error_code", errorCode);

        sendBroadcast(intent);

        EventBus.getDefault().post(new StatusEvent(info, errorCode));

        if (listener != null) {
            listener.onDownloadFailed(info, errorCode);

        }
    }

    /**
     * Sends at most about one update per 100 ms: with the last one sent at 950, a chunk at 1000 is
     * dropped and one at 1101 is sent, so the final bytes may never get a progress event before
     * success.
     */
    public void sendProgressBroadcast(DownloadInfo info) {
        if (System.currentTimeMillis() - lastProgressTime <= 100) {
            return;
        }

        LogUtils.logDebug(TAG, "sendProgressBroadcast ");

        EventBus.getDefault().post(new ProgressEvent(info));
        lastProgressTime = System.currentTimeMillis();

        if (listener != null) {
            listener.onProgress(info);

        }
    }

    /**
     * Success sets database and offline status to 1, then sends the complete intent, StatusEvent 0
     * and the listener call.
     */
    public void sendSuccessBroadcast(DownloadInfo info) {
        LogUtils.logDebug(TAG, "sendSuccessBroadcast ");

        DownloadInfo.updateStatus(info.getUrl(), 1);
        MyMediaUtils.updateOfflineStatus(info, 1);

        Intent intent = new Intent();
        intent.putExtra("url", info.getUrl());
        intent.setAction("com.qualavan.android.Action.DOWNLOAD_COMPLETE");

        sendBroadcast(intent);

        EventBus.getDefault().post(new StatusEvent(info, 0));

        if (listener != null) {
            listener.onDownloadSuccess(info);

        }
    }

    /**
     * Before onCreate pendingUrls is null, so only the running record is checked.
     */
    public boolean isDownloading(String url) {
        boolean ret = false;
        if (pendingUrls != null) {
            if (pendingUrls.contains(url)) {
                ret = true;
            }
        }
        if (!ret) {
            DownloadInfo current = currentInfo;
            if (current != null && url.equals(current.getUrl())) {
                ret = true;
            }
        }


        LogUtils.logDebug(TAG, "isUrlDownloading :" + ret);
        return ret;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Gives bound clients in the same process direct access to the service, for example to set the
     * listener or call isDownloading.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
