/*
 * Records a video in parts while the record button is held, then merges the parts and opens a
 * preview. A press starts one part in a fixed video and audio file pair chosen by the part index
 * in progressView, and a release stops it. A RecordingStopTask then polls in the background until
 * both files have data and passes the result to onPartFinished, which adds the part's duration to
 * progressView. A timer stops recording once the total reaches maxDurationMs. The busy flag and
 * progressView's part index and total time are shared by the touch, click, task and merge paths.
 * onCreate must read the intent's posting config before it builds the UI and the camera
 * controller.
 */
package com.qualavan.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.grafika.AspectFrameLayout;
import com.android.grafika.CameraController;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelPostingConfigDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.ProgressView;
import com.qualavan.android.widget.SameViewPager;
import com.qualavan.android.widget.chart.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.adapter.BannerPagerAdapter;
import app.share.DialogUtils;
import app.share.LogUtils;
import app.share.NavUtils;
import app.share.PermissionRequester;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.ServerConfigUtils;
import app.share.ToastUtils2;
import app.share.VideoUtils;

import app.util.StorageUtils2;

/**
 * Serves as click listener for the close, next, delete, gallery and switch buttons and as touch
 * listener for the record button; progressView's part index and total time decide file names,
 * merge input, button visibility and the length limits.
 */
