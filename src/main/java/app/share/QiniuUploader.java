/*
 * Uploads files or byte arrays through the Qiniu SDK's UploadManager under keys built from random
 * UUIDs, and reads image size back from an uploaded image URL with Volley. Token, its expiry, the
 * download domain and the manager are static and shared by every caller. uploadFile and
 * uploadBytes upload directly when shouldUseQiniu holds; otherwise requestTokenThenUpload fetches
 * a token, stores it with its expiry, host and a freshly configured manager, then uploads. The
 * listener gets onProgress during the upload, then onDone, then onFail or onSuccess carrying the
 * key and domain plus key as URL.
 */
package app.share;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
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
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.StringUtils;

import app.di.ServerConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @description 上传文件到七牛服务器
 */
public class QiniuUploader {

    /**
     * Starts from ServerConfig.uploadDomain and may be replaced by the host in a token response.
     * It is prefixed directly to keys that have no leading slash, such as "image/<uuid>.jpg".
     */
    public static String domain = ServerConfig.uploadDomain;

    /**
     * Stays null until a token request succeeds; shouldUseQiniu treats null or empty as unusable.
     */
    public static String token = null;

    /**
     * Unix seconds, compared with currentTimeMillis()/1000. The default of 0 counts as expired, so
     * the first upload always requests a token.
     */
    public static long expireAt;

    /**
     * Null until initUploadManager or a successful token request assigns it.
     */
    public static UploadManager uploadManager;

    public static void initUploadManager() {
        uploadManager = new UploadManager();
    }

    /**
     * Both conditions are required, so a stored token expiring within 5 seconds sends the next
     * upload through a new token request.
     */
    public static boolean shouldUseQiniu() {
        return !isExpired(expireAt) && StringUtils.isNotEmpty(token);
    }

    /**
     * Adds a dot only when missing, so "jpg" and ".jpg" both give ".jpg". A null key or empty
     * extension leaves the key unchanged.
     */
    public static void appendExtension(StringBuilder key, String extension) {
        if (key != null && StringUtils.isNotEmpty(extension)) {
            if (!extension.startsWith(".")) {
                key.append(".");
            }
            key.append(extension);
        }
    }

