/*
 * Resolves the app's storage folders, creating them on demand, and writes bitmaps to files. The
 * app folders hang off getRootDir, which above API 29 is the app-specific external files directory
 * and otherwise a fixed folder at the external storage root. The File getters join a subfolder
 * name to that root and run checkDir, returning null when the folder cannot be made, while the
 * temp getters return a path string and only log a failure. The edit-video and video-cache folders
 * nest under the hidden temp folder, and the album, screen-record and pictures paths point into
 * shared external storage instead.
 */
package com.qualavan.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.qualavan.base.BaseApp;
import com.qualavan.base.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件路径的获取
 */
public class SdStorageUtils {

    private static final String TAG = "SdStorageUtils";
    /**
     * Folder created at the external storage root on API 29 and below; above that, getRootDir
     * ignores it.
     */
    public static final String ROOT_DIR = "Diff";
    public static final String ALBUM_DIR = "DCIM/Camera";
    public static final String AMR_CACHE_PATH = "amr_cache";
    public static final String CHAT_DIR = "chat";
    public static final String SCREENSHOT_DIR = "screenshot";
    public static final String IMAGE_DIR = "image";
    /**
     * Same string as IMAGE_DIR, so both names resolve to one folder.
     */
    public static final String QR_CODE_DIR = "image";
    public static final String CACH_DIR = "cach";
    public static final String MUSIC_DIR = "music";
    public static final String VIDEO_DIR = "video";
    public static final String LOG_DIR = "iamlog";
    /**
     * A leading dot marks these folders as hidden in Unix-style directory listings.
     */
    public static final String DATA_CACHE = ".data_cache";
    public static final String WEB_CACHE = ".web_cache";
    public static final String VIDEO_CACHE = ".video_cache";
    public static final String VIDEO_RECORD_DIR = "video_record";
    public static final String AUDIO_RECORD_DIR = "audio_record";
    public static final String DEFAULT_EXTENSION = ".jpg";
    public static final String OFFLINE_DEFAULT_MUSIC_EXTENSION = ".mp3";
    public static final String TEMP_DIR = "temp";
    public static final String TEMP_HIDE_DIR = ".temp";
    public static final String EDIT_VIDEO_DIR = "edit_video_temp";
    public static final String DRAFTS_DIR = ".drafts";

    private static File getPrivateRootDir(Context context){
        // App-specific external directory; getExternalFilesDir returns null when shared storage is
        // unavailable.
        return context.getExternalFilesDir(null);
    }

