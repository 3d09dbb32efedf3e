/*
 * Lets the user pick a video from the gallery, checks it against a channel's posting limits, and
 * hands a copy to a preview screen. startVideoPick first consults the server config and may refuse
 * with a toast; otherwise it launches this activity from a fragment or activity, passing the
 * channel config as "video_config". onCreate reads that config and opens the system picker, and
 * onActivityResult sends the picked URI to processPickedVideo. That method resolves a file path,
 * copies the file to a temp location, enforces size and duration limits, then opens
 * VideoPreviewActivity, whose OK result is passed back to the caller. A non-OK result or a failed
 * step finishes the activity.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelPostingConfigDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.utils.StringUtils;
import com.yl.lib.privacy_proxy.PrivacyProxyResolver;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import com.qualavan.android.utils.FileUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.NavUtils;
import com.qualavan.android.utils.ServerConfigUtils;
import app.share.ToastUtils2;

import app.util.StorageUtils2;

/**
 * 选择视频
 */
public class VideoPickActivity extends AppCompatActivity {
    public static final String TAG = "VideoPickActivity";
    /**
     * Set in onCreate from the "video_config" extra; allow_gallery, max_file_size, min_duration
     * and max_duration are read from it, and a value of 0 turns the matching check off.
     */
    public ChannelPostingConfigDto channelConfig;


    /**
     * 不允许选择视频时返回提示文字，允许时返回 null
     */
    public static String getNoVideoPickError() {
        // Only a non-empty no_video_pick_error counts as a refusal; a missing android_2 section or
        // empty text allows picking.
        final ServerConfigDto.AndroidConfigDto androidConfig = ServerConfigUtils.getServerConfig().android_2;
        if (androidConfig != null && !TextUtils.isEmpty(androidConfig.no_video_pick_error)) {
            return androidConfig.no_video_pick_error;
        } else {
            return null;
        }
    }

    public static void startVideoPick(Object src, int requestCode, ChannelPostingConfigDto channelConfig) {
        // 不允许创建视频？
        String noVideoError = getNoVideoPickError();
        if (noVideoError != null) {
            ToastUtils2.show(SameApplication.instance, noVideoError, Toast.LENGTH_SHORT);
            return;
        }

        Fragment fragment = null;
        FragmentActivity activity = null;

        // Fragment is checked first so the pick is started on the fragment's behalf, with its host
        // activity used to build the intent; any other source type throws an Error.
        if (src instanceof Fragment) {
            fragment = (Fragment) src;
            activity = fragment.getActivity();
        } else if (src instanceof AppCompatActivity) {
            activity = (AppCompatActivity) src;
        } else {
            throw new Error("not activity/fragment");
        }
        if ( fragment != null){
            // Both branches attach the same "video_config" extra and differ only in which
            // component starts the activity for result.
            NavUtils.startFragmentForResult(fragment, requestCode, NavUtils.createIntent(activity, com.qualavan.android.activity.VideoPickActivity.class).putExtra("video_config", channelConfig));
        }else {
            NavUtils.startActivityForResult(activity, requestCode, NavUtils.createIntent(activity, com.qualavan.android.activity.VideoPickActivity.class).putExtra("video_config", channelConfig));
        }
    }

    /**
     * 112 and 0x6F (111) are distinct so onActivityResult can tell the picker from the preview;
     * both fields are non-final, so a new value here also changes that routing.
     */
    public static int REQUEST_PICK_VIDEO = 112;
    public static int REQUEST_PREVIEW_VIDEO = 0x6F;

