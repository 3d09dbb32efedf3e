/*
 * Works out and creates the app's storage folders. Every folder sits under getRootDir: the
 * app-specific external files folder on API 30 and above, and a "Diff" folder in shared external
 * storage below that. The hidden temp folder adds a second level for the video cache and edit temp
 * files. Helpers that return File give null when the folder cannot be made, while the temp-path
 * helpers return the path anyway and only log the failure.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;

import common.AppContext;
import logging.AppLog;

public class StorageUtils2 {
    /**
     * True when the path already exists, even as a plain file, or when mkdirs created it. A null
     * path gives false.
     */
    public static boolean ensureDirectory(final File dir) {
        if(dir != null) {
            boolean exists = dir.exists();
            if (!exists) exists = dir.mkdirs();
            return exists;
        }
        return false;
    }

    public static File getRootDir() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {// 高于 API 29 时使用应用专属外部目录
            // getExternalFilesDir can return null when shared storage is unavailable. new
            // File(null, name) then treats the name alone as a relative path.
            return AppContext.context.getExternalFilesDir(null);
        } else {
            final File root = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory(), "Diff");
            if(!root.exists()) root.mkdirs();
            return root;
        }
    }

    public static File getTempFile(final String name) {
        final File temp = new File(getTempDir(), name);
        return ensureDirectory(temp) ? temp : null;
    }

    public static String getMusicDir(Context context,boolean isShowLog) {
        File file = new File(getRootDir(),"music");
        // Uses mkdir, not mkdirs, so the root must already exist. On failure it returns null, and
        // logs the error only when isShowLog is set.
        if (!file.exists() && !file.mkdir()){
            if(isShowLog){
                AppLog.logError("SdStorageUtils","创建文件夹失败，请检查sd卡");
            }
            return null;
        }
        return file.getAbsolutePath();
    }

    public static File getImageDir() {
        final File image = new File(getRootDir(), "image");
        return ensureDirectory(image) ? image : null;
    }

    public static File getVideoDir() {
        final File image = new File(getRootDir(), "video");
        return ensureDirectory(image) ? image : null;
    }

    public static String getTempDir() {
        // The path is returned even if mkdirs failed; the failure is only logged, so callers find
        // out when they write.
        final String path = new File(getRootDir(),"temp").getAbsolutePath();
        final File dir = new File(path);
        if(!dir.exists()){
            if(!dir.mkdirs()){
                AppLog.logError("SdStorageUtils", "sd error");
            }
        }
        return path;
    }

    public static String getTempPath(String fileName){
        return new File(getTempDir(),fileName).getAbsolutePath();
    }

    public static String getHiddenTempDir() {
        String path = new File(getRootDir(),".temp").getAbsolutePath();
        File dir = new File(path);
        if(!dir.exists()){
            if(!dir.mkdirs()){
                AppLog.logError("SdStorageUtils", "sd error");
            }
        }
        return path;
    }

    public static String getHiddenTempPath(String fileName){
        return new File(getHiddenTempDir(),fileName).getAbsolutePath();
    }

    public static File getVideoCacheDir() {
        final File image = new File(getHiddenTempDir(), ".video_cache");
        return ensureDirectory(image) ? image : null;
    }

    public static File getChatDir(final Long chatId) {
        // The id is added to the name as text: chatId 42 gives "chat_42", and a null Long gives
        // "chat_null".
        final File chat = new File(getRootDir(), "chat_" + chatId);
        return ensureDirectory(chat) ? chat : null;
    }

    public static File getDataCacheDir() {
        final File data = new File(getRootDir(), ".data_cache");
        return ensureDirectory(data) ? data : null;
    }

    public static File getWebCacheDir() {
        final File image = new File(getRootDir(), ".web_cache");
        return ensureDirectory(image) ? image : null;
    }

    public static File getLogDir() {
        final File log = new File(getRootDir(), "SameLog");
        return ensureDirectory(log) ? log : null;
    }

    public static File getPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static String getEditVideoTempDir(){
        String path = new File(getHiddenTempDir(),"edit_video_temp").getAbsolutePath();
        File dir = new File(path);
        if(!dir.exists()){
            if(!dir.mkdirs()){
                AppLog.logError("SdStorageUtils", "sd error");
            }
        }
        return path;
    }

    public static String getEditVideoTempPath(String name){
        return new File(getEditVideoTempDir(),name).getAbsolutePath();
    }

    public static String getDcimPath(){
        // The brand test is an exact, case-sensitive match, and only that brand gets the Camera
        // subfolder. Both paths end with a slash.
        if (Build.BRAND.equals("Xiaomi")){
            return PrivacyProxyCall.Proxy.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";
        }else {
            return PrivacyProxyCall.Proxy.getExternalStorageDirectory().getPath()+"/DCIM/";
        }
    }
    public static File createImageFile(){
        // Only builds the File, named from the current time in milliseconds. Neither the file nor
        // the DCIM folder is created here, and two calls in the same millisecond get the same
        // name.
        String timeStamp = System.currentTimeMillis()+ "";
        return new File(getDcimPath(),timeStamp+".jpg");
    }

    /**
     * The folder downloaded media go into (the music folder under the external root, which is
     * the only root used); null when it cannot be created.
     */
    public static String getDownloadDir(Context context, boolean needExternal) {
        // Both parameters are ignored, and logging is always on.
        return getMusicDir(context, true);
    }
}
