/*
 * Plays a video from the URL extra in a VideoView with the standard media controls, and closes at
 * once when the URL is missing or empty. Playback is paused whenever the screen is paused.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.qualavan.android.R;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;

/**
 * Plays the recorded video of a catch, given by the "video_url" extra.
 */
public class ScratchVideoActivity extends WwjTitleBarAppActivity {

    private VideoView videoView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getIntent().getStringExtra("video_url");
        if (StringUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        // The view is looked up only after the URL check, so videoView stays null when the screen
        // closes early, and onPause allows for that.
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }
}
