/*
 * Plays the video at a path passed as "urlPath" full screen, with a system MediaController and a
 * long press that offers to copy the file into the pictures directory. onCreate sets the window
 * flags, inflates the layout, then calls readIntentExtras before initPlayer, because initPlayer
 * needs videoPath to start playback and attach a GestureDetector to the view's touches. onPause
 * records the playback position and stops the player, and onResume seeks back to that position
 * once. The MediaPlayer listener methods exist but do nothing.
 */
package com.qualavan.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.blankj.utilcode.util.ToastUtils;
import com.qualavan.android.R;

import java.io.File;

import app.share.DialogUtils;

import app.util.StorageUtils2;


/**
 * 视频播放页
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Receives every touch on the video view; of its gestures, only a long press triggers an
     * action.
     */
    public GestureDetector gestureHelper;
    public VideoView videoView;

    public String videoPath;
    public MediaController mediaController; //视频控制

    /**
     * -1 marks that no position is stored; onResume seeks only when the value is 0 or more, then
     * resets it.
     */
    public int savedPosition = -1; //暂停时记录的播放进度

    /**
     * 进入
     */
    public static void start(Context context, String urlPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("urlPath", urlPath);
        context.startActivity(intent);
    }

    public final void readIntentExtras() {
        videoPath = getIntent().getStringExtra("urlPath");
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initPlayer() {
        // A missing or empty path asks the activity to close.
        if (TextUtils.isEmpty(videoPath))
            finish();
        hideActionBar();
        videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);
        mediaController = new MediaController(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        //给videoView添加一个MediaController
        videoView.setMediaController(mediaController);
        videoView.start();

        // The other gesture callbacks return false so they consume nothing.
        gestureHelper = new GestureDetector(VideoPlayActivity.this,  new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                showSaveDialog();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector does not consume a touch, onTouch returns false and the
                // VideoView's own touch handling, which toggles the MediaController, still runs.
                return gestureHelper.onTouchEvent(event);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //加入标志位
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //加入标志位
        setContentView(R.layout.activity_video_play);
        readIntentExtras();
        // Must follow readIntentExtras, since initPlayer reads videoPath.
        initPlayer();
    }

    @Override
    public void onDestroy() {
        // The views are cleared here; onPause runs before onDestroy, and its null check covers any
        // later call.
        mediaController = null;
        videoView = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            //VideoView提供了方法供我们获取当前的进度
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();

        }
        super.onPause();

    }

    @Override
    public void onResume() {
        // On the first resume savedPosition is still -1, so the initial start is not followed by a
        // seek.
        if (savedPosition >= 0) {
            //跳回之前记录的进度
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
        super.onResume();

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {

    }

    @Override
    public void onPrepared(MediaPlayer arg0) {

    }


    /**
     * 保存视频的dialog
     */
    public final void showSaveDialog() {
        // The dialog's save button runs saveVideo when clicked.
        DialogUtils.showDialog(this, "确定要保存视频吗？", null, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return VideoPlayActivity.this.getString(R.string.save_image);
            }

            @Override
            public int getStyle() {
                return 2;
            }

            @Override
            public void onClick(Dialog dialog) {
                saveVideo();
            }
        }, null});
    }

    /**
     * 保存视频
     */
    public final void saveVideo() {
        // The file keeps its own name in the pictures directory, and success requires both that
        // the source exists and that the copy reports true.
        File file = new File(videoPath);
        boolean success = file.exists() && com.blankj.utilcode.util.FileUtils.copy(file, new File(StorageUtils2.getPicturesDir(), file.getName()));
        ToastUtils.showShort(success ? "保存成功" : "保存失败");
    }

}
