/*
 * Groups media files into picker folders. It builds an all-media folder sorted newest first, an
 * all-videos folder, and one folder per image bucket id. All of them are collected in a map keyed
 * by folder id and returned as a list. The image-only and video-only variants call the same
 * builder with the other list null.
 */
package app.media2;

import android.content.Context;

import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.bean.MediaFolder;

import resources.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderBuilder {

    public static List<MediaFolder> buildFolders(Context context, ArrayList<MediaFile> images, ArrayList<MediaFile> videos) {
        // Folder ids are keys; -1 and -2 are reserved for the two synthetic folders.
        Map<Integer, MediaFolder> hashMap = new HashMap<>();
        ArrayList<MediaFile> allFiles = new ArrayList<>();
        if (images != null) {
            allFiles.addAll(images);
        }
        if (videos != null) {
            allFiles.addAll(videos);
        }
        // 时间戳进行排序，时间戳大的在前
        Collections.sort(allFiles, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile first, MediaFile second) {
                if (first.getDateToken() > second.getDateToken()) {
                    return -1;
                }
                if (first.getDateToken() < second.getDateToken()) {
                    return 1;
                }
                return 0;
            }
        });
        // 增加 所有内容 【根目录】
        if (!allFiles.isEmpty()) {
            // The cover path is the newest file's, because allFiles was just sorted.
            MediaFolder folder = new MediaFolder(-1, context.getString(StringRes.all_media), allFiles.get(0).getPath(), allFiles);
            hashMap.put(-1, folder);
        }
        // 增加 所有视频 【根目录】
        if (videos != null && !videos.isEmpty()) {
            // The video list is used as given, unsorted, so its cover is the first video in input
            // order.
            MediaFolder folder = new MediaFolder(-2, context.getString(StringRes.all_video), videos.get(0).getPath(), videos);
            hashMap.put(-2, folder);
        }
        if (images != null && !images.isEmpty()) {
            // Only images get per-bucket folders; videos appear only in the two synthetic folders.
            // The first image seen for a bucket supplies that folder's name and cover path.
            for (int i = 0, size = images.size(); i < size; i++) {
                MediaFile mediaFile = images.get(i);
                int fid = mediaFile.getFolderId();
                MediaFolder parent = hashMap.get(fid);
                if (parent == null) {
                    parent = new MediaFolder(fid, mediaFile.getFolderName(), mediaFile.getPath(), new ArrayList<MediaFile>());
                }
                ArrayList<MediaFile> listFile = parent.getMediaFileList();
                listFile.add(mediaFile);
                parent.setMediaFileList(listFile);
                hashMap.put(fid, parent);
            }
        }
        List<MediaFolder> folders = new ArrayList<>();
        // HashMap iteration order is unspecified, so the returned list does not necessarily start
        // with the all-media folder.
        for (Integer id : hashMap.keySet()) {
            folders.add(hashMap.get(id));
        }
        return folders;
    }

    // 生成图片目录结构
    public static List<MediaFolder> buildImageFolders(Context context, ArrayList<MediaFile> mediaFiles) {
        return buildFolders(context, mediaFiles, null);
    }

    // 生成视频目录结构
    public static List<MediaFolder> buildVideoFolders(Context context, ArrayList<MediaFile> mediaFiles) {
        return buildFolders(context, null, mediaFiles);
    }

}
