/*
 * Uploads files, byte arrays and photos to Qiniu cloud storage under generated keys, downloads
 * library files over OkHttp, asks Qiniu for an image's size, and builds GIF preview URLs from
 * video URLs. Every upload entry point builds a key and then checks the cached upload token: if it
 * is still valid the upload starts at once, otherwise requestUploadToken fetches a new token,
 * stores it with its expiry and download host, builds a new UploadManager and then starts the same
 * upload. The token, its expiry, the download host and the UploadManager are static, so all
 * callers share them. Results reach callers only through HttpAPI.Listener callbacks, with negative
 * codes from -830 to -834 marking the upload failures made here.
 */
package com.qualavan.android.utils;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.OkHttp;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.v2.module.wwj.net.UrlContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import app.share.ImageUtils;

/**
 * 七牛云存储助手
 */
public class QiniuUtils {
    /**
     * Log tag used by every log call in this class.
     */
    private final static String TAG = "QiniuUtils";

    // 七牛下载域名
    private static String sHostDownload = UrlContants.SAME.FILE_DOWNLOAD;
    // 七牛上传token
    private static String sToken = null;
    // token过期时间
    private static long sTokenExpireAt;

    // 七牛上传管理器
    private static UploadManager sUploadManager;

    /**
     * Uploads an in-memory byte array: an empty array fails at once with -834, and a missing key
     * becomes "file/<uuid>" with no extension, because genOtherKey is given a null format.
     */
    public static void uploadData(byte[] data, final String keyOutPath, final HttpAPI.Listener<UploadResultDto> listener) {
        String key = keyOutPath;
        if (data == null || data.length == 0) {
            listener.onFail(new HttpError(-834, SameApplication.sameApp.getString(R.string.msg_upload_file_not_exit)));
            return;
        }
        if (StringUtils.isEmpty(key)) {
            key = genOtherKey(null);
        }
        // A token that is missing or within five seconds of expiry sends the call through
        // requestUploadToken, which starts the upload itself once the token arrives.
        if (isLegalToken()) {
            // Guards uploadPure, which dereferences sUploadManager, by creating a manager with
            // default settings if none exists yet.
            if (sUploadManager == null) {
                initDefaultUploadManager();
            }
            uploadPure(key, null, data, listener);
        } else {
            requestUploadToken(key, null, data, listener);
        }
    }

    /**
     * 上传文件
     *
     * @param keyOutPath 若为空，以uuid的方式生成文件名
     */
    public static void uploadFile(final File file, final String keyOutPath, final HttpAPI.Listener<UploadResultDto> listener) {
        // Uploads a file on disk; a null or missing file fails with -833 before any network call.
        String key = keyOutPath;
        if (file == null || !file.exists()) {
            listener.onFail(new HttpError(-833, SameApplication.sameApp.getString(R.string.msg_upload_file_not_exit)));
            return;
        }
        if (StringUtils.isEmpty(key)) {
            // A missing key becomes a random UUID file name that keeps the source file's suffix.
            key = AppUtils.randomUUIDFileName(FileUtils.getFileSuffix(file.getAbsolutePath()));
        }

        if (isLegalToken()) {
            if (sUploadManager == null) {
                initDefaultUploadManager();
            }
            uploadPure(key, file, null, listener);
        } else {
            requestUploadToken(key, file, null, listener);
        }
    }

    /**
     * Uploads an image under an "image/" key that carries its pixel size when it can be read; if
     * ImageUtils returns no info, width and height stay 0 and genImageKey leaves the size segment
     * out.
     */
    public static void uploadPhoto(File file, HttpAPI.Listener<UploadResultDto> listener) {
        if (file != null && file.exists()) {
            int width = 0, height = 0;
            ImageUtils.BitmapInfo bitmapInfo = ImageUtils.getBitmapInfo(file.getAbsolutePath());
            if (bitmapInfo != null) {
                width = bitmapInfo.width;
                height = bitmapInfo.height;
            }
            String format = FileUtils.getFileSuffix(file.getAbsolutePath());
            // A file with no suffix is keyed as "jpg", so photo keys always end with an extension.
            if (StringUtils.isEmpty(format)) {
                format = "jpg";
            }
            uploadFile(file, genImageKey(null, width, height, format), listener);
        } else {
            listener.onFail(new HttpError(-833, SameApplication.sameApp.getString(R.string.msg_upload_file_not_exit)));
        }
    }