    /**
     * 在SD卡上创建根目录
     *
     * @return Root Directory
     */
    public static File getRootDir() {
        // From API 30, scoped storage keeps apps from writing at the storage root, so the
        // app-specific directory is returned (null if storage is missing). Otherwise <storage
        // root>/Diff is created if absent and returned whether or not mkdirs succeeds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return BaseApp.application.getExternalFilesDir(null);
        } else {
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
            if (!sdcardDir.exists()) {
                sdcardDir.mkdirs();
            }
            return sdcardDir;
        }
    }

    public static File getChatDir(Long userId) {
        // Per-user folder named from the id, e.g. chat_42 for userId 42; a null userId gives
        // chat_null through string concatenation.
        File file = new File(getRootDir(), CHAT_DIR + '_' + userId);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File getImgDir() {
        File file = new File(getRootDir(), IMAGE_DIR);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File getCachDir() {
        File file = new File(getRootDir(), CACH_DIR);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File getVideoDir() {
        File file = new File(getRootDir(), VIDEO_DIR);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File createCacheLocalImgeFile() {
        // The name is the current millisecond time plus .jpg, e.g. 123456789.jpg when
        // currentTimeMillis returns 123456789; only the File object is made, not the file.
        File file = new File(getAlbumDir(), System.currentTimeMillis() + DEFAULT_EXTENSION);
        return file;
    }

    public static String getAlbumDir() {
        String albumPath;
        // One device brand keeps camera shots under DCIM/Camera and every other brand uses DCIM
        // itself; the returned path ends with a slash and is not created here.
        if (Build.BRAND.equals("Xiaomi")) {
            albumPath = Environment.getExternalStorageDirectory().getPath() + '/' + ALBUM_DIR +
                    '/';
        } else {
            albumPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        return albumPath;
    }

    public static String getTempDir(){
        // Creates <root>/temp on demand; unlike the checkDir-based getters, it logs a failed
        // mkdirs and still returns the path.
        File tempDir = new File(getRootDir(), TEMP_DIR);
        String tempPath = tempDir.getAbsolutePath();
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            if (!tempFile.mkdirs()) {
                LogUtil.e(TAG, "sd error");
            }
        }
        return tempPath;
    }

    public static String getTempHideDir(){
        // Same steps as getTempDir for the hidden .temp folder, which is also the parent of
        // edit_video_temp and .video_cache.
        File tempDir = new File(getRootDir(), TEMP_HIDE_DIR);
        String tempPath = tempDir.getAbsolutePath();
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            if (!tempFile.mkdirs()) {
                LogUtil.e(TAG, "sd error");
            }
        }
        return tempPath;
    }

    public static String getTempFile(String fileName){
        // Joins the name to the temp folder without creating the file; a name containing slashes
        // yields a nested path whose parent folders are not created.
        return new File(getTempDir(), fileName).getAbsolutePath();
    }

    public static String getTempHideFile(String fileName){
        return new File(getTempHideDir(), fileName).getAbsolutePath();
    }

    public static String getEditVideoDir(){
        // Nested under the hidden temp folder, so that call creates .temp first if it is missing.
        File tempDir = new File(getTempHideDir(), EDIT_VIDEO_DIR);
        String tempPath = tempDir.getAbsolutePath();
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            if (!tempFile.mkdirs()) {
                LogUtil.e(TAG, "sd error");
            }
        }
        return tempPath;
    }

    public static String getEditVideoFile(String fileName){
        return new File(getEditVideoDir(), fileName).getAbsolutePath();
    }

    public static String getDownloadMusicDir(Context context, boolean showError) {
        String aacPath;
        File file = new File(getRootDir(), MUSIC_DIR);
        // Uses mkdir rather than mkdirs, so creation fails if the root folder itself is missing.
        // On failure it returns null and logs only when showError is true.
        if (!file.exists()) {
            if (!file.mkdir()) {
                if (showError)
                    LogUtil.e(TAG, "创建文件夹失败，请检查sd卡");
                return null;
            }
        }
        aacPath = file.getAbsolutePath();
        return aacPath;
    }

    public static File getLogDir() {
        File file = new File(getRootDir(), LOG_DIR);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File getLogDirNotNull() {
        // Unlike getLogDir, returns the File even if it could not be created, so callers may
        // receive a folder that does not exist.
        File file = new File(getRootDir(), LOG_DIR);
        checkDir(file);
        return file;
    }

    public static File getWebCacheDir() {
        File file = new File(getRootDir(), WEB_CACHE);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File getDataCacheDir() {
        File file = new File(getRootDir(), DATA_CACHE);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    public static File getVideoCacheDir() {
        // Lives inside the hidden temp folder rather than directly under the root, unlike the web
        // and data caches.
        File file = new File(getTempHideDir(), VIDEO_CACHE);
        if (checkDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    private static boolean checkDir(File file) {
        // Returns true when something already exists at the path or mkdirs creates the whole
        // chain; an existing plain file of that name also yields true.
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static File getTempChildDir(String path) {
        // The path may name nested folders, e.g. "a/b" creates temp/a/b.
        File tempChildDir = new File(getTempDir(), path);
        if (checkDir(tempChildDir)) {
            return tempChildDir;
        } else {
            return null;
        }
    }

    /**
     * 保存bitmap到SD
     */
    public static void saveBitmapToSD(Bitmap bm, String picName) {

        // picName is a full file path, not just a name. Any existing file is deleted before the
        // bitmap is written as JPEG at quality 90. Exceptions are printed and swallowed, so the
        // caller gets no failure signal.
        File f = new File(picName);
        try {
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            LogUtil.d(TAG, "saveBitmapToSD suc", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        String albumPath;
        // Builds the album path with the same brand rule as getAlbumDir, plus the file name.
        if (Build.BRAND.equals("Xiaomi")) {
            albumPath = Environment.getExternalStorageDirectory().getPath() + '/' + ALBUM_DIR +
                    '/' + fileName;
        } else {
            albumPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File f = new File(albumPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // The flush, close and MediaStore registration through insertImage happen only when
            // compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        f.getAbsolutePath(), fileName, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so a media-scan request for the file URI is broadcast even
        // when writing failed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + albumPath)));
    }

    /**
     * Get the directory to save video
     *
     * @return the directory path, or null if storage is unavailable
     */
    public static String getSaveVideoDirectory() {
        // Needs mounted storage. Returns <storage root>/ScreenRecord/ with a trailing slash,
        // creating it if needed, or null if storage is not mounted or the folder cannot be made.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenRecord/";
            File dir = new File(directory);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            return directory;
        }
        return null;
    }

    /**
     * 获取公共图片目录
     */
    public static File getPictureDirectory() {
        // Shared Pictures directory; it is returned as is and not created here.
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted volume counts as writable; a read-only mount counts for
        // isExternalStorageReadable alone.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
