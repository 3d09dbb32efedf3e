/*
 * Reads video files through MediaMetadataRetriever to produce a thumbnail frame, a saved snapshot
 * path or the duration in seconds. Each method opens its own retriever and releases it in a
 * finally block, so a failure in setDataSource still frees it and the exception goes to the
 * caller.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class VideoUtil {
    /**
     * Returns null when the file is missing or no frame could be decoded. The argument 1000 to
     * getFrameAtTime is in microseconds, so it requests the frame at 1 ms.
     */
    public static Bitmap getVedioThumbnail(String filePath){
        File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            L.e("VideoUtil", "视频文件不存在");
            return null;
        }
        Bitmap bitmap = null;
        //创建MediaMetadataRetriever对象
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            //设置数据源为该文件对象指定的绝对路径
            mRetriever.setDataSource(videoFile.getAbsolutePath());
            //获得视频1毫秒处的帧
            bitmap = mRetriever.getFrameAtTime(1000);
        } finally {
            // Release errors are swallowed so they cannot hide the result or the original
            // exception.
            try { mRetriever.release(); } catch (Exception ignored) { }
        }
        return bitmap;
    }

    public static String getVideoSnapshotPath(String filePath){
        // The thumbnail, which may be null, is passed straight to BitmapSaveUtils.saveBitmap, and
        // its result is returned.
        Bitmap bitmap = getVedioThumbnail(filePath);
        return BitmapSaveUtils.saveBitmap(bitmap, "");
    }

    public static Integer getVedioTotalTime(String filePath) {
        File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            L.e("视频文件不存在");
            return null;
        }
        //创建MediaMetadataRetriever对象
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            //设置数据源为该文件对象指定的绝对路径
            mRetriever.setDataSource(videoFile.getAbsolutePath());
            // The duration metadata is a millisecond string; integer division turns it into whole
            // seconds, so "65432" becomes 65. A missing key gives null, and a non-numeric value
            // throws NumberFormatException.
            String time = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time == null) {
                return null;
            }
            return (Integer.valueOf(time)) / 1000;
        } finally {
            try { mRetriever.release(); } catch (Exception ignored) { }
        }
    }
}