    /**
     * Starts the actual Qiniu put with the cached token; it expects sUploadManager and sToken to
     * be set already. When both file and data are null, nothing is sent and no callback fires.
     */
    private static void uploadPure(final String key, final File file, final byte[] data, final HttpAPI.Listener<UploadResultDto> listener) {
        // The progress handler is the only option given; the other arguments stay at their null or
        // false defaults.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (listener != null) {
                    // Qiniu reports progress as a fraction from 0 to 1, and the cast truncates:
                    // 0.456 becomes 45.
                    int progress = (int) (percent * 100);
                    LogUtils.d(TAG, "upload " + key + " to " + progress);
                    listener.onProgress(progress);
                }
            }
        }, null);
        // The file takes priority over the byte array; the entry points pass exactly one of them.
        if (file != null) {
            LogUtils.i(TAG, "start to upload file " + file.getAbsolutePath());
            sUploadManager.put(file, key, sToken, createUpCompletionHandler(key, listener), options);
        } else if (data != null) {
            LogUtils.i(TAG, "start to upload data " + data.length);
            sUploadManager.put(data, key, sToken, createUpCompletionHandler(key, listener), options);
        }
    }

    /**
     * 下载lib库
     */
    public static void downloadLib(String filePath, final File dstFile, final HttpAPI.Listener<String> listener) {
        // Builds the download URL by plain concatenation of the configured cloud base URL and
        // filePath, so filePath has to carry any separating slash itself.
        String base_url = ServerConfigUtils.getCurrentConfig().getBase_cloud_url();
        if (StringUtils.isEmpty(base_url)) {
            base_url = "http://testcdn.example";
            LogUtils.d(TAG, "downloadLib use default url " + base_url);
        }

        String downloadUrl = base_url + filePath;
        Request request = new Request.Builder().url(downloadUrl).build();
        OkHttp.addRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFail(new HttpError(1, "download fail"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OutputStream os = null;
                try {
                    InputStream is = response.body().byteStream();
                    os = new FileOutputStream(dstFile);

                    byte[] buff = new byte[4096];
                    int len = is.read(buff);
                    while (len != -1) {
                        os.write(buff, 0, len);
                        len = is.read(buff);
                    }
                    os.flush();
                    os.close();
                    // Setting os to null after a successful close stops the catch block from
                    // closing it a second time.
                    os = null;
                } catch (IOException e) {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // On a write or read failure the partial file is deleted so that a truncated
                    // library is never left in dstFile.
                    dstFile.delete();
                    if (listener != null) {
                        listener.onFail(new HttpError(1, "download fail"));
                    }
                    return;
                } finally {
                    // The response is closed on every path, which releases the connection whether
                    // copying worked or not.
                    response.close();
                }

                if (listener != null) {
                    listener.onSuccess(dstFile.getAbsolutePath(), "success");
                }
            }
        });
    }

    /**
     * Turns Qiniu's completion callback into listener calls: onDone always comes first, then
     * either onFail with code -830 and Qiniu's error text, or onSuccess with the key and a public
     * URL.
     */
    private static UpCompletionHandler createUpCompletionHandler(final String uploadKey, final HttpAPI.Listener<UploadResultDto> listener) {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject ret) {
                LogUtils.i(TAG, "upload " + key + " finish, result = " + info);
                if (listener != null) {
                    listener.onDone();
                }
                if (info == null || !info.isOK()) {
                    LogUtils.d(TAG, "upload " + key + " error " + info.error);
                    info.toString();
                    if (listener != null) {
                        listener.onFail(new HttpError(-830, SameApplication.sameApp.getString(R.string.msg_upload_file_error) + "\n" + info.error));
                    }
                } else {
                    LogUtils.d(TAG, "upload " + key + " success");
                    if (listener != null) {
                        UploadResultDto result = new UploadResultDto();
                        result.key = key;
                        // The public URL is the download host followed directly by the key, so the
                        // host value must end in a separator.
                        result.url = sHostDownload + key;
                        listener.onSuccess(result, null);
                    }
                }
            }
        };
    }

    /**
     * Fetches a fresh upload token from the app server, stores it in the shared static state and
     * then continues with the upload that was waiting for it.
     */
    public static void requestUploadToken(final String key, final File file, final byte[] data, final HttpAPI.Listener<UploadResultDto> listener) {
        HttpAPI.HttpAPIShortcuts httpAPI = SameApplication.sameApp.httpShortcuts;
        String url = ":same02-api:/app/qiniu/token";
        httpAPI.getDTO(url, QiniuConfigDto.class, new HttpAPI.Listener<QiniuConfigDto>() {
            @Override
            public void onSuccess(QiniuConfigDto dto, String extra) {
                super.onSuccess(dto, extra);
                String errorMsg = null;
                int errorCode = 0;
                if (dto == null) {
                    errorMsg = SameApplication.sameApp.getString(R.string.msg_server_error);
                    errorCode = -832;
                } else if (isTokenExpired(dto.expireAt)) {
                    // 本地时间错误
                    errorMsg = SameApplication.sameApp.getString(R.string.msg_local_time_error);
                    errorCode = -831;
                } else {
                    // Expiry, host, token and manager are replaced together, so later calls to
                    // isLegalToken skip the token request until this expiry comes near.
                    sTokenExpireAt = dto.expireAt;
                    if (!StringUtils.isEmpty(dto.host)) {
                        sHostDownload = dto.host;
                    }
                    sToken = dto.token;
                    Configuration config = new Configuration.Builder().build();
                    // A new UploadManager is built on each token refresh, replacing any earlier
                    // one.
                    sUploadManager = new UploadManager(config);
                }

                if (errorCode != 0) {
                    LogUtils.e(TAG, "requestUploadToken fail of code " + errorCode);
                    if (listener != null) {
                        listener.onFail(new HttpError(errorCode, errorMsg));
                    }
                } else {
                    uploadPure(key, file, data, listener);
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                // Any failure of the token request itself is reported as -830 with a generic
                // server error text, and the original error is not passed on.
                LogUtils.e(TAG, "requestUploadToken fail of code " + -830);
                if (listener != null) {
                    listener.onFail(new HttpError(-830, SameApplication.sameApp.getString(R.string.msg_server_error)));
                }
            }
        });
    }

    /**
     * 生成图片key
     *
     * @param desc   描述
     * @param width  宽
     * @param height 高
     * @param format 文件扩展名
     */
    public static String genImageKey(String desc, int width, int height, String format) {
        // image/uuid__c{desc}__w{width}_h{height}.{format}
        StringBuilder keyBuilder = new StringBuilder();
        // For example, desc null, width 640, height 480 and format "jpg" give
        // "image/<uuid>__w640_h480.jpg"; the size segment needs both dimensions to be positive.
        keyBuilder.append("image/");
        keyBuilder.append(UUID.randomUUID().toString());
        if (StringUtils.isNotEmpty(desc)) {
            keyBuilder.append("__c").append(desc);
        }
        if (width > 0 && height > 0) {
            keyBuilder.append("__w").append(width).append("_h").append(height);
        }
        appendSuffix(keyBuilder, format);
        return keyBuilder.toString();
    }

    /**
     * 生成音频key
     *
     * @param duration 音频时长
     * @param format   扩展名
     */
    public static String genAudioKey(int duration, String format) {
        // audio/uuid_s{duration}_.{format}
        StringBuilder keyBuilder = new StringBuilder();
        // For example, a duration of 12 and the format "mp3" give "audio/<uuid>_s12_.mp3"; with a
        // duration of 0 or less the key is "audio/<uuid>.mp3".
        keyBuilder.append("audio/");
        keyBuilder.append(UUID.randomUUID().toString());
        if (duration > 0) {
            keyBuilder.append("_s").append(duration).append("_");
        }
        appendSuffix(keyBuilder, format);
        return keyBuilder.toString();
    }

    /**
     * 生成视频key
     *
     * @param format 文件扩展名
     */
    public static String genVideoKey(String format) {
        // video/mok_uuid.{format}
        StringBuilder keyBuilder = new StringBuilder();
        // Video keys always carry the fixed "mok_" prefix before the UUID.
        keyBuilder.append("video/mok_");
        keyBuilder.append(UUID.randomUUID().toString());
        appendSuffix(keyBuilder, format);
        return keyBuilder.toString();
    }

    /**
     * Builds a generic key under "file/"; a null or empty format gives a key with no extension.
     */
    public static String genOtherKey(String format) {
        // file/uuid.{format}
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("file/");
        keyBuilder.append(UUID.randomUUID().toString());
        appendSuffix(keyBuilder, format);
        return keyBuilder.toString();
    }

    /**
     * Adds a dot only when the format lacks one, so "png" and ".png" both give ".png"; an empty
     * format adds nothing.
     */
    private static void appendSuffix(StringBuilder keyBuilder, String format) {
        if (keyBuilder == null) {
            return;
        }
        if (StringUtils.isNotEmpty(format)) {
            if (!format.startsWith(".")) {
                keyBuilder.append(".");
            }
            keyBuilder.append(format);
        }
    }

    /**
     * The token is usable only when it is non-empty and not near expiry; at startup sTokenExpireAt
     * is 0, so the first upload always requests a token.
     */
    private static boolean isLegalToken() {
        return !isTokenExpired(sTokenExpireAt) && StringUtils.isNotEmpty(sToken);
    }

    /**
     * expireAt is in epoch seconds; with now at 1000, an expireAt of 1004 counts as expired (1004
     * < 1005) and 1005 does not, which leaves a five-second margin.
     */
    private static boolean isTokenExpired(long expireAt) {
        long now = System.currentTimeMillis() / 1000;
        return expireAt < now + 5;
    }

    private static void initDefaultUploadManager() {
        sUploadManager = new UploadManager();
    }

    /**
     * Queries Qiniu's imageInfo endpoint for the sticker photo and, if the reply has a positive
     * width, writes the width and height onto the same sticker object before passing it to the
     * listener.
     */
    public static void requestQiniuImageInfo(final StickerDto sticker, final HttpAPI.Listener<StickerDto> listener) {
        // With no sticker or no photo URL the method returns without sending a request or calling
        // the listener.
        if (sticker == null || !StringUtils.isNotEmpty(sticker.getPhoto())) {
            return;
        }
        String url = sticker.getPhoto();
        url = url + "?imageInfo";
        JsonRequest<ImageMeta> request = new JsonRequest<ImageMeta>(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response
                .Listener<ImageMeta>() {
            @Override
            public void onResponse(ImageMeta meta) {
                if (meta != null && meta.width > 0) {
                    LogUtils.d(TAG, "requestQiniuImageInfo success " + meta.width + ", " + meta.height);
                    sticker.qWidth = meta.width;
                    sticker.qHeight = meta.height;
                    if (listener != null) {
                        listener.onSuccess(sticker, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(new HttpError(0, "illegal image info"));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFail(new HttpError(error));
                }
            }
        }) {
            @Override
            protected com.android.volley.Response<ImageMeta> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response<ImageMeta> pResponse = null;
                // Only an HTTP 200 body is parsed; it is decoded as UTF-8 and mapped to ImageMeta
                // with Gson, and no cache entry is attached to the result.
                if (response != null && response.statusCode == 200) {
                    String jsonStr = new String(response.data, StandardCharsets.UTF_8);
                    ImageMeta meta = GsonHelper.getCleanGson().fromJson(jsonStr, ImageMeta.class);
                    pResponse = com.android.volley.Response.success(meta, null);
                }
                return pResponse;
            }
        };
        // The sticker is passed as the request's tag along with the request.
        VolleyHttp.addRequest(request, sticker);
    }

    /**
     * Token reply from the app server: expireAt is in epoch seconds, and a non-empty host replaces
     * the download URL prefix.
     */
    private static class QiniuConfigDto extends BaseDto {
        private static final long serialVersionUID = -4076002889154034689L;
        public String token;
        public long expireAt;
        public String host;
    }

    public static String formatGifByVideoUrl(String videoUrl, int width, int height) {
        if (StringUtils.isEmpty(videoUrl)) {
            return null;
        }
        Uri videoUri = Uri.parse(videoUrl);
        final Uri uri;
        // An existing query would clash with the avthumb query, so the URL is rebuilt from scheme,
        // authority and path only; a URL with no query is used as it is.
        if (StringUtils.isNotEmpty(videoUri.getQuery())) {
            uri = new Uri.Builder().scheme(videoUri.getScheme())
                    .authority(videoUri.getAuthority())
                    .encodedPath(videoUri.getEncodedPath())
                    .build();
        } else {
            uri = videoUri;
        }
        return String.format("%s?%s/gif/autoscale/1/s/%dx%d/t/1", uri.toString(), "avthumb", width, height);
    }

    /**
     * 七牛图片信息
     */
    public static class ImageMeta {
        /**
         * Mirrors the JSON fields of the imageInfo reply; only width and height are read in this
         * class.
         */
        public String format;
        public int width;
        public int height;
        public String colorModel;
    }

}