    public void pickVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from either the picker or the preview closes this screen without setResult, so
        // the caller receives the default canceled result.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == REQUEST_PREVIEW_VIDEO) {
            // The preview's result data is passed back unchanged to whoever started this activity.
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_PICK_VIDEO) {
            if (data == null || data.getData() == null) {
                finish();
                return;
            }
            Uri uri = data.getData();
            // A runtime failure during processing, such as a missing duration or an unreadable
            // source, is caught here, shown as a damaged-video toast, reported, and the screen
            // closes.
            try {
                processPickedVideo(uri);
            } catch (Exception e) {
                ToastUtils2.show(this, "这个视频似乎损坏了", Toast.LENGTH_SHORT);
                LogUtils.reportError(TAG, "chooseUri", e);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelConfig = (ChannelPostingConfigDto) getIntent().getSerializableExtra("video_config");
        //不允许从相册选择
        if (channelConfig.allow_gallery == 0) {
            ToastUtils2.show(this, "该频道不允许从相册选", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        pickVideoFromGallery();
    }

    public void processPickedVideo(Uri uri) {
        LogUtils.logDebug(TAG, "chooseUri:" + (uri != null ? uri.toString() : "null"));

        if (uri == null || uri.getScheme() == null) {
            ToastUtils2.show(this, "选择视频失败", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        String path = null;
        int createdAt = 0;
        int addedAt = 0;
        long videoSize = 0;
        // For file URIs the path is the decoded URI path; the size is read from the file only if
        // it exists, otherwise it stays 0.
        if (uri.getScheme().equals("file")) {
            String p = uri.getEncodedPath();
            if (p != null) {
                path = Uri.decode(p);
                File file = new File(p);
                if (file.exists()) {
                    videoSize = file.length();
                }
            }
        } else {
            // Other schemes are resolved through ImageUtils first; only an empty result falls back
            // to a MediaStore query for path, date taken, date added and size.
            path = ImageUtils.getFilePath(uri);
            // 取不到路径时，从 MediaStore 查询
            if (StringUtils.isEmpty(path)) {
                String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE};
                Cursor cursor = PrivacyProxyResolver.Proxy.query(getContentResolver(), uri, projection, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    ToastUtils2.show(this, "选择视频失败", Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                // Each column index is looked up by name from the projection entry, so the order
                // of the array only has to match the indices used here.
                int column = cursor.getColumnIndex(projection[0]);
                path = cursor.getString(column);

                column = cursor.getColumnIndex(projection[1]);
                createdAt = cursor.getInt(column);

                column = cursor.getColumnIndex(projection[2]);
                addedAt = cursor.getInt(column);

                column = cursor.getColumnIndex(projection[3]);
                videoSize = cursor.getLong(column);

                cursor.close();
            }
        }

        if(StringUtils.isEmpty(path)) {
            ToastUtils2.show(this, "选择视频失败", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // createdAt is treated as seconds, hence the factor of 1000 for Date.
        LogUtils.logInfo(TAG, "picked: " + uri.toString() + " " + videoSize + " " + path + " " + new Date(1000L * createdAt));

        // 没有拍摄时间时，依次使用添加时间、当前时间
        if (createdAt == 0) {
            createdAt = addedAt;
        }
        if (createdAt == 0) {
            createdAt = (int) (System.currentTimeMillis() / 1000);
        }

        File downloadDir = StorageUtils2.getTempFile("video_record");
        if (downloadDir == null) {
            // 存储设备不可用
            ToastUtils2.showRes(this, R.string.sdcard_not_mounted_error);
            return;
        }
        // The copy always has the same name, so each pick replaces the previous one, and any old
        // copy is deleted first.
        File newFile = new File(downloadDir.getAbsolutePath() + "/selected_video.mp4");
        if (newFile.exists()) {
            newFile.delete();
        }

        // 复制文件
        try {
            // The copy is made before the size and duration checks, so a rejected video still
            // leaves selected_video.mp4 in the temp directory.
            FileUtils.copyFile(new File(path), newFile);
        } catch (IOException e) {
            // A failed copy is logged and closes the screen.
            LogUtils.reportError(TAG, "copyFile", e);
            ToastUtils2.show(this, "选择视频失败", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // 文件大小
        int max_file_size = channelConfig.max_file_size;
        // A limit of 0 means no limit, and an unknown size of 0 always passes; with max_file_size
        // 10485760, a 12000000-byte video is rejected.
        if (max_file_size != 0 && videoSize > max_file_size) {
            ToastUtils2.show(this, String.format("视频太大了，不能超过%s（你的视频大小：%s）", StringUtils.formatSize(max_file_size), StringUtils.formatSize((int) videoSize)), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Metadata is read from the original path, not from the copy.
        retriever.setDataSource(path);

        // 长度
        String duration_s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration is in milliseconds while the limits are in seconds; with max_duration 60,
        // the bound is 60000, so a 61500 ms video is rejected. A null duration makes parseLong
        // throw, which onActivityResult catches.
        long duration = Long.parseLong(duration_s);
        if (channelConfig.max_duration != 0 && duration > channelConfig.max_duration * 1000) {
            ToastUtils2.show(this, String.format("视频太长了，不能超过%d秒", channelConfig.max_duration), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // The same rule applies to the lower bound: min_duration 3 rejects anything under 3000 ms.
        if (channelConfig.min_duration != 0 && duration < channelConfig.min_duration * 1000) {
            ToastUtils2.show(this, String.format("视频太短了，不能短于%d秒", channelConfig.min_duration), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // The preview gets the copy's path, "no_save" set to true, and the record time converted
        // to milliseconds; its result returns under REQUEST_PREVIEW_VIDEO.
        NavUtils.startActivityForResult(this, REQUEST_PREVIEW_VIDEO, NavUtils.createIntent(this, VideoPreviewActivity.class)
                .putExtra("video_path", newFile.getAbsolutePath())
                .putExtra("no_save", true)
                .putExtra("video_record_at", ((long) createdAt) * 1000));
    }
}