    public static String buildGifThumbnailUrl(String url, int width, int height) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);

        if (StringUtils.isNotEmpty(uri.getQuery())) {
            uri = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).encodedPath(uri.getEncodedPath()).build();
        }

        return String.format("%s?avthumb/gif/autoscale/1/s/%dx%d/t/1", uri.toString(), width, height);
    }

    /**
     * 获取通用的图片路径
     *
     * @param waterMark 附加后缀
     * @param width     宽度
     * @param height    高度
     * @param extension 图片格式后缀
     * @return 路径
     */
    public static String imageKey(String waterMark, int width, int height,
                                  String extension) {
        // Example: no watermark, 640 by 480, "png" gives "image/<uuid>__w640_h480.png". The size
        // part needs both sides positive, so an unknown size of 0 gives "image/<uuid>.png". A
        // watermark inserts "__c<waterMark>" before the size.
        StringBuilder key = new StringBuilder();
        key.append("image/");
        key.append(UUID.randomUUID().toString());

        if (StringUtils.isNotEmpty(waterMark)) {
            key.append("__c");
            key.append(waterMark);
        }

        if (width > 0 && height > 0) {
            key.append("__w");
            key.append(width);
            key.append("_h");
            key.append(height);
        }

        appendExtension(key, extension);
        return key.toString();
    }

    /**
     * Example: num 3 with "m4a" gives "audio/<uuid>_s3_.m4a". A num of zero or below leaves out
     * the "_s3_" part.
     */
    public static String audioKey(int num, String extension) {
        StringBuilder key = new StringBuilder();
        key.append("audio/");
        key.append(UUID.randomUUID().toString());
        if (num > 0) {
            key.append("_s");
            key.append(num);
            key.append("_");
        }
        appendExtension(key, extension);
        return key.toString();
    }

    /**
     * Produces "video/mok_<uuid>" plus the extension, for example ".mp4".
     */
    public static String videoKey(String extension) {
        StringBuilder key = new StringBuilder();
        key.append("video/mok_");
        key.append(UUID.randomUUID().toString());
        appendExtension(key, extension);
        return key.toString();
    }

    /**
     * With a null extension, as uploadBytes passes, the key is just "file/<uuid>" with no suffix.
     */
    public static String fileKey(String extension) {
        StringBuilder key = new StringBuilder();
        key.append("file/");
        key.append(UUID.randomUUID().toString());
        appendExtension(key, extension);
        return key.toString();
    }

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String domain2) {
        domain = domain2;
    }

    public static void setToken(String token2) {
        token = token2;
    }

    public static void setExpireTime(long expireAt2) {
        expireAt = expireAt2;
    }

    public static void setUploadManager(UploadManager uploadManager2) {
        uploadManager = uploadManager2;
    }

    /**
     * Treats a token as expired 5 seconds early. With now = 1000, a time of 1004 is expired (1004
     * < 1005) and 1005 is not.
     */
    public static boolean isExpired(long time) {
        long now = System.currentTimeMillis() / 1000;
        return time < now + 5;
    }

    public static boolean isTokenExpired(long time) {
        return isExpired(time);
    }

    /**
     * Uses whatever token and manager are stored, without checking them; the callers set both
     * first.
     */
    public static void uploadDirect(String objectKey, File file, byte[] data,
                                    final HttpAPI.Listener<UploadResultDto> callback) {

        uploadWithManager(objectKey, file, data, callback);
    }

    /**
     * The URL on success is built from the key the SDK reports, joined to the current domain,
     * which a token response may have changed.
     */
    public static UpCompletionHandler createCompletionHandler(final String realKey, final HttpAPI.Listener<UploadResultDto> callback) {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo result, JSONObject response) {
                LogUtils.logInfo("QiniuUtils", "upload " + key + " finish, result = " + result);
                if (callback != null) {
                    // onDone is called before the outcome, so listeners see it on both success and
                    // failure.
                    callback.onDone();
                }

                if (result == null || !result.isOK()) {
                    LogUtils.logDebug("QiniuUtils", "upload " + key + " error " + result.error);
                    result.toString();

                    if (callback != null) {
                        callback.onFail(new HttpError(-830, SameApplication.instance.getString(R.string.e_upload_fail) + "\n" + result.error));
                    }

                } else {
                    LogUtils.logDebug("QiniuUtils", "upload " + key + " success");
                    if (callback != null) {
                        UploadResultDto uploadResult = new UploadResultDto();
                        uploadResult.key = key;
                        uploadResult.url = getDomain() + key;
                        callback.onSuccess(uploadResult, null);
                    }
                }
            }
        };
    }

    public static void uploadWithManager(final String realKey, File file, byte[] data,
                                         final HttpAPI.Listener<UploadResultDto> callback) {
        // The progress handler turns the SDK's 0..1 fraction into a truncated percentage, so 0.456
        // reports 45. The remaining options are left null or false.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                if (callback != null) {
                    int progress = (int) (percent * 100);
                    LogUtils.logDebug("QiniuUtils", "upload " + key + " to " + progress);
                    callback.onProgress(progress);
                }
            }
        }, null);

        // The file wins when both file and data are given. When both are null nothing is uploaded
        // and the callback is never called.
        if (file != null) {
            LogUtils.logInfo("QiniuUtils", "start to upload file " + file.getAbsolutePath());
            uploadManager.put(file, realKey, token, createCompletionHandler(realKey, callback), options);
        } else if (data != null) {
            LogUtils.logInfo("QiniuUtils", "start to upload data " + data.length);
            uploadManager.put(data, realKey, token, createCompletionHandler(realKey, callback), options);
        }
    }

    /**
     * Called whenever shouldUseQiniu fails. It runs the upload on the same listener only after the
     * fetched token passes the expiry check and has been stored.
     */
    public static void requestTokenThenUpload(final String realKey,
                                              final File file, final byte[] data,
                                              final HttpAPI.Listener<UploadResultDto> callback) {

        SameApplication.instance.httpShortcuts.getDTO(":same02-api:/app/qiniu/token",
                UploadToken.class, new HttpAPI.Listener<UploadToken>() {

                    @Override
                    public void onSuccess(UploadToken uploadToken, String extraData) {
                        super.onSuccess(uploadToken, extraData);
                        int code = 0;
                        String message = null;
                        if (uploadToken != null) {
                            // A token that is already expired, or expires within 5 seconds, fails
                            // with -831 and stores nothing.
                            if (isTokenExpired(uploadToken.expireAt)) {
                                code = -831;
                                message = SameApplication.instance.getString(R.string.e_network_timeout);
                            } else {
                                // Expiry, domain and token are stored before the upload so later
                                // uploads can skip the request through shouldUseQiniu.
                                setExpireTime(uploadToken.expireAt);

                                if (StringUtils.isNotEmpty(uploadToken.host)) {
                                    setDomain(uploadToken.host);
                                }

                                setToken(uploadToken.token);

                                // With a configured host, host lookups and the upload zone both
                                // point at the authority of ServerConfig.SERVER.
                                if (ServerConfig.host() != null) {
                                    // the SDK asks its UC host for the token's upload hosts before uploading, and
                                    // sends its usage logs to its own host unless told not to
                                    com.qiniu.android.collect.Config.preQueryHost = Uri.parse(ServerConfig.SERVER).getAuthority();
                                    com.qiniu.android.collect.Config.isUpload = false;
                                }
                                // Without a configured host the SDK's default configuration is
                                // used; otherwise uploads use that authority as a fixed zone over
                                // plain HTTP. Every successful token fetch replaces the shared
                                // manager.
                                Configuration config = ServerConfig.host() == null ? new Configuration.Builder().build()
                                        : new Configuration.Builder().zone(new com.qiniu.android.common.FixedZone(new String[]{Uri.parse(ServerConfig.SERVER).getAuthority()})).useHttps(false).build();
                                setUploadManager(new UploadManager(config));
                            }
                        } else {
                            code = -832;
                            message = SameApplication.instance.getString(R.string.e_server_fail);
                        }

                        // Code 0 means every field was stored and the upload can go ahead.
                        if (code == 0) {
                            uploadDirect(realKey, file, data, callback);

                        } else {
                            LogUtils.logError("QiniuUtils", "requestUploadToken fail of code " + code);

                            if (callback != null) {
                                callback.onFail(new HttpError(code, message));
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                        // Every token-request failure is reported as -830 with the server-fail
                        // message, whatever the original error was.
                        int code = -830;

                        LogUtils.logError("QiniuUtils", "requestUploadToken fail of code " + code);

                        if (callback != null) {

                            callback.onFail(new HttpError(code, SameApplication.instance.getString(R.string.e_server_fail)));
                        }
                    }

                });
    }

    /**
     * Embeds the image's pixel size into the key when ImageUtils can read it; otherwise the size
     * part is omitted. A missing extension defaults to "jpg".
     */
    public static void uploadImageFile(File file, final HttpAPI.Listener<UploadResultDto> callback) {
        if (file == null || !file.exists()) {
            callback.onFail(new HttpError(-833, SameApplication.instance.getString(R.string.upload_token_fail)));
            return;
        }

        int width = 0;
        int height = 0;
        ImageUtils.ImageSize2 imageSize = ImageUtils.readImageSize(file.getAbsolutePath());
        if (imageSize != null) {
            width = imageSize.width;
            height = imageSize.height;
        }

        String extension = FileUtils.getExtension(file.getAbsolutePath());
        if (StringUtils.isEmpty(extension)) {
            extension = "jpg";
        }

        String key = imageKey(null, width, height, extension);
        uploadFile(file, key, callback);
    }

    /**
     * Shared entry point for file uploads; the caller chooses the key.
     */
    public static void uploadFile(File file, String key, final HttpAPI.Listener<UploadResultDto> callback) {
        if (file == null || !file.exists()) {
            callback.onFail(new HttpError(-833, SameApplication.instance.getString(R.string.upload_token_fail)));
            return;
        }

        // An empty key is replaced by ProcessUtils.uniqueFileName for the file's extension, so
        // such keys carry none of the "image/", "audio/" or "file/" prefixes.
        if (StringUtils.isEmpty(key)) {
            String extension = FileUtils.getExtension(file.getAbsolutePath());
            key = ProcessUtils.uniqueFileName(extension);
        }

        if (shouldUseQiniu()) {
            // Covers a token set through setToken while no manager was ever built.
            if (uploadManager == null) {
                initUploadManager();
            }
            uploadWithManager(key, file, null, callback);

        } else {
            requestTokenThenUpload(key, file, null, callback);

        }
    }

    /**
     * Null or zero-length data fails at once with -834 and makes no request.
     */
    public static void uploadBytes(byte[] data, String key, final HttpAPI.Listener<UploadResultDto> callback) {
        if (data == null || data.length == 0) {
            callback.onFail(new HttpError(-834, SameApplication.instance.getString(R.string.upload_token_fail)));
            return;
        }

        if (StringUtils.isEmpty(key)) {
            // The default key is "file/<uuid>" without an extension.
            key = fileKey(null);
        }

        if (shouldUseQiniu()) {
            if (uploadManager == null) {
                initUploadManager();
            }
            uploadWithManager(key, null, data, callback);

        } else {
            requestTokenThenUpload(key, null, data, callback);

        }
    }

    /**
     * Token response body. expireAt is in Unix seconds, and a non-empty host replaces the upload
     * domain.
     */
    public static class UploadToken extends BaseDto {

        private static final long serialVersionUID = -4076002889154034689L;

        public String host;

        public String token;

        public long expireAt;

    }

    /**
     * Asks for the image's info by appending "?imageInfo" to the photo URL, which assumes that URL
     * has no query of its own. A null photo or empty URL returns without calling the callback. On
     * success qWidth and qHeight are written into the same StickerDto passed back.
     */
    public static void requestImageInfo(StickerDto photo, final HttpAPI.Listener<StickerDto> callback) {
        if (photo == null || !StringUtils.isNotEmpty(photo.getPhoto())) {
            return;
        }

        String url = photo.getPhoto() + "?imageInfo";

        Request<UploadImageInfo> request = new JsonRequest<UploadImageInfo>(
                Request.Method.GET, url, null,
                new Response.Listener<UploadImageInfo>() {

                    @Override
                    public void onResponse(UploadImageInfo response) {
                        // Only width is validated; a response with a positive width but zero
                        // height still succeeds.
                        if (response == null || response.width <= 0) {
                            if (callback != null) {
                                callback.onFail(new HttpError(0, "illegal image info"));
                            }

                            return;
                        }

                        LogUtils.logDebug("QiniuUtils", "requestQiniuImageInfo success "
                                + response.width + ", " + response.height);

                        photo.qWidth = response.width;
                        photo.qHeight = response.height;

                        if (callback != null) {
                            callback.onSuccess(photo, null);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail(new HttpError(error));
                }
            }

        }) {

            @Override
            public Response<UploadImageInfo> parseNetworkResponse(
                    NetworkResponse response) {
                // Only a 200 body is decoded, as UTF-8 JSON through Gson. The null cache entry
                // keeps the response out of Volley's cache.
                if (response != null && response.statusCode == 200) {
                    String json = new String(response.data, StandardCharsets.UTF_8);
                    UploadImageInfo photo = GsonUtil.getPlainGson().fromJson(json, UploadImageInfo.class);
                    return Response.success(photo, null);
                }

                return null;
            }
        };

        VolleyHttp.addRequest(request, photo);
    }

    /**
     * Gson fills these from the JSON fields of the same names; missing fields stay 0.
     */
    public static class UploadImageInfo {

        public int width;

        public int height;

    }
}
