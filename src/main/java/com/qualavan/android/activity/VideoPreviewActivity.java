/*
 * Shows a recorded video file for review before it is handed back to the screen that launched it.
 * onCreate reads the path, record time and sticker URL from the launching intent, extracts one
 * frame as a JPEG preview, and wires up the views. If no frame can be read or written, the screen
 * closes without a result. Taps toggle playback, and a short delayed check keeps the play icon in
 * step with the player's state. Done returns the preview path, duration and sticker URL through
 * the same intent, while save copies the video into the video directory on a background task.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;

import app.cache.ImageLoaderHolder;

import java.io.File;
import java.io.IOException;

import app.share.FileUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.DialogUtils;
import app.share.ToastUtils2;

import app.util.StorageUtils2;

/**
 * 视频预览
 * */
public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoPreviewActivity";

    public TextView backButton;
    public VideoView videoView;
    public TextView doneButton;
    public String videoPath;
    /**
     * Millisecond timestamp, used only to name the copy made by the save button.
     */
    public long recordTime;
    public ImageView playButton;
    public ImageView saveButton;
    public NetworkImageView stickerImage;
    public String stickerUrl;

    public MediaMetadataRetriever retriever;
    public FrameLayout videoContainer;
    public ImageView thumbnailImage;
    /**
     * Preview JPEG written in onCreate and returned to the caller on done; its path is fixed, so
     * each run overwrites the previous one.
     */
    public File previewFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any old preview is removed first so that a stale image from an earlier run cannot remain
        // if extraction fails.
        previewFile = new File(StorageUtils2.getImageDir(), "video-draft-preview.jpeg"+ "1");
        if (previewFile.exists()) {
            previewFile.delete();
        }

        setContentView(R.layout.activity_video_preview);
        videoPath = getIntent().getStringExtra("video_path");
        // Falls back to the current time when the caller gives no record time.
        recordTime = getIntent().getLongExtra("video_record_at", System.currentTimeMillis());
        stickerUrl = getIntent().getStringExtra("video_stricker_url");
        // initUI must run before the thumbnail is set, because it is what binds thumbnailImage.
        initUI();

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        // Asks for the frame at 1 microsecond, the very start of the video; if OPTION_CLOSEST
        // yields null, the next sync frame at or after that time is tried instead.
        Bitmap thumbnail = retriever.getFrameAtTime(1 * 1, MediaMetadataRetriever.OPTION_CLOSEST);
        if (thumbnail == null) {
            thumbnail = retriever.getFrameAtTime(1 * 1, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        }
        if (thumbnail == null) {
            ToastUtils2.show(this, "视频生成出错", Toast.LENGTH_LONG);
            // Finishing without calling setResult leaves the caller with RESULT_CANCELED.
            finish();
            return;
        }
        boolean res = ImageUtils.saveJpegToFile(thumbnail, previewFile);
        if (!res) {
            ToastUtils2.show(this, "生成缩略图出错呀", Toast.LENGTH_LONG);
            finish();
            return;
        }
        thumbnailImage.setImageBitmap(thumbnail);

    }

    public final void initUI() {
        backButton = (TextView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnail_iv);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);
        videoView.seekTo(1);
        videoView.setOnClickListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtils.logInfo(TAG, "onCompletion");
                refreshPlayState();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtils.logInfo(TAG, "onPrepared");
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                LogUtils.logError(TAG, "onError " + what + " " + extra);
                refreshPlayState();
                // Returning true marks the error as handled, so the player neither shows its
                // default error dialog nor calls the completion listener.
                return true;
            }
        });
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call so the height is set only once; the
                // container becomes a square as wide as the screen, e.g. a 1080 px wide display
                // gives a 1080 px tall box.
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = getResources().getDisplayMetrics().widthPixels;
                videoContainer.getLayoutParams().height = width;
            }
        });
        playButton = (ImageView) findViewById(R.id.play_iv);
        playButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save_video_iv);
        saveButton.setOnClickListener(this);

        // Callers pass no_save as true to hide the save button.
        if (getIntent().getBooleanExtra("no_save", false)) {
            saveButton.setVisibility(View.GONE);
        }

        stickerImage = (NetworkImageView) findViewById(R.id.sticker_iv);
        // "no_sticker" is the sentinel for no sticker, the same value the done button writes back.
        if (!TextUtils.isEmpty(stickerUrl) && !stickerUrl.equals("no_sticker")) {
            stickerImage.setImageUrl(stickerUrl, ImageLoaderHolder.getInstance(SameApplication.getAppContext()).getImageLoader());
            stickerImage.setVisibility(View.VISIBLE);
        } else {
            stickerImage.setVisibility(View.GONE);
        }

        refreshPlayState();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.done_button: {
                // The launching intent is reused, so its original extras go back to the caller
                // along with the new ones.
                final Intent intent = getIntent();
                intent.putExtra("video_preview_image_path", previewFile.getAbsolutePath());
                intent.putExtra("video_duration", videoView.getDuration());
                // An empty sticker URL is normalised to the "no_sticker" sentinel, so the caller
                // always receives a non-empty value.
                if (TextUtils.isEmpty(stickerUrl)) {
                    stickerUrl = "no_sticker";
                }
                intent.putExtra("video_stricker_url", stickerUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;

            case R.id.video_view:
                // Toggles playback. Starting plays on from where the video was paused.
                if(videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                refreshPlayState();
                break;

            case R.id.play_iv:
                if(!videoView.isPlaying()) {
                    videoView.start();
                }

                // The thumbnail overlay is hidden 200 ms after playback starts, and nothing here
                // shows it again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailImage.setVisibility(View.INVISIBLE);
                        refreshPlayState();
                    }
                }, 200);
                // Both this refresh and the one inside the delayed task re-check the play icon a
                // further 50 ms later.
                refreshPlayState();
                break;

            case R.id.save_video_iv: {
                // save file
                final AsyncTask<String, Void, String> saveVideoTask  = new AsyncTask<String, Void, String>() {
                    public Dialog progressDialog;

                    @Override
                    public String doInBackground(String... params) {
                        // params hold the video path and the record time as a string, in the order
                        // passed to execute.
                        String path = params[0];
                        long recordTime = Long.parseLong(params[1]);

                        File src = null;
                        if (!TextUtils.isEmpty(path)) {
                            src = new File(path);
                        }
                        // Files are named <userId>_yyyy-MM-dd_HHmmss.mp4, so two saves of the same
                        // recording write to the same file.
                        File dest = new File(StorageUtils2.getVideoDir(), LocalUserInfoUtils.getLocalUser().getUserId() + "_" + StringUtils.formatDate(recordTime, "yyyy-MM-dd_HHmmss") + ".mp4");
                        // Null is returned for an empty path, a missing source or a failed copy;
                        // onPostExecute treats every one of these as a failure.
                        if (src != null && src.exists()) {
                            try {
                                FileUtils.copyFile(src, dest);
                            } catch (IOException e) {
                                LogUtils.reportError(TAG, "onClick R.id.save_video_iv FileUtils.copyFile", e);
                                return null;
                            }
                            return dest.getAbsolutePath();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(String s) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            DialogUtils.dismissSafely(progressDialog);
                        }
                        if(!TextUtils.isEmpty(s)) {
                            // The media scanner broadcast makes the copied file visible to gallery
                            // apps.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUtils.getFileUri(new File(s))));
                            ToastUtils2.show(VideoPreviewActivity.this, "已保存到\"" + s +"\"目录下", Toast.LENGTH_LONG);
                        }else {
                            ToastUtils2.show(VideoPreviewActivity.this, "保存到相册失败", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        // onPreExecute runs on the UI thread before the copy starts, so the
                        // loading dialog stays up while doInBackground works.
                        progressDialog = DialogUtils.showLoading(VideoPreviewActivity.this);
                    }
                };
                // The record time travels as a string because every parameter of this task is a
                // String.
                saveVideoTask.execute(videoPath, String.valueOf(recordTime));
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Frees the retriever's native resources once the screen is destroyed.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the current position, so a later start resumes from there.
        videoView.pause();
        refreshPlayState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPlayState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only while the video is still playing; onPause has usually paused it already.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void refreshPlayState() {
        // The Handler uses the calling thread's looper, here the main thread, and the icon is
        // updated 50 ms after the call rather than at once, so isPlaying is read after the start
        // or pause has been issued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }

    /**
     * The play icon is visible exactly when the video is not playing; nothing happens before
     * videoView is bound.
     */
    public void updatePlayButton() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
