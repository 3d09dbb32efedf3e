/*
 * Loads, decodes, scales, rotates, saves and blurs bitmaps, and builds image-processing URLs for
 * the app's cloud image host. getFilePathByColumn turns content and file Uris into local paths,
 * checking the static pathCache first, then the scheme, the content resolver and finally
 * FileProvider internals, and caches what it finds. The decode helpers read bounds and EXIF
 * rotation through readImageSize, then sample, scale and rotate in decodeSampledBitmap. Saving
 * runs through SaveImageTask on AsyncTask, which reports a save result or a scaled bitmap to an
 * ImageSaveCallback on the main thread. The URL helpers parse size and crop hints embedded in file
 * names as "__c<x>_<y>_<w>_<h>" or "_w<w>_h<h>" and append processing query strings, and the
 * members after the marker near the end only forward to these under other names.
 */
package app.share;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.cache.ImageLoaderHolder;
import app.util.StorageUtils2;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.Urls;
import com.qualavan.android.utils.StringUtils;
import com.yl.lib.privacy_proxy.PrivacyProxyResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.qualavan.android.utils.ServerConfigUtils;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Maps a Uri string to the local file path resolved for it. It is created on the first
     * cachePath call, so readers must allow for null, as getCachedPath does.
     */
    public static HashMap<String, String> pathCache;

    /**
     * Holds the result of initBlurredScreenshot. It is null when no top activity was available to
     * capture or the blur produced no bitmap.
     */
    public static Bitmap blurredScreenshot;

    /**
     * Receives the temp-file path, and only after a successful save in saveViewAsImage.
     */
    public interface PathCallback {
        void onPathReady(String path);
    }

    /**
     * Exactly one method fires per SaveImageTask run, on the main thread: returnBitmapCallBack
     * when a non-mode-1 task ran without a path, saveImageCallBack otherwise.
     */
    public interface ImageSaveCallback {
        void saveImageCallBack(boolean flag);

        void returnBitmapCallBack(Bitmap bitmap);
    }

    /**
     * isDefaultImage is true when the placeholder bitmap is delivered instead of a loaded one. A
     * single load can report the placeholder first and the real image later.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, boolean isDefaultImage);
    }

    /**
     * In downloadBitmap, both outcomes carry a message string rather than a payload.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail(T error);
    }

    public interface BitmapResultCallback {
        void onBitmapDecoded(Bitmap result);
    }

    /**
     * Writes a bitmap to the path given to execute, optionally scaling it to screen size first.
     * Only params[0] is read, as the path.
     */
    public static class SaveImageTask extends AsyncTask<String, Integer, Boolean> {
        public ImageSaveCallback callback;
        public Bitmap bitmap;
        public Bitmap.CompressFormat format;
        public String path;
        public int mode; // 0: 默认, 1: 只保存不缩放, 2: 先缩放再保存

        /**
         * Mode 0: with a path, it saves the bitmap unscaled in the given format; with a null path,
         * it only scales the bitmap and hands it back.
         */
        public SaveImageTask(Bitmap bitmap, Bitmap.CompressFormat format, ImageSaveCallback callback) {
            this.callback = callback;
            this.bitmap = bitmap;
            this.mode = 0;
            this.format = format;
        }

        /**
         * Always encodes as JPEG. Used for mode 1 (save as is) and mode 2 (scale to screen, then
         * save).
         */
        public SaveImageTask(Bitmap bitmap, int mode, ImageSaveCallback callback) {
            this.format = Bitmap.CompressFormat.JPEG;
            this.callback = callback;
            this.bitmap = bitmap;
            this.mode = mode;
        }

        @Override
        public Boolean doInBackground(String... params) {
            // With no path argument at all, the task fails without touching the bitmap. For modes
            // other than 1, onPostExecute then hands the unscaled bitmap back through
            // returnBitmapCallBack.
            if (params.length <= 0) {
                return false;
            }
            // Mode 1 rejects a null or empty path outright, so it never reaches the scale-only
            // branch below.
            if (mode == 1) {
                final String path = params[0];
                this.path = path;
                if (StringUtils.isEmpty(path)) {
                    return false;
                }
                return ImageUtils.saveBitmapToPath(bitmap, path, format);
            } else if (params[0] != null) {
                String path = params[0];
                this.path = path;
                if (mode == 2) {
                    bitmap = ImageUtils.scaleToScreen(bitmap);
                }
                return ImageUtils.saveBitmapToPath(bitmap, path, format);
            } else {
                // Null path in modes 0 and 2: the scaled bitmap is kept in the field so
                // onPostExecute can return it. Nothing is written, and the result is true.
                bitmap = ImageUtils.scaleToScreen(bitmap);
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean saveResult) {
            // A null path outside mode 1 marks a scale-only run, so the bitmap goes back to the
            // caller instead of a save result. doInBackground sets path before saving, so a save
            // run never lands here.
            if (mode != 1 && path == null) {
                if (callback != null) {
                    callback.returnBitmapCallBack(bitmap);
                }
                return;
            }
            // Drops the task's reference after a save attempt; the bitmap object itself is not
            // recycled here.
            if (bitmap != null) {
                bitmap = null;
            }
            if (callback != null) {
                callback.saveImageCallBack(saveResult);
            }
        }
    }

    /**
     * Resolves a Uri to a file path and decodes it off the main thread. It then delivers the
     * bitmap on the main thread, or null when no path was found or decoding failed.
     */
    public static class DecodeUriTask extends AsyncTask<Uri, Void, Bitmap> {
        public BitmapResultCallback mCb;
        public Context mContext;
        public boolean mSmallSize;

        public DecodeUriTask(Context context, BitmapResultCallback callback, boolean smallSize) {
            this.mContext = context;
            this.mCb = callback;
            this.mSmallSize = smallSize;
        }

        @Override
        public Bitmap doInBackground(Uri... params) {
            // getFilePath may query the content resolver, so it runs here on the worker thread;
            // only the first Uri is used.
            String filePath = ImageUtils.getFilePath(params[0]);
            if (StringUtils.isNotEmpty(filePath)) {
                // Both size variants apply EXIF rotation. The small one targets 320x640 and the
                // full one 1080x2400.
                return this.mSmallSize ? ImageUtils.loadSmallBitmap(filePath, true) : ImageUtils.loadFullSizeBitmap(filePath, true);
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (this.mCb != null) {
                this.mCb.onBitmapDecoded(bitmap);
            }
        }
    }


    /**
     * width and height are the displayed size after EXIF rotation, swapped for 90 and 270 degrees.
     * originalWidth and originalHeight are the stored pixel size that decoding works from.
     */
    public static class ImageSize2 {
        public int width;
        public int height;
        public int rotation;
        public int originalWidth;
        public int originalHeight;

        public ImageSize2(int width, int height, int rotation, int originalWidth, int originalHeight) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
        }
    }

    /**
     * Returns null when nothing is cached for uri or the cache has not been created yet.
     */
    public static String getCachedPath(String uri) {
        if (pathCache != null && pathCache.containsKey(uri)) {
            return pathCache.get(uri);
        }
        return null;
    }

    /**
     * Maps a content Uri served by a FileProvider back to its file by calling the provider's
     * private getPathStrategy and PathStrategy.getFileForUri through reflection. The authority
     * must resolve to an installed provider. Any reflection or lookup failure is printed and
     * yields null.
     */
    public static String resolveFileProviderPath(Context context, Uri uri) {
        try {
            String authority = uri.getAuthority();
            if (authority == null) {
                return null;
            }
            ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
            if (provider == null) {
                return null;
            }
            try {
                Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                getPathStrategy.setAccessible(true);
                // getPathStrategy is static, so the target is null; the context and authority
                // select the path strategy.
                Object pathStrategy = getPathStrategy.invoke(null, context, authority);
                if (pathStrategy == null) {
                    return null;
                }
                Class<?> pathStrategyClass = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                Method getFileForUri = pathStrategyClass.getDeclaredMethod("getFileForUri", Uri.class);
                getFileForUri.setAccessible(true);
                Object file = getFileForUri.invoke(pathStrategy, uri);
                // The resolved File is not checked for existence; only its absolute path is
                // returned.
                if (file instanceof File) {
                    return ((File) file).getAbsolutePath();
                }
            } catch (NoSuchMethodException |
                     InvocationTargetException |
                     IllegalAccessException |
                     ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns height divided by width from a size hint in the path's part after "__", or 1 when
     * there is none. Example: ".../x__w400_h300.jpg" gives params w400 and h300, so 300/400 =
     * 0.75. ".../x__c-10_5_200_300.jpg" gives width 200 + min(0, -10) = 190 and height 300 + 0 =
     * 300, a ratio of about 1.58.
     */
    public static float getRatioFromUrl(String uri) {
        LogUtils.logDebug("ImageUtils", "getHeightWidthRatioFromUrl :" + uri);
        float width = 1.0f;
        float height = 1.0f;
        if (StringUtils.isEmpty(uri)) {
            width = 1.0f;
        } else {
            Uri parsed = Uri.parse(uri);
            String path = parsed.getPath();
            if (!StringUtils.isEmpty(path) && path.contains("__")) {
                String[] segments = path.split("__");
                if (segments != null && segments.length >= 2) {
                    String cropStr = segments[1];
                    if (cropStr.contains(".")) {
                        // 46 is the '.' character, so the file extension is cut off before the
                        // parameters are split.
                        int dotIndex = cropStr.lastIndexOf(46);
                        cropStr = cropStr.substring(0, dotIndex);
                    }
                    String[] params = cropStr.split("_");
                    if (params == null) {
                        width = 1.0f;
                    } else {
                        try {
                            // Fewer than four parts, or no leading "c", means a w/h pair is tried
                            // instead; any other shape leaves both values at 1.
                            if (params.length < 4 || !params[0].startsWith("c")) {
                                if (params.length >= 2 && params[0].startsWith("w") && params[1].startsWith("h")) {
                                    width = Float.valueOf(params[0].replace("w", ""));
                                    height = Float.valueOf(params[1].replace("h", ""));
                                }
                            } else {
                                // crop key: c<x>_<y>_<width>_<height>, negative offsets shrink the size
                                int offsetX = Integer.valueOf(params[0].replace("c", ""));
                                int offsetY = Integer.valueOf(params[1]);
                                width = Float.valueOf(params[2]) + Math.min(0, offsetX);
                                height = Float.valueOf(params[3]) + Math.min(0, offsetY);
                            }
                        } catch (Exception e) {
                            // A parse failure keeps whatever was parsed before it, so a good width
                            // followed by a bad height yields 1/width.
                            LogUtils.logError("ImageUtils", "format error:" + uri);
                        }
                    }
                } else {
                    // A "__" with nothing after it returns 1 directly.
                    return width;
                }
            }
        }
        return height / width;
    }


    /**
     * Uses the MediaStore DATA column, which holds a file path for media rows.
     */
    public static String getFilePath(Uri uri) {
        return getFilePathByColumn(uri, MediaStore.Images.Media.DATA);
    }

    public static String getFilePathByColumn(Uri uri, String column) {
        String result = null;
        if (uri == null) {
            return null;
        }

        result = getCachedPath(uri.toString());
        if (StringUtils.isNotEmpty(result)) {
            return result;
        } else if (uri.getScheme() == null) {
            // A Uri with no scheme is taken as a plain path and returned before the caching step,
            // so it is never cached.
            return uri.toString();
        } else {
            String scheme = uri.getScheme();
            if (scheme.equals("file")) {
                // The encoded path is decoded so that escapes such as %20 become real file-name
                // characters.
                String decodedPath = uri.getEncodedPath();
                if (decodedPath != null) {
                    result = Uri.decode(decodedPath);
                }
            } else {
                String[] proj = {column};
                if (StringUtils.isEmpty(null)) {
                    // The query goes through the privacy proxy wrapper. A null cursor ends the
                    // lookup without trying the FileProvider fallback.
                    Cursor cursor = PrivacyProxyResolver.Proxy.query(SameApplication.instance.getContentResolver(), uri, proj, null, null, null);
                    if (cursor == null) {
                        return null;
                    }
                    int column_index = cursor.getColumnIndex(column);
                    cursor.moveToFirst();
                    if (column_index >= 0 && column_index < cursor.getCount()) {
                        result = cursor.getString(column_index);
                    }
                    cursor.close();
                }

                // When the query gave no path, falls back to FileProvider internals, which cover
                // Uris issued by a FileProvider.
                if (StringUtils.isEmpty(result)) {
                    result = resolveFileProviderPath(SameApplication.getContext(), uri);
                }
            }
        }
        if (StringUtils.isNotEmpty(result)) {
            cachePath(uri.toString(), result);
        }
        return result;
    }

    /**
     * Draws the top activity's decor view into an ARGB_8888 bitmap the size of the default display
     * and returns it. Returns null when there is no top activity.
     */
    public static Bitmap captureScreen() {
        Bitmap bitmap = null;

        Activity topActivity =  SameApplication.instance.getTopActivity();
        if (topActivity != null) {
            View rootView = topActivity.getWindow().getDecorView();
            Rect frame = new Rect();
            rootView.getWindowVisibleDisplayFrame(frame);

            WindowManager windowManager = topActivity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootView.draw(canvas);

            // Also writes the capture synchronously as a JPEG to the temp file screenshot.jpg,
            // overwriting it on every call; the save result is ignored.
            saveJpegToPath(bitmap, StorageUtils2.getTempPath("screenshot.jpg"));
        }
        return bitmap;
    }

    /**
     * Saves the view's drawing cache asynchronously as a JPEG in the temp folder, named after the
     * current time in milliseconds. The callback fires only on success. After the save reports,
     * whether or not it succeeded, the cache bitmap is recycled and the cache turned off.
     */
    public static void saveViewAsImage(final View view, final PathCallback callback) {
        view.setDrawingCacheEnabled(true);
        final Bitmap bitmap = view.getDrawingCache();
        final String path = StorageUtils2.getTempPath(System.currentTimeMillis() + ".jpg");
        saveJpegAsync(bitmap, path, new ImageSaveCallback() {
            @Override
            public void saveImageCallBack(boolean success) {
                if (success && callback != null) {
                    callback.onPathReady(path);
                }
                // Recycling happens only here, after the background compress has finished with the
                // bitmap.
                bitmap.recycle();
                view.setDrawingCacheEnabled(false);
            }

            @Override
            public void returnBitmapCallBack(Bitmap bitmap) {
            }
        });
    }

    /**
     * Renders a view at its own preferred size, even if it is not yet attached or laid out. Both
     * measure specs are UNSPECIFIED with size 0, and layout then places the view at 0,0 with that
     * measured size.
     */
    public static Bitmap getViewBitmap(View addViewContent) {
        if (addViewContent != null) {
            addViewContent.setDrawingCacheEnabled(true);
            addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
            addViewContent.buildDrawingCache(true);
            Bitmap cacheBitmap = addViewContent.getDrawingCache();
            // The createBitmap result is taken before the next line turns the cache off.
            Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
            addViewContent.setDrawingCacheEnabled(false);
            return bitmap;
        }
        return null;
    }

    /**
     * Decides whether url points at one of the app's image hosts. When the server config carries a
     * cloud list, only a case-insensitive authority match against that list counts, and the
     * fallback below is skipped. Without that list, the API-URL check or a fixed host substring
     * decides.
     */
    public static boolean isSameSourceUrl(String url) {
        Uri uri = Uri.parse(url);
        if (ServerConfigUtils.getServerConfig() != null && ServerConfigUtils.getServerConfig().getBaseCloudLists() != null) {
            List<Uri> baseCloudList = ServerConfigUtils.getServerConfig().getBaseCloudLists();
            if (baseCloudList != null && baseCloudList.size() > 0) {
                // Iterates over a copy of the config list, so a change to that list during the
                // loop does not affect it.
                ArrayList<Uri> tBaseCloudLists = new ArrayList<>(baseCloudList);
                for (Uri cloudUri : tBaseCloudLists) {
                    if (cloudUri.getAuthority().equalsIgnoreCase(uri.getAuthority())) {
                        return true;
                    }
                }
            }
            LogUtils.logInfo(TAG, uri.getAuthority() + " 不是lumo的资源地址");
            return false;
        }
        return Urls.isSameApiURL(url) || uri.getHost().contains("qiniudn.com");
    }

    /**
     * Resolves the Uri to a path first; no path means null, with no decode attempted.
     */
    public static Bitmap loadBitmapWithSize(Uri uri, boolean rotate, boolean smallSize) {
        String path = getFilePath(uri);
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        if (smallSize) {
            return loadSmallBitmap(path, rotate);
        }
        return loadFullSizeBitmap(path, rotate);
    }

    /**
     * Creates the map on first use and replaces any earlier path stored for the same uri.
     */
    public static void cachePath(String uri, String localPath) {
        if (pathCache == null) {
            pathCache = new HashMap<>();
        }
        pathCache.put(uri, localPath);
    }


    /**
     * Returns the clockwise rotation in degrees that the EXIF orientation asks for: 90, 180 or
     * 270. It returns 0 for normal or missing tags (the default is 1), for flipped or transposed
     * values, and for unreadable files.
     */
    public static int readPictureDegree(String uri) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(uri);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtils.reportError(TAG, "readPictureDegree error", e);
        }
        return degree;
    }

    /**
     * Returns a rotated copy and recycles the input, so the caller must use only the returned
     * bitmap; the filter flag smooths the resampling.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        return returnBm;
    }

    /**
    * 注册图片到媒体库,否则保存在其他目录的图片不会显示在相册中。
    **/
    public static void registerToGallery(Context context, String filePath) {
        // Scanning is asynchronous, so the method returns before the file is in the media store;
        // completion is only logged.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                LogUtils.logDebug(TAG, "registerToGalley success" + path);
            }
        });
    }

    /**
     * Writes data at quality 100 in the given format, creating the file if it does not exist.
     * Returns false when the file cannot be created or opened, when the bitmap is already recycled
     * (any created file stays in place), or when flush fails. Otherwise it returns true once the
     * stream has been flushed and closed.
     */
    public static boolean saveBitmapToFile(Bitmap data, File file, Bitmap.CompressFormat format) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.reportError(TAG, "create file failed", e);
                return false;
            }
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);
            if (!data.isRecycled()) {
                data.compress(format, 100, stream);
                try {
                    stream.flush();
                } catch (IOException e) {
                    LogUtils.reportError(TAG, "write failed", e);
                    return false;
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            LogUtils.reportError(TAG, "create out stream failed", e);
            return false;
        }
    }

    /**
     * Starts a mode-0 SaveImageTask. execute must be called on the main thread, and tasks started
     * this way run one at a time on AsyncTask's default serial executor.
     */
    public static void startSaveTask(Bitmap bitmap, String path, Bitmap.CompressFormat format, ImageSaveCallback callback) {
        SaveImageTask task = new SaveImageTask(bitmap, format, callback);
        task.execute(new String[]{path});
    }

    /**
     * On Android 9 and lower, the save waits on the WRITE_EXTERNAL_STORAGE permission result, and
     * a denial reports false through the callback. On newer versions the task starts directly.
     * Both paths save as JPEG in the background.
     */
    public static void saveBitmapWithPermission(Activity activity, final Bitmap data, final String path, final ImageSaveCallback callback) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PermissionHelper.requestPermission(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void result(boolean granted) {
                    if (granted) {
                        ImageUtils.saveBitmap(data, path, Bitmap.CompressFormat.JPEG, callback);
                    } else if (callback != null) {
                        callback.saveImageCallBack(false);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            ImageUtils.startSaveTask(data, path, Bitmap.CompressFormat.JPEG, callback);
        }
    }

    /**
     * Fits originalSize's aspect ratio against toFitSize, anchored at 0,0. A portrait original
     * (ratio below 1) takes the target height and derives the width; otherwise it takes the target
     * width and derives the height. Both branches on the target's own ratio choose the same way.
     * Example: 400x200 (ratio 2) into 300x600 gives 300x150, and 200x400 into 300x600 gives
     * 300x600. A zero or negative height on either side returns the target size as is.
     */
    public static Rect calculateFitRect(Rect originalSize, Rect toFitSize) {
        if (originalSize.height() <= 0) {
            LogUtils.logInfo("ImageUtils", "originalSize.height == 0");
            return new Rect(0, 0, toFitSize.width(), toFitSize.height());
        }
        if (toFitSize.height() <= 0) {
            LogUtils.logInfo("ImageUtils", "toFitSize.height == 0");
            return new Rect(0, 0, toFitSize.width(), toFitSize.height());
        }

        float ratio1 = (float) (originalSize.width() / (originalSize.height() * 1.0d));
        double ratio2 = toFitSize.width() / (toFitSize.height() * 1.0d);
        float fitWidth;
        float fitHeight;

        if (ratio2 < 1.0d) {
            if (ratio1 < 1.0d) {
                fitHeight = (float) toFitSize.height();
                fitWidth = ratio1 * fitHeight;
            } else {
                fitWidth = (float) toFitSize.width();
                fitHeight = fitWidth / ratio1;
            }
        } else if (ratio1 < 1.0d) {
            fitHeight = (float) toFitSize.height();
            fitWidth = ratio1 * fitHeight;
        } else {
            fitWidth = (float) toFitSize.width();
            fitHeight = fitWidth / ratio1;
        }
        return new Rect(0, 0, (int) fitWidth, (int) fitHeight);
    }

    /**
     * Fetches url through the shared Volley ImageLoader and writes the bitmap unscaled (mode 1) to
     * a new file from StorageUtils2.createImageFile. It then broadcasts a media-scan request for
     * that file, shows the path in a toast and reports a message through callback. A null context
     * or url fails at once.
     */
    public static void downloadBitmap(final Context context, String url, final ResultCallback<String> callback) {
        if (context == null || url == null) {
            if (callback != null) {
                callback.onFail("url为空");
                return;
            }
            return;
        }

        final ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail("下载图片失败");
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    // The target file is created on the main thread inside the response callback,
                    // before the background save starts.
                    final String absolutePath = StorageUtils2.createImageFile().getAbsolutePath();
                    new SaveImageTask(bitmap, 1, new ImageSaveCallback() {
                        @Override
                        public void returnBitmapCallBack(Bitmap bitmap1) {
                            // Never invoked for a mode-1 task, since onPostExecute only returns a
                            // bitmap for the other modes.
                            callback.onFail("保存失败");
                        }

                        @Override
                        public void saveImageCallBack(boolean success) {
                            if (success) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(FileUtils.getUri(new File(absolutePath)));
                                context.sendBroadcast(intent);
                                ToastUtils2.show(SameApplication.getAppContext(), String.format("图片保存路径：%s", absolutePath), Toast.LENGTH_LONG);
                            }
                            if (callback != null) {
                                if (success) {
                                    callback.onSuccess("保存成功");
                                } else {
                                    callback.onFail("保存失败");
                                }
                            }
                        }
                    }).execute(new String[]{absolutePath});
                } else if (!isImmediate) {
                    // Volley answers at once with a null bitmap when the image is not cached. That
                    // immediate call is ignored, and only a later null counts as failure.
                    callback.onFail("下载图片失败");
                }

            }
        };
        // Uses the application context for the shared loader, whichever context the caller passed.
        ImageLoaderHolder.getInstance(SameApplication.getAppContext()).getImageLoader().get(url, listener);
    }

    /**
     * Full size, up to 1080x2400, with EXIF rotation applied.
     */
    public static Bitmap loadBitmapFromUri(Uri uri) {
        return loadBitmapWithSize(uri, true, false);
    }

    public static boolean saveJpegToFile(Bitmap data, File file) {
        return saveBitmapToFile(data, file, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveJpegToPath(Bitmap data, String path) {
        return saveJpegToFile(data, new File(path));
    }

    public static boolean saveBitmapToPath(Bitmap data, String path, Bitmap.CompressFormat format) {
        return saveBitmapToFile(data, new File(path), format);
    }

    public static void saveJpegAsync(Bitmap data, String path, ImageSaveCallback callback) {
        startSaveTask(data, path, Bitmap.CompressFormat.JPEG, callback);
    }

    public static void saveBitmap(Bitmap data, String path, Bitmap.CompressFormat format, ImageSaveCallback callback) {
        startSaveTask(data, path, format, callback);
    }

    /**
     * Delivers either the loaded bitmap or the placeholder resource's bitmap through callback.
     * With useThumbnail, the URL is first rewritten into a 160x160 cloud thumbnail. Volley calls
     * onResponse at once with a null bitmap on a cache miss, so the placeholder can be delivered
     * before the real image arrives in a second call.
     */
    public static void loadImageWithPlaceholder(Context context, String uri, boolean useThumbnail, int placeholder, final ImageLoadCallback callback) {
        if (useThumbnail) {
            uri = buildCloudImageUrlSized(uri, 160, 160);
        }
        // The placeholder resource must be a BitmapDrawable, or the cast throws. It is fetched
        // even when the image itself loads.
        Bitmap placeholderBitmap = ((BitmapDrawable) context.getResources().getDrawable(placeholder)).getBitmap();
        final Bitmap finalPlaceholderBitmap = placeholderBitmap;
        if (StringUtils.isEmpty(uri)) {
            callback.onImageLoaded(finalPlaceholderBitmap, true);
        } else {
            ImageLoaderHolder.getInstance(context).getImageLoader().get(uri, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap == null) {
                        callback.onImageLoaded(finalPlaceholderBitmap, true);
                    } else {
                        callback.onImageLoaded(bitmap, false);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onImageLoaded(finalPlaceholderBitmap, true);
                }
            });
        }
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * The radius is 60 dp halved, 30 dp in pixels. When dpToPx(1) is 3, that gives 90, which
     * blurScreenshot handles by shrinking the capture to 25/90 of its size.
     */
    public static Bitmap createBlurredScreenshot() {
        return blurScreenshot(DensityUtils.dpToPx(1.0f) * 60 / 2);
    }

    /**
     * Replaces the static blurredScreenshot; capture and blur run synchronously on the caller's
     * thread.
     */
    public static void initBlurredScreenshot() {
        blurredScreenshot = createBlurredScreenshot();
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request. Example: 4000x3000 asked for 1000x1000 halves to 2000x1500. Both 2000/1 and 1500/1
     * exceed 1000, giving 2, and then 1500/2 = 750 stops the loop, so the result is 2. Images
     * already within the request return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int h = options.outHeight;
        int w = options.outWidth;
        int inSampleSize = 1;
        if (h > reqHeight || w > reqWidth) {
            int halfHeight = h / 2;
            int halfWidth = w / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Compares short side with short side and long side with long side, so orientation does not
     * matter, and both must exceed. Example: 1200x3000 against 1080x2400 is true; 1000x3000 is
     * false.
     */
    public static boolean isBiggerThan(int width, int height, int maxWidth, int maxHeight) {
        return Math.min(width, height) > Math.min(maxHeight, maxWidth) && Math.max(width, height) > Math.max(maxHeight, maxWidth);
    }

    /**
     * Mode 2: scales to at most screen size, then saves as JPEG.
     */
    public static void saveScaledBitmap(Bitmap data, String path, ImageSaveCallback callback) {
        new SaveImageTask(data, 2, callback).execute(new String[]{path});
    }

    public static void decodeBitmapAsync(Context context, Uri uri, BitmapResultCallback callback, boolean smallSize) {
        new DecodeUriTask(context, callback, smallSize).execute(new Uri[]{uri});
    }

    /**
     * Fits within 1080x2400 in either orientation; see decodeSampledBitmap.
     */
    public static Bitmap loadFullSizeBitmap(String path, boolean rotate) {
        return decodeSampledBitmap(path, null, rotate, 1080, 2400);
    }

    /**
     * Fits within 320x640 in either orientation.
     */
    public static Bitmap loadSmallBitmap(String path, boolean rotate) {
        return decodeSampledBitmap(path, null, rotate, 320, 640);
    }

    /**
     * Divides both sides by the larger of width/1080 and height/2400, each computed with integer
     * division. Example: 3240x4800 gives max(3, 2) = 3, so 1080x1600. The source is recycled
     * whenever scaleBitmap creates a new bitmap.
     */
    public static Bitmap scaleToScreen(Bitmap src) {
        if (src == null) {
            return null;
        }
        int srcWidth = src.getWidth();
        int srcheight = src.getHeight();
        float rate = Math.max(srcWidth / 1080, srcheight / 2400);
        return scaleBitmap(src, (int) (((float) srcWidth) / rate), (int) (((float) srcheight) / rate));
    }

    /**
     * Matches any query parameter name containing either processing keyword. A URL built by
     * buildCloudImageUrl carries "imageMogr2/..." as a parameter name, so passing it in again
     * returns it unchanged.
     */
    public static boolean hasImageProcessingQuery(Uri uri) {
        if (uri == null || uri.getQuery() == null) {
            return false;
        }
        for (String key : uri.getQueryParameterNames()) {
            if (key.contains("imageView") || key.contains("imageMogr2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads width and height from the last "_w<width>_h<height>" in url, ending at the extension
     * dot. Example: "pic_w300_h200.jpg" yields right 300 and bottom 200. Without "_w", or with
     * unparsable numbers, the rect stays 0x0. w is assigned only after h parses, so a failure
     * never leaves one side set.
     */
    public static Rect parseSizeFromUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return new Rect(0, 0, 0, 0);
        }
        LogUtils.logDebug(TAG, "converSize: " + url);
        Rect rect = new Rect(0, 0, 0, 0);
        int wIndex = url.lastIndexOf("_w");
        if (wIndex >= 0) {
            int startIndex = wIndex + 2;
            int extPointIndex = url.lastIndexOf(".");
            if (extPointIndex <= wIndex) {
                extPointIndex = url.length() - 1;
            }
            String[] temp = url.substring(startIndex, extPointIndex).split("_h");
            Integer w = 0;
            Integer h = 0;
            if (temp.length >= 2) {
                try {
                    Integer parsedWidth = Integer.valueOf(temp[0]);
                    h = Integer.valueOf(temp[1]);
                    w = parsedWidth;
                } catch (NumberFormatException e) {
                }
                rect.right = w.intValue();
                rect.bottom = h.intValue();
            }
        }
        return rect;
    }

    /**
     * Splits on "_w" and then "_h" and takes the text between them. Callers must pass a key whose
     * size parts are digits only, with nothing after the height: Integer.valueOf is not guarded
     * here, so text such as a trailing ".jpg" makes it throw NumberFormatException.
     */
    public static Rect parseSizeFromKey(String key) {
        LogUtils.logDebug(TAG, "convertSizeByKey:" + key);
        if (StringUtils.isEmpty(key)) {
            return new Rect(0, 0, 0, 0);
        }
        Rect rect = new Rect(0, 0, 0, 0);
        String[] temp = key.split("_w");
        if (temp != null && temp.length >= 2) {
            String[] temp2 = temp[1].split("_h");
            if (temp2 != null && temp2.length >= 2) {
                Integer w = Integer.valueOf(temp2[0]);
                Integer h = Integer.valueOf(temp2[1]);
                rect.right = w.intValue();
                rect.bottom = h.intValue();
            }
        }
        return rect;
    }

    /**
     * Returns the input as is when it already fits within w x h. Otherwise it scales to exactly w
     * x h, ignoring aspect ratio, and recycles the input, so callers must switch to the returned
     * bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
            return bitmap;
        }
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
        bitmap.recycle();
        return result;
    }

    /**
     * Computes one shrink ratio as the larger of the long side over the larger max and the short
     * side over the smaller max. It decodes with inSampleSize set to the largest power of two not
     * above that ratio, then scales exactly by the ratio and applies EXIF rotation. Example:
     * 4000x3000 against 1080x2400 gives max(4000/2400, 3000/1080) = 2.78, inSampleSize 2 (about
     * 2000x1500) and a final 1440x1080. A ratio below 1 leaves inSampleSize at 1, and scaleBitmap
     * keeps the decoded size.
     */
    public static Bitmap decodeSampledBitmap(String path, ImageSize2 size, boolean rotate, int maxWidth, int maxHeight) {
        if (size == null) {
            size = readImageSize(path);
        }
        if (size == null) {
            LogUtils.logError(TAG, "failed to reading size of image " + path);
            return null;
        }
        // Requests a garbage collection before allocating the decode buffers.
        System.gc();
        float originalWidth = (float) size.originalWidth;
        float originalHeight = (float) size.originalHeight;
        // Uses the stored, unrotated dimensions, because decoding and scaling happen before
        // rotation.
        float ratio = Math.max(Math.max(originalHeight, originalWidth) / ((float) Math.max(maxWidth, maxHeight)), Math.min(originalHeight, originalWidth) / ((float) Math.min(maxWidth, maxHeight)));
        float powerOfTwo = 1.0f;
        while (powerOfTwo * 2.0f <= ratio) {
            powerOfTwo *= 2.0f;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        options.inSampleSize = (int) powerOfTwo;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded != null) {
            decoded = scaleBitmap(decoded, (int) (originalWidth / ratio), (int) (originalHeight / ratio));
        }
        // Rotation comes last, so the scale targets above match the unrotated decode.
        if (decoded != null && rotate && size.rotation != 0) {
            decoded = rotateBitmap(size.rotation, decoded);
        }
        if (decoded != null) {
            LogUtils.logDebug(TAG, "actual size:" + originalWidth + " , " + originalHeight);
            LogUtils.logDebug(TAG, "compress size:" + decoded.getWidth() + " , " + decoded.getHeight());
        }
        return decoded;
    }

    /**
     * Reads only the header through a bounds decode, so no pixels are allocated. outMimeType is
     * null when the file cannot be decoded.
     */
    public static String getImageMimeType(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return options.outMimeType;
    }

    /**
     * Decodes in two passes. The first only fills outWidth and outHeight, the sample size is
     * computed from them, and the second allocates the reduced bitmap. The bounds flag must be
     * cleared in between, or the second pass also returns null.
     */
    public static Bitmap decodeResourceSampled(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Reads the pair as first = height and second = width, and returns a new pair with width
     * first. Width is clamped before height, each with integer arithmetic. Example: width 2000 and
     * height 1000 into 1000x1000 gives height 1000*1000/2000 = 500 and width 1000, after which the
     * height already fits. A null size returns null.
     */
    public static IntPair fitSize(IntPair size, int maxWidth, int maxHeight) {
        if (size == null) {
            return size;
        }

        int width = size.getSecond();
        int height = size.getFirst();

        if (width > maxWidth) {
            height = (height * maxWidth) / width;
            width = maxWidth;
        }
        if (height > maxHeight) {
            width = (width * maxHeight) / height;
            height = maxHeight;
        }
        return new IntPair(width, height);
    }

    /**
     * Rewrites url into a processing URL for the cloud image host: auto-orient, an optional crop
     * from a "__c<x>_<y>_<w>_<h>" segment, a width x height thumbnail, quality 85, WebP unless
     * webpSupport is non-empty, and the original query re-added after "&". Empty input gives null.
     * URLs already carrying a processing key, GIFs and absolute URLs on other hosts come back
     * unchanged. Example: "a__c5_10_200_100" at 160x160 becomes
     * "a__c5_10_200_100?imageMogr2/auto-orient/crop/!200x100a5a10/thumbnail/!160x160r/quality/85/format/webp"
     * with the base cloud URL and "/" in front.
     */
    public static String buildCloudImageUrl(String url, int width, int height, String webpSupport) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        if (hasImageProcessingQuery(uri)) {
            return url;
        }
        
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if ("gif".equalsIgnoreCase(ext)) {
            LogUtils.logDebug(TAG, "formateImageUrl: GIF detected, return original to preserve animation: " + url);
            return url;
        }
        
        boolean flag = false;
        if (url.contains("/")) {
            flag = true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Check if it's the same source
            if (!isSameSourceUrl(url)) {
                return url;
            }
        }
        
        StringBuilder sb = new StringBuilder();
        String tURL = url;
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            // Cuts off the query and the "?" before it, working from the position of the query
            // text in the string.
            tURL = url.substring(0, url.indexOf(uri.getQuery()) - 1);
            LogUtils.logDebug(TAG, "formateImageUrl remove query to " + tURL);
        }
        sb.append(tURL);

        sb.append("?imageMogr2/auto-orient");
        // The crop parts come from the text after the first "__". x and y are clamped to at least
        // 0, while w and h are copied in as text.
        if (tURL != null && tURL.contains("__")) {
            String[] split = tURL.split("__");
            if (split != null) {
                if (split.length >= 2) {
                    String tCrop = split[1];
                    if (tCrop != null) {
                        String[] cropParams = tCrop.split("_");
                        if (cropParams != null && cropParams.length >= 4) {
                            int x = 0;
                            int y = 0;
                            String scaleWidth = cropParams[0];
                            String scaleHeight = cropParams[1];
                            String w = cropParams[2];
                            String h = cropParams[3];
                            if (scaleWidth.startsWith("c")) {
                                scaleWidth = scaleWidth.replace("c", "");
                            }
                            if (StringUtils.isNumeric(scaleWidth)) {
                                x = Integer.parseInt(scaleWidth);
                            }
                            if (StringUtils.isNumeric(scaleWidth)) {
                                y = Integer.parseInt(scaleHeight);
                            }
                            sb.append(String.format("/crop/!%sx%sa%da%d", w, h, Integer.valueOf(Math.max(0, x)), Integer.valueOf(Math.max(0, y))));
                        }
                    }
                }
            }

        }
        sb.append(String.format("/thumbnail/!%dx%dr", Integer.valueOf(width), Integer.valueOf(height)));
        sb.append("/quality/85");
        if (!MimeTypeMap.getFileExtensionFromUrl(tURL).equalsIgnoreCase("gif")
                && StringUtils.isEmpty(webpSupport)) {
            sb.append("/format/webp");
        }
        // The original query follows after "&", because the processing string already takes the
        // "?" position.
        if (!TextUtils.isEmpty(query)) {
            sb.append("&");
            sb.append(query);
        }
        String formatUrl = sb.toString();
        boolean isNeedHttp = flag;
        // This fixed base is used when the server config gives no base cloud URL.
        String baseCloudUrl = "http://s.lumo.example";
        if (ServerConfigUtils.getServerConfig() != null
                && StringUtils.isNotEmpty(ServerConfigUtils.getServerConfig().getBase_cloud_url())) {
            baseCloudUrl = ServerConfigUtils.getServerConfig().getBase_cloud_url();
        }
        // An absolute URL on a recognized host gets its authority replaced by the base cloud
        // host's, keeping the path and query.
        if (formatUrl.startsWith("http://") || formatUrl.startsWith("https://")) {
            if (!isSameSourceUrl(tURL)) {
                return tURL;
            }
            Uri tBaseURI = Uri.parse(baseCloudUrl);
            Uri tFormatURI = Uri.parse(formatUrl);
            if (!tBaseURI.getAuthority().equalsIgnoreCase(tFormatURI.getAuthority())) {
                formatUrl = Uri.parse(formatUrl).buildUpon().authority(tBaseURI.getAuthority()).build().toString();
            }
        } else if (!isNeedHttp) {
            ServerConfigDto serverConfig = ServerConfigUtils.getServerConfig();
            if (serverConfig == null
                    || StringUtils.isEmpty(serverConfig.getBase_cloud_url())) {
                formatUrl = "http://s.lumo.example/" + formatUrl;
            } else {
                formatUrl = serverConfig.getBase_cloud_url() + "/" + formatUrl;
            }
        } else {
            formatUrl = "http://" + formatUrl;
        }
        return formatUrl;
    }

    public static String buildCloudImageUrlSized(String url, int width, int height) {
        return buildCloudImageUrl(url, width, height, null);
    }

    public static String buildDefaultImageUrl(String url) {
        String formatUrl = url;
        Uri uri = Uri.parse(url);
        boolean hasCrop = false;
        String query = uri.getQuery();
        if (query != null) {
            return formatUrl;
        }
        if (TextUtils.isEmpty(formatUrl)) {
            return formatUrl;
        }
        StringBuilder sb = new StringBuilder();
        
        if (formatUrl != null && formatUrl.contains("__")) {
            String[] split = formatUrl.split("__");
            if (split != null) {
                if (split.length >= 2) {
                    String tCrop = split[1];
                    if (tCrop != null) {
                        String[] cropParams = tCrop.split("_");
                        if (cropParams != null && cropParams.length >= 4) {
                            hasCrop = true;
                            formatUrl = formatUrl + "?imageMogr2/auto-orient";
                            sb.append(formatUrl + "/quality/100");
                        }
                    }
                }
            }
        }
        if (!hasCrop) {
            sb.append(formatUrl + "?imageView2/0/");
            sb.append("q/100");
        }
        formatUrl = sb.toString();
        if (!formatUrl.contains("http://")) {
            if (!formatUrl.contains("https://")) {
                formatUrl = "http://" + formatUrl;
            }
        }
        return formatUrl;
    }

    /**
     * Decodes only the image bounds from a stream and pairs them with the EXIF rotation. Width and
     * height are swapped for 90 and 270 degrees, while the original fields keep the stored size.
     * Any exception, such as a missing file, is reported and gives null, and the stream is closed
     * in finally on every path.
     */
    public static ImageSize2 readImageSize(String path) {
        FileInputStream fs = null;
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int degree = readPictureDegree(path);
            fs = new FileInputStream(file);
            BitmapFactory.decodeStream(fs, null, options);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            int width = originalWidth;
            int height = originalHeight;
            // degree is always 0, 90, 180 or 270 here, so the swap happens exactly for 90 and 270.
            if (!(degree == 0 || degree % 180 == 0)) {
                int temp = width;
                width = height;
                height = temp;
            }
            ImageSize2 imageSize = new ImageSize2(width, height, degree, originalWidth, originalHeight);
            try {
                fs.close();
            } catch (Exception e) {
            }
            return imageSize;
        } catch (Exception e2) {
            LogUtils.reportError(TAG, "error reading size of image " + path, e2);
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e3) {
                }
            }

            return null;

        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Captures the screen and blurs it with RenderScript's intrinsic blur, whose radius is capped
     * at 25. A larger radius is emulated by shrinking the capture by 25/radius and blurring at 25;
     * radius 50, for example, halves 1080x2400 to 540x1200. The result stays at the reduced size,
     * and both the capture and the scaled copy are recycled.
     */
    public static Bitmap blurScreenshot(int radius) {
        float scale;
        int tRadius;
        Bitmap bitmap = captureScreen();
        if (bitmap == null) {
            return null;
        }
        if (radius > 25) {
            scale = 25.0f / ((float) radius);
            tRadius = 25;
        } else {
            scale = 1.0f;
            tRadius = radius;
        }
        if (scale < 1.0f) {
            Bitmap scaledBitmap = scaleBitmap(bitmap, (int) (((float) bitmap.getWidth()) * scale), (int) (((float) bitmap.getHeight()) * scale));
            Bitmap outbitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(SameApplication.instance);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outbitmap);
            theIntrinsic.setRadius((float) tRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outbitmap);
            scaledBitmap.recycle();
            // Destroying the context releases its allocations; outbitmap already holds the copied
            // pixels.
            rs.destroy();
            return outbitmap;
        }
        return null;
    }

    // ---- the names older callers use for the members above ----

    /** Width, height and rotation of an image file. */
    public static class BitmapInfo extends ImageSize2 {
        /**
         * Copies every field of an ImageSize2 into a new object.
         */
        public BitmapInfo(ImageSize2 size) {
            super(size.width, size.height, size.rotation, size.originalWidth, size.originalHeight);
        }
    }

    public interface SaveImageCallBackListener extends ImageSaveCallback {
    }

    public interface AsyncLoadBitMapListener {
        /** isLoadFromCache is true when the placeholder was given instead of the image. */
        void onLoaded(Bitmap bitmap, boolean isLoadFromCache);
    }

    public interface OnScreenShotListener {
        void onScreenShotReturn(String bmFilePath);
    }

    public static String formateImageUrl(String url, int width, int height) {
        return buildCloudImageUrlSized(url, width, height);
    }

    public static String formateImageUrl(String url, int width, int height, String webpSupport) {
        return buildCloudImageUrl(url, width, height, webpSupport);
    }

    public static String getSizedImageUrl(String url, int width, int height) {
        return buildCloudImageUrlSized(url, width, height);
    }

    public static String getResizedImageUrl(String url, int width, int height) {
        return buildCloudImageUrlSized(url, width, height);
    }

    public static Rect scaleToSize(Rect originalSize, Rect toFitSize) {
        return calculateFitRect(originalSize, toFitSize);
    }

    /** The size encoded in a url or file name as "_w<width>_h<height>". */
    public static Rect convertSize(String url) {
        return parseSizeFromUrl(url);
    }

    public static Rect convertSizeByKey(String key) {
        return parseSizeFromKey(key);
    }

    public static Bitmap decodeBitmapFromFile(String path, ImageSize2 size, boolean rotate, int maxWidth, int maxHeight) {
        return decodeSampledBitmap(path, size, rotate, maxWidth, maxHeight);
    }

    public static Bitmap decodeBitmapFromFile(String path, boolean rotate) {
        return loadFullSizeBitmap(path, rotate);
    }

    public static Bitmap decodeThumbnailBitmapFromFile(String path, boolean rotate) {
        return loadSmallBitmap(path, rotate);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeResourceSampled(res, resId, reqWidth, reqHeight);
    }

    /** Null when the file cannot be read. */
    public static BitmapInfo getBitmapInfo(String path) {
        ImageSize2 size = readImageSize(path);
        return size == null ? null : new BitmapInfo(size);
    }

    public static String getPathFromUri(Uri uri) {
        return getFilePath(uri);
    }

    public static void putCacheUriPath(String uri, String localPath) {
        cachePath(uri, localPath);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return toDrawable(bitmap);
    }

    public static Bitmap getViewShotFromView(View view) {
        return getViewBitmap(view);
    }

    /** Scales a bitmap down to 640 px wide, keeping its aspect ratio. */
    public static Bitmap compressBitmap(Bitmap src) {
        // A bitmap 640 pixels wide or narrower returns as the same object. Otherwise scaleBitmap
        // recycles the source. Example: 1280x960 becomes 640x480.
        if (src == null || src.getWidth() <= 640) {
            return src;
        }
        return scaleBitmap(src, 640, src.getHeight() * 640 / src.getWidth());
    }

    /** Fits size into maxWidth x maxHeight, keeping its aspect ratio. */
    public static com.qualavan.android.utils.Size fitMaxSize(com.qualavan.android.utils.Size size, int maxWidth, int maxHeight) {
        // The pair is built height first because fitSize reads its first element as height; the
        // result's first element is the fitted width.
        IntPair fit = fitSize(new IntPair(size.getHeight(), size.getWidth()), maxWidth, maxHeight);
        return new com.qualavan.android.utils.Size(fit.getFirst(), fit.getSecond());
    }

    /** Saves the bitmap as a JPEG in the background and reports to listener. */
    public static void saveBitmapToFile(Bitmap data, String path, SaveImageCallBackListener listener) {
        // Overloads the File-based saveBitmapToFile through its argument types; this one runs
        // asynchronously and writes JPEG.
        saveJpegAsync(data, path, listener);
    }

    public static void asyncLoadFromUri(Context context, String uri, boolean useThumbnail, int placeholder,
                                        final AsyncLoadBitMapListener listener) {
        loadImageWithPlaceholder(context, uri, useThumbnail, placeholder, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, boolean isDefaultImage) {
                listener.onLoaded(bitmap, isDefaultImage);
            }
        });
    }

    public static void decodeUriAsync(Context context, Uri uri, BitmapResultCallback callback) {
        decodeBitmapAsync(context, uri, callback, false);
    }

    /** Draws the view into a JPEG in the temp folder and reports its path. */
    public static void getScreentShot(View view, final OnScreenShotListener listener) {
        // listener is called only when the save succeeded; a failure reports nothing.
        saveViewAsImage(view, new PathCallback() {
            @Override
            public void onPathReady(String path) {
                listener.onScreenShotReturn(path);
            }
        });
    }

    public static void decodeUriAsync(Context context, Uri uri, BitmapResultCallback callback, boolean smallSize) {
        decodeBitmapAsync(context, uri, callback, smallSize);
    }
}