public class VideoRecordActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "VideoRecordActivity";
    private FrameLayout galleryLayout;
    private FrameLayout deleteLayout;
    private FrameLayout tipLayout;
    private ProgressView progressView;
    private TextView nextButton;
    private ImageView recordButton;
    private ImageView closeButton;
    private ImageView switchCameraButton;
    private TextView tipText;
    private PowerManager.WakeLock wakeLock;
    private ImageView deleteButton;
    private ImageView tipImage;
    /**
     * Set from the posting config in readConfig and handed to cameraController.setNeedCamera at
     * the end of onCreate.
     */
    private boolean initiallyFrontCamera = false;
    /**
     * 120000 ms by default; readConfig can lower it but caps it at two minutes, e.g. max_duration
     * 300 gives min(300000, 120000) = 120000.
     */
    private int maxDurationMs = 2 * 60 * 1000;
    /**
     * Any positive min_duration replaces this 1000 ms default with no cap; it is only enforced
     * when Next is tapped.
     */
    private int minDurationMs = 1 * 1000;
    /**
     * Passed to the preview as the sticker extra; "no_sticker" stands for a selected page that has
     * no URL.
     */
    private String stickerUrl = "no_sticker";

    private SameViewPager stickerPager;

    /**
     * Filter ids passed to cameraController.setFilter; the swipe handlers cycle through a subset
     * of these.
     */
    private final static int[] allFilters = {
            0,  // raw
            1   // mono
    };
    /**
     * Ids the fling gesture steps through; after readConfig it always holds at least one id, so
     * filters[0] in onCreate and the modulo in switchFilter have a non-empty array.
     */
    private int[] filters = allFilters;
    private ChannelPostingConfigDto postingConfig;
    /**
     * True from RecordingStopTask.onPreExecute until onPartFinished runs; while set, onRecordPress
     * refuses to start a new part.
     */
    private boolean busy = false;

    /**
     * Minimum finger travel, 10 dp in pixels, before a fling counts as a filter or camera change.
     */
    private static final int swipeThreshold = (int) Utils.convertDpToPixel(10);
    /**
     * Latest part check; stopRecording cancels the previous one before starting another.
     */
    private RecordingStopTask recordingTask = null;
    /**
     * Runs autoStopTask on the thread that created the activity, so stopRecording is called on the
     * UI thread.
     */
    private Handler handler = new Handler();
    private Runnable autoStopTask = null;
    private Dialog loadingDialog;
    private GestureDetector gestureDetector;
    private CameraController cameraController;
    /**
     * Only used to hide the minimum-duration tip three seconds after it is shown.
     */
    private final static Handler mainHandler = new Handler();

    /**
     * Every user of a part (startRecording, RecordingStopTask, mergeParts) derives file names from
     * the index alone, so they agree only when given the same index; index 2 gives
     * video-draft-part-2.mp4 and video-draft-part-2.m4a.
     */
    private static Pair<File, File> getPartFiles(int partIndex) {         //get the pair of std video and audio record files
        return new Pair<>(
                new File(StorageUtils2.getTempFile("video_record"), "video-draft-part-" + partIndex + ".mp4"),
                new File(StorageUtils2.getTempFile("video_record"), "video-draft-part-" + partIndex + ".m4a"));
    }

    /**
     * Returns null when recording may go ahead, otherwise the message to show; a non-empty server
     * message takes priority over the device check, and onCreate calls this before any layout is
     * set.
     */
    public static String checkRecordingSupport() {
        ServerConfigDto.AndroidConfigDto android2Config = ServerConfigUtils.getServerConfig().android_2;
        if (android2Config != null && !TextUtils.isEmpty(android2Config.no_video_capture_error)) {
            return android2Config.no_video_capture_error;
        }
        if (!VideoUtils.isDeviceSupported()) {
            return "抱歉，您的机型不支持视频拍摄";
        }
        return null;
    }

    /**
     * The remaining time is computed before the old timer is cancelled; with a 120000 ms limit and
     * 45000 ms already counted, the stop fires after 75000 ms. Passing false only cancels.
     */
    private void scheduleAutoStop(boolean sched) {                    // auto stop recording when maximum duration is reached
        long timeUpMs = maxDurationMs - progressView.getTotalTime();
        if (autoStopTask != null) {
            handler.removeCallbacks(autoStopTask);
            autoStopTask = null;
        }
        if (sched) {
            autoStopTask = new Runnable() {
                @Override
                public void run() {
                    // Stops with merge true, so reaching the limit can lead straight to mergeParts
                    // through onPartFinished.
                    stopRecording(true);
                    autoStopTask = null;
                }
            };
            handler.postDelayed(autoStopTask, timeUpMs);
        }
    }

    /**
     * Callers check first that no part is recording and busy is clear (onRecordPress); the files
     * come from the current part index, the same index stopRecording hands to its task.
     */
    private void startRecording() {                                      // initialize the cameraController and progress UI
        cameraController.startRecording(getPartFiles(progressView.getCurrentPartIndex()));
        scheduleAutoStop(true);
        progressView.setCurrentState(ProgressView.State.START);
        recordButton.setImageResource(R.drawable.video_pause);
        tipImage.setVisibility(View.GONE);
    }

    /**
     * Any pending auto-stop is cancelled even when nothing is recording; the merge flag travels
     * through the task to onPartFinished, and onPause passes false so leaving the screen never
     * merges.
     */
    private void stopRecording(boolean merge) {                         // stop the current part and check its files in the background
        scheduleAutoStop(false);
        if (!cameraController.isRecording()) {
            return;
        }

        // This duration is what the task checks against 1000 ms and what onPartFinished later adds
        // to progressView.
        final long duration = cameraController.getRecordingTime();
        cameraController.stopRecording();
        progressView.setCurrentState(ProgressView.State.PAUSE);
        recordButton.setImageResource(R.drawable.video_start);
        LogUtils.logInfo(TAG, "这一次录了: " + duration + "ms");



        // A cancelled AsyncTask skips onPostExecute, so only the newest part's result reaches
        // onPartFinished.
        if (recordingTask != null) {                                   // only one task would be executed
            recordingTask.cancel(true);
        }
        // The part index is fixed now, so the task polls the files of the part just stopped.
        recordingTask = new RecordingStopTask(this, (int) duration, merge, progressView.getCurrentPartIndex());
        recordingTask.execute();
    }

    /**
     * Static with a WeakReference so a pending check does not keep a finished activity alive;
     * every callback except doInBackground runs on the main thread.
     */
    private static class RecordingStopTask extends AsyncTask<Void, String, Boolean> {  //background thread waiting for the part files to be written
        final WeakReference<VideoRecordActivity> activityRef;
        final int durationMs;
        final boolean mergeWhenDone;
        final int partIndex;


        RecordingStopTask(VideoRecordActivity activity, int durationMs, boolean mergeWhenDone, int partIndex) {
            this.activityRef = new WeakReference<>(activity);
            this.durationMs = durationMs;
            this.mergeWhenDone = mergeWhenDone;
            this.partIndex = partIndex;
        }

        @Override
        protected Boolean doInBackground(Void... args) {           // 等待数据保存到磁盘 等最多1300ms
            // A zero or negative duration fails at once with no toast, sending onPartFinished into
            // its cleanup branch.
            if (durationMs <= 0) {
                return false;
            }

            int maxTryCount = 13;
            boolean videoPartComplete = false;
            boolean audioPartComplete = false;
            Pair<File, File> fs = getPartFiles(partIndex);

            // Both files must exist and exceed 50 bytes in the same pass; 13 tries with 100 ms
            // sleeps bound the wait.
            for (int i = 0; i < maxTryCount; i++) {
                videoPartComplete = fs.first.exists() && fs.first.length() > 50;   // get the if files exist tag
                audioPartComplete = fs.second.exists() && fs.second.length() > 50;
                if (videoPartComplete && audioPartComplete) {
                    break;
                }
                try {                                                              // wait for the files to be written
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    // Interruption, for instance from cancel(true), is only logged; the loop keeps
                    // polling until its tries run out.
                    LogUtils.reportError(TAG, "stopRecording.doInBackground", ex);
                }
            }

            // Under 1000 ms the short-recording message wins; otherwise a present audio file
            // blames video, and anything else, including both missing, blames audio. E.g. 1500 ms
            // with only the video file gives the audio message.
            if (!videoPartComplete || !audioPartComplete) {  // the record is not finished
                publishProgress(durationMs < 1000 ? "这段视频录的太短了"
                        : audioPartComplete ? "视频录制失败" : "音频录制失败");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean complete) {    //  hand the result back to the activity
            super.onPostExecute(complete);
            if (activityRef.get() != null) {
                handlePartResult(activityRef.get(), complete, mergeWhenDone, durationMs);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityRef.get() != null) {
                activityRef.get().busy = true;
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            ToastUtils2.show(SameApplication.getContext(), progress[0], Toast.LENGTH_SHORT);
        }
    }

    /**
     * On success the first tip is marked seen and the second once the part index is at least 1;
     * until that second flag is set the gallery tip image is shown. A failed part is not added and
     * the controller cleans up. busy is cleared in both cases.
     */
    private void onPartFinished(boolean complete, boolean merge, int duration) {  // operation strategy of the recordingTask result
        if (complete) {
            PreferencesUtils.getDefault().putBoolean("video_tip_shown_1", true);
            if (progressView.getCurrentPartIndex() >= 1) {
                PreferencesUtils.getDefault().putBoolean("video_tip_shown_2", true);
            }
            if (!PreferencesUtils.getDefault().getBoolean("video_tip_shown_2")) {
                tipImage.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.video_gallery_tip);
            }
            progressView.putProgressList(duration);
            updateGalleryVisibility();
        } else {
            cameraController.cleanup();
        }

        busy = false;
        // With a 120000 ms limit, merging starts once 119800 ms are recorded; a merge flag of
        // false never merges here.
        if (merge && progressView.getTotalTime() >= maxDurationMs - 200) {  //  merge the parts once the maximum duration is reached
            mergeParts();
        }
    }

    /**
     * Static bridge the static task uses to reach the private instance method.
     */
    private static void handlePartResult(VideoRecordActivity activity, boolean success, boolean merge, int durationMs) {
        activity.onPartFinished(success, merge, durationMs);
    }

    private void readConfig() {
        // Without a config the activity finishes and returns at once, since the code below reads
        // postingConfig.
        postingConfig = (ChannelPostingConfigDto) getIntent().getSerializableExtra("video_config");
        if (postingConfig != null) {
            // Config values are in seconds, e.g. max_duration 30 gives 30000 ms; zero or negative
            // keeps the default.
            if (postingConfig.max_duration > 0) {
                maxDurationMs = Math.min(postingConfig.max_duration * 1000, 2 * 60 * 1000);
            }
            if (postingConfig.min_duration > 0) {
                minDurationMs = postingConfig.min_duration * 1000;
            }
        } else {
            this.finish();
            return;
        }

        LogUtils.logInfo(TAG, "max duration = " + maxDurationMs + ", min duration = " + minDurationMs);

        initiallyFrontCamera = postingConfig.getInitiallyFrontCamera();

        // Empty keeps raw only, "*" in any case allows all, otherwise a comma list of raw and mono
        // is matched case-insensitively in order and unknown names are dropped, e.g.
        // "mono,raw,sepia" gives {1, 0}.
        if (StringUtils.isEmpty(postingConfig.filter)) {
            filters = new int[]{0};
        } else if (!"*".equalsIgnoreCase(postingConfig.filter)) {
            String[] filterNames = postingConfig.filter.split(",");
            List<Integer> filters = new ArrayList<>();
            for (String filterName : filterNames) {
                if ("raw".equalsIgnoreCase(filterName)) {
                    filters.add(0);
                } else if ("mono".equalsIgnoreCase(filterName)) {
                    filters.add(1);
                }
            }
            this.filters = new int[filters.size()];
            for (int i = 0; i < this.filters.length; i++) {
                this.filters[i] = filters.get(i);
            }

            // When no name matched, raw alone is used and a toast tells the user.
            if (this.filters == null || this.filters.length == 0) {
                this.filters = new int[]{0};
                ToastUtils2.show(this, "暂时不支持频道滤镜，使用原生滤镜吧", Toast.LENGTH_SHORT);
            }
        } else {
            this.filters = allFilters;
        }
    }

    /**
     * Reads postingConfig, so it must run after readConfig; allow_gallery 0 hides the gallery
     * entry in every state.
     */
    private void updateGalleryVisibility() {                // delete button once a part exists, gallery entry only before recording
        deleteLayout.setVisibility(progressView.getCurrentPartIndex() > 0 ? View.VISIBLE : View.GONE);

        if (postingConfig.allow_gallery != 0) {
            galleryLayout.setVisibility(progressView.getCurrentPartIndex() > 0 ? View.GONE : View.VISIBLE);
        } else {
            galleryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both request codes get the same handling in onActivityResult.
     */
    private static final int REQUEST_CODE_PREVIEW = 111;
    private static final int REQUEST_CODE_VIDEO_PICK = 112;

    /**
     * Does nothing with zero parts; parts whose video is missing or empty or whose audio is
     * missing are skipped with a toast and the merge goes on with the rest. The camera is paused
     * and a non-cancelable loading dialog replaces any old one.
     */
    private void mergeParts() {                     // merge the recorded parts into one mp4 file and open the preview
        if (progressView.getCurrentPartIndex() == 0) {
            return;
        }

        scheduleAutoStop(false);
        final List<Pair<File, File>> parts = new ArrayList<>();  //  pairs of the record std video/audio files
        for (int i = 0; i < progressView.getCurrentPartIndex(); ++i) {
            Pair<File, File> p = getPartFiles(i);
            if (p.first.exists() && p.first.length() > 0 && p.second.exists()) {
                parts.add(p);
                LogUtils.logDebug(TAG, p.first.getAbsolutePath() + " " + p.second.getAbsolutePath());
            } else {
                ToastUtils2.show(this, "糟糕，居然丢了一个文件", Toast.LENGTH_SHORT);
            }
        }
        DialogUtils.dismissSafely(loadingDialog);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.setCancelable(false);

        LogUtils.logInfo(TAG, "开始合并视频文件");
        LogUtils.logInfo(TAG, "视频总段数: " + progressView.getCurrentPartIndex());
        LogUtils.logInfo(TAG, "视频总长度: " + progressView.getTotalTime() / 1000.0 + "秒");

        final File outputFile = new File(StorageUtils2.getTempFile("video_record"), "video_record_final.mp4");

        cameraController.pause();  // 释放数据源

        VideoUtils.mergeVideosAsync(parts, postingConfig,
                ServerConfigUtils.getServerConfig().android_2,
                outputFile, new VideoUtils.ResultCallback() {
                    // A null file means failure: toast, resume the camera, dismiss the dialog and
                    // stay. A file with an error still opens the preview after the toast and
                    // camera resume; in that path the dialog is dismissed in onResume.
                    @Override
                    public void onComplete(File outputFile, String error) {
                        if (outputFile == null || error != null) {
                            if (TextUtils.isEmpty(error)) {
                                error = "未知视频处理错误";
                            }
                            ToastUtils2.show(SameApplication.instance, error, Toast.LENGTH_SHORT);
                            cameraController.resume();
                            if (outputFile == null) {
                                DialogUtils.dismissSafely(loadingDialog);
                                return;
                            }
                        }
                        NavUtils.startActivityForResult(
                                VideoRecordActivity.this,
                                REQUEST_CODE_PREVIEW,
                                NavUtils.createIntent(VideoRecordActivity.this, VideoPreviewActivity.class)
                                        .putExtra("video_path", outputFile.getAbsolutePath())
                                        .putExtra("video_record_at", System.currentTimeMillis())
                                        .putExtra("video_stricker_url", stickerUrl));
                    }
                });
    }

    /**
     * Only RESULT_OK from the preview or the gallery pick forwards data to the caller and closes;
     * any other result leaves the recorder open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_VIDEO_PICK:
            case REQUEST_CODE_PREVIEW:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * With no parts it closes at once; otherwise the first button closes the activity and the
     * second leaves recording as it is.
     */
    private void confirmAbandon() {         //  close the recording process
        if (progressView.getCurrentPartIndex() == 0) {
            finish();
            return;
        }
        DialogUtils.showDialog(this, "是否放弃本次录制？", null,
                new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return "放弃";
                    }

                    @Override
                    public int getStyle() {
                        return 2;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        finish();
                    }
                }, new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return "取消";
                    }

                    @Override
                    public void onClick(Dialog dialog) {

                    }
                }});
    }

    /**
     * Finds the current filter's position, falling back to 0 when it is not in the list, then
     * steps with wraparound; with {0, 1}, forward from 1 gives (1 + 1) % 2 = 0 and backward from 0
     * gives (0 - 1 + 2) % 2 = 1.
     */
    private void switchFilter(boolean forward) {
        int curIndex = 0;
        for (int i = 0; i < filters.length; ++i) {
            if (cameraController.getFilter() == filters[i]) {
                curIndex = i;
                break;
            }
        }
        int nextFilterIndex = 0;
        if (forward) {
            nextFilterIndex = (curIndex + 1) % filters.length;
        } else {
            nextFilterIndex = (curIndex - 1 + filters.length) % filters.length;
        }
        cameraController.setFilter(filters[nextFilterIndex]);
    }

    /**
     * Flips between front and back by negating the controller's current choice.
     */
    private void toggleCamera() {
        cameraController.setNeedCamera(!cameraController.isNeedFrontCamera());
    }

    /**
     * Must run after readConfig because the progress limits, gallery visibility and sticker list
     * all read the config; the tip rounds the minimum to whole seconds, e.g. 1500 ms shows 2.
     */
    @SuppressLint("StringFormatMatches")
    private void initUI() {                             //  initialize the UI of recording interface
        progressView = (ProgressView) findViewById(R.id.video_record_progress);

        progressView.setTotalTime(maxDurationMs);
        progressView.setMinTime(minDurationMs);

        closeButton = (ImageView) findViewById(R.id.video_close);
        closeButton.setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.video_next);
        nextButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.video_delete);
        deleteLayout = (FrameLayout) findViewById(R.id.video_delete_layout);
        deleteLayout.setOnClickListener(this);

        galleryLayout = (FrameLayout) findViewById(R.id.video_gallery_layout);
        galleryLayout.setOnClickListener(this);
        updateGalleryVisibility();

        recordButton = (ImageView) findViewById(R.id.video_record);
        recordButton.setOnTouchListener(this);

        tipImage = (ImageView) findViewById(R.id.video_tip);
        if (PreferencesUtils.getDefault().getBoolean("video_tip_shown_1")) {
            tipImage.setVisibility(View.GONE);
        } else {
            tipImage.setVisibility(View.VISIBLE);
        }
        tipImage.setImageResource(R.drawable.video_record_tip);

        tipLayout = (FrameLayout) findViewById(R.id.video_tip_layout);
        tipText = (TextView) findViewById(R.id.video_tip_text);
        tipText.setText(getString(R.string.min_duration_tip, Math.round(1.0f * minDurationMs / 1000)));

        // Without a front camera the switch button is never wired and switchCameraButton stays
        // null, though a vertical fling still calls toggleCamera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            switchCameraButton = (ImageView) findViewById(R.id.video_switch_camera);
            switchCameraButton.setOnClickListener(this);
            switchCameraButton.setVisibility(View.VISIBLE);
        }

        setupStickers();
    }

    /**
     * Hidden when the config has no stickers; otherwise each selected page sets stickerUrl from
     * its URL, with an empty URL mapped to "no_sticker", and the starting value is page 0's URL.
     */
    private void setupStickers() {
        stickerPager = (SameViewPager) findViewById(R.id.sticker_pager);
        if (postingConfig == null ||
                postingConfig.sticker_array == null ||
                postingConfig.sticker_array.size() < 1) {
            stickerPager.setVisibility(View.GONE);
            return;
        }

        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(this, postingConfig.sticker_array);
        stickerPager.setAdapter(bannerAdapter);
        stickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String url = ((BannerPagerAdapter) stickerPager.getAdapter()).getUrl(position);
                if (!TextUtils.isEmpty(url)) {
                    stickerUrl = url;
                } else {
                    stickerUrl = "no_sticker";
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        stickerPager.setVisibility(View.VISIBLE);

        stickerUrl = bannerAdapter.getUrl(0);
    }

    /**
     * Any recorded part turns back into the same abandon prompt as the close button.
     */
    @Override
    public void onBackPressed() {
        if (progressView.getCurrentPartIndex() > 0) {
            confirmAbandon();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Next first enforces the minimum, formatting it as whole minutes, whole seconds or one
     * decimal: 120000 gives 2 minutes, 90000 gives 90 seconds, 1500 gives 1.5 seconds; the tip
     * hides after 3000 ms.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_next) {
            if (progressView.getTotalTime() < minDurationMs) {
                String text = String.format("%.1f秒钟", minDurationMs / 1000.0f);
                if (minDurationMs % 60000 == 0) {
                    text = (minDurationMs / 60000) + "分钟";
                } else if (minDurationMs % 1000 == 0) {
                    text = (minDurationMs / 1000) + "秒钟";
                }
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText("至少录制" + text);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipLayout.setVisibility(View.GONE);
                    }
                }, 3000);
                return;
            }

            mergeParts();
        } else if (v.getId() == R.id.video_switch_camera) {
            toggleCamera();
        } else if (v.getId() == R.id.video_close) {
            confirmAbandon();
        } else if (v.getId() == R.id.video_delete_layout) {
            if (progressView.getCurrentPartIndex() == 0) {
                return;
            }
            if (progressView.isDeletingLastPart()) {
                progressView.reduceProgressList();
                updateGalleryVisibility();
                progressView.setDeletingLastPart(false);
                deleteButton.setImageResource(R.drawable.video_delete);
            } else {
                progressView.setDeletingLastPart(true);           // mark the last part for deletion
                deleteButton.setImageResource(R.drawable.video_delete_down);     // tip for deleting button
            }
        } else if (v.getId() == R.id.video_gallery_layout) {
            VideoPickActivity.startVideoPick(VideoRecordActivity.this,
                    REQUEST_CODE_VIDEO_PICK,
                    postingConfig);
        }
    }

    /**
     * Order matters: the support check runs before any layout, and readConfig must succeed before
     * initUI, the gesture detector and the controller are built; the permission callback only acts
     * on denial, by finishing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String errorMessage = VideoRecordActivity.checkRecordingSupport();
        if (errorMessage != null) {
            ToastUtils2.show(this, errorMessage, Toast.LENGTH_LONG);
            finish();
            return;
        }

        setContentView(R.layout.video_record_activity);

        PermissionRequester.request(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void result(boolean allow) {
                if (!allow) {
                    ToastUtils2.showError(VideoRecordActivity.this, "录制视频需要麦克风以及多媒体文件访问权限，请授权");
                    VideoRecordActivity.this.finish();
                }
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        readConfig();
        if (postingConfig == null) {
            return;
        }
        initUI();
        // Horizontal flings are tested first, so a diagonal fling with enough X travel changes
        // filter instead of camera; each direction also needs more than 100 px/s of speed.
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {    // translate the gesture on camera surface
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

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1.getX() - e2.getX() > swipeThreshold && Math.abs(velocityX) > 100) {
                    switchFilter(false);         // swipe left
                } else if (e2.getX() - e1.getX() > swipeThreshold && Math.abs(velocityX) > 100) {
                    switchFilter(true);          // swipe right
                } else if (Math.abs(e1.getY() - e2.getY()) > swipeThreshold && Math.abs(velocityY) > 100) {
                    toggleCamera();            // swipe up or down
                }
                return true;
            }
        });

        GLSurfaceView surfaceView = (GLSurfaceView) findViewById(R.id.video_surface);
        // Returns true so the surface consumes every touch and the detector sees the full gesture.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.logInfo(TAG, "onTouch");
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Created last, so any early return in onCreate leaves it null, which the lifecycle
        // methods check for.
        cameraController = new CameraController(surfaceView, ServerConfigUtils.getServerConfig().getVideoSettings(), 1.0f);
        cameraController.setFilter(filters[0]);
        cameraController.setNeedCamera(initiallyFrontCamera);
    }

    /**
     * The null checks cover the paths where onCreate finished before building the controller or
     * UI.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraController != null) {
            cameraController.destory();
        }
        if (progressView != null) {
            progressView.reset();
            scheduleAutoStop(false);
        }
    }

    /**
     * An ongoing part is stopped without merging, then the camera is paused and the screen lock
     * released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cameraController != null) {
            stopRecording(false);
            cameraController.pause();
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Dismisses the dialog left by mergeParts when returning from the preview, resumes the camera,
     * keeps the preview square and holds a bright-screen wake lock until onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DialogUtils.dismissSafely(loadingDialog);
        loadingDialog = null;
        if (cameraController != null) {
            cameraController.resume();
        }
        AspectFrameLayout aspectFrameLayout = (AspectFrameLayout) findViewById(R.id.video_view_container);
        aspectFrameLayout.setAspectRatio(1.0);

        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            wakeLock.acquire();
        }
    }

    /**
     * Within 200 ms of the limit any touch only stops recording, e.g. 119850 ms of a 120000 ms
     * limit; otherwise down starts a part, up stops it with merge, and true keeps the whole
     * gesture on the button.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {    // monitor the status of pressing & holding
        if (progressView.getTotalTime() > maxDurationMs - 200) {
            stopRecording(true);
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onRecordPress();
                break;
            case MotionEvent.ACTION_UP:
                stopRecording(true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A pending delete mark is cleared even when no part starts; an ongoing part is left alone and
     * a part still being checked blocks the start with a toast.
     */
    private void onRecordPress() {
        if (progressView.isDeletingLastPart()) {
            progressView.setDeletingLastPart(false);
            deleteButton.setImageResource(R.drawable.video_delete);
        }

        if (cameraController.isRecording()) {
            return;
        }

        if (busy) {
            ToastUtils2.show(this, "请等等，还在处理上一段视频中……", Toast.LENGTH_SHORT);
            return;
        }

        startRecording();
    }
}
