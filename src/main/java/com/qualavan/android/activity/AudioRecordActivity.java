/*
 * Records microphone audio into a temporary file while drawing a live waveform and elapsed time,
 * then hands the caller the audio path, a JSON waveform file and JSON metadata. onCreate reads the
 * minimum and maximum durations from the intent, requests permissions, creates the recorder and
 * only then builds the UI, because the UI reads the recorder's sampling rate. The activity is the
 * recorder's buffer listener: each buffer is reduced to an RMS level and posted with runOnUiThread
 * to the visualizer, which keeps the total recorded time. That total is the shared clock for the
 * minimum check on save, the maximum cut-off and the time label. Touching the record button
 * starts, pauses or resumes recording, and saveRecording stops everything before it builds the
 * result.
 */
package com.qualavan.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.SenseAudioMetaDto;
import com.qualavan.android.bean.SenseAudioWaveformDto;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.AudioRecordVisualizerView;

import app.media.MediaPlayerController;
import app.share.DialogUtils;
import app.share.FileUtils;
import app.share.GsonUtil;
import app.share.LogUtils;
import app.share.PermissionHelper;
import app.share.ToastUtils2;
import app.util.NotificationUtils;
import app.util.StorageUtils2;

import app.share.AudioRecorder;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.IOException;

public class AudioRecordActivity extends BaseActivity implements View.OnTouchListener, AudioRecorder.OnBufferReadListener {

    /**
     * Tag passed to every LogUtils call in this class.
     */
    public static String logTag = AudioRecordActivity.class.getSimpleName();

    public AudioRecorder recorder; // 音频录制器
    public AudioRecordVisualizerView visualizerView;   // 音频波形视图
    public TextView timeText;  // 显示时间的TextView

    public LinearLayout backLayout; // 返回按钮布局
    public ImageView recordButton; // 录制按钮
    public ImageView playButton; // 播放按钮
    public TextView saveText; // 保存录音的按钮文本
    public TextView maxDurationText; // 最长录音时间

    public File audioFile; // 保存录音的文件
    /**
     * Default of 600000 ms; onCreate replaces it with the intent's "max_duration" seconds times
     * 1000.
     */
    public int maxDuration = 600 * 1000; // 最长录音时间10min，以毫秒为单位

    // 最短录音时间
    public int minDuration = 1000;


    /**
     * 计算均方根.
     *
     * @return double
     */
    public final double calculateRms(short[] buf, int length) {
        // calculateRms sums squared samples in a long. A single square fits in an int (32768² =
        // 1073741824), but the sum over a whole buffer can pass the int range.
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (buf[i] * buf[i]);
        }

        // The mean square is taken with long division before the cast, so its fraction is dropped.
        // Example: samples {3, 4} with length 2 give sum 25, then 25 / 2 = 12, and sqrt(12) ≈ 3.46
        // is divided by the recorder's maximum amplitude to scale it. A length of 0 returns 0
        // instead of dividing by zero.
        return length > 0 ? Math.sqrt(Math.abs((double) (sum / length))) / recorder.getMaxAmplitude() : 0;
    }

    public void saveRecording() {
        // Too-short recordings are refused with a toast showing whole seconds; the default
        // minDuration of 1000 shows 1.
        if (visualizerView.getTotalRecordedTime() < minDuration) { // 判断时间
            ToastUtils2.showToast(getActivity(), String.format("录音最短时间是%d秒哦", minDuration / 1000), Toast.LENGTH_SHORT);
            return;
        }

        // Playback and recording are stopped before the waveform is read, so no further buffers
        // are appended while it is serialised.
        if (visualizerView.isPlaying()) {
            visualizerView.stopAudio();
        }

        if (recorder.isRecording()) {
            recorder.stopRecording();
            recorder.setOnBufferReadListener(null);
            visualizerView.setIsRecording(false);
        }

        Intent intent = new Intent();
        intent.putExtra("audio_path", audioFile.getAbsolutePath());
        double sampleRate;
        // The waveform sample rate is picked by length: under 60 s gives 0.1, under 240 s gives
        // 0.2, under 480 s gives 0.4, and anything longer gives 0.8. For example, a 300000 ms
        // recording gets 0.4. The same value is passed to getWaveformSamples and stored in the
        // metadata.
        if (visualizerView.getTotalRecordedTime() < 60 * 1000) {
            sampleRate = 0.1;
        } else if (visualizerView.getTotalRecordedTime() < (4 * 60 * 1000)) {
            sampleRate = 0.2;
        } else if (visualizerView.getTotalRecordedTime() < (8 * 60 * 1000)) {
            sampleRate = 0.4;
        } else {
            sampleRate = 0.8;
        }

        try {
            SenseAudioWaveformDto waveformDto = new SenseAudioWaveformDto();
            waveformDto.samples = visualizerView.getWaveformSamples(sampleRate);

            // createTempFile puts the waveform JSON in the default temp directory. Any IOException
            // here cancels the whole result and finishes the activity.
            File waveformFile = File.createTempFile("current", "waveform");
            FileUtils.writeToFile(waveformFile, GsonUtil.getGson().toJson(waveformDto, SenseAudioWaveformDto.class));

            intent.putExtra("waveform", waveformFile.getAbsolutePath());

        } catch (IOException e) {
            LogUtils.reportError(logTag, "error writing waveform file", e);
            ToastUtils2.showToast(this, "录音出错，可能是没有空间了", Toast.LENGTH_LONG);
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }

        SenseAudioMetaDto metaDto = new SenseAudioMetaDto();
        // Duration is converted from milliseconds to seconds as a double, for example 65432 ms
        // gives 65.432. record_dt is the current epoch time in seconds.
        metaDto.duration = visualizerView.getTotalRecordedTime() / 1000.0;
        metaDto.sample_rate = sampleRate;
        metaDto.record_dt = System.currentTimeMillis() / 1000.0;

        intent.putExtra("meta", GsonUtil.getGson().toJson(metaDto, SenseAudioMetaDto.class));
        // "record_at" carries the same epoch-seconds double as the metadata's record_dt.
        intent.putExtra("record_at", metaDto.record_dt);

        this.setResult(RESULT_OK, intent);
        this.finish();

    }

    public final void initRecorder() {

        // Without an external cache directory the activity finishes before recorder is assigned.
        // onCreate then skips initUI, and onPause skips the recorder when it is null.
        if (this.getExternalCacheDir() == null) {
            ToastUtils2.showToast(this, "未发现外部存储设备，无法生成录音文件", Toast.LENGTH_SHORT);
            this.setResult(RESULT_CANCELED);
            this.finish();
            return;
        }

        LogUtils.logDebug(logTag, "initRecorder");
        // The file name includes the current milliseconds, which makes each session's file
        // distinct. It is placed in the directory that StorageUtils2 returns for "audio_record".
        audioFile = new File(
                StorageUtils2.getTempFile("audio_record"),
                String.format("same_audio_%s_.mp3", System.currentTimeMillis()));


        recorder = new AudioRecorder(audioFile);
        // Registering the listener here means buffer callbacks are wired before any start call.
        recorder.setOnBufferReadListener(this);
    }

    /**
     * 更新播放按钮的状态
     *
     * @param play 是否正在播放
     */
    public final void updatePlayButtonIcon(boolean play) {
        LogUtils.logDebug(logTag, "updatePlayButtonIcon:" + play);
        // true shows the stop icon for a running playback, and false shows the play icon.
        if (play) {

            playButton.setImageResource(R.mipmap.stop_play);
        } else {

            playButton.setImageResource(R.mipmap.play_icon);
        }
    }

    // 暂停录音
    public final void pauseRecording() {
        // pauseRecording detaches the buffer listener so that no waveform data or time updates
        // arrive while paused. The keep-screen-on flag is left to onPause and stopRecording to
        // clear.
        LogUtils.logDebug(logTag, "pauseRecording: ");
        recordButton.setImageResource(R.mipmap.ic_record_pause);
        recorder.pauseRecording();
        recorder.setOnBufferReadListener(null);
        visualizerView.setIsRecording(false);
    }

    // 恢复录音
    public final void resumeRecording() {
        LogUtils.logDebug(logTag, "resumeRecording: ");
        recordButton.setImageResource(R.mipmap.recording);
        recorder.resumeRecording();
        // The listener is re-attached so the waveform and time label continue from where the pause
        // left them.
        recorder.setOnBufferReadListener(this);
        visualizerView.setIsRecording(true);
        ToastUtils2.showToast(this, "继续录音", Toast.LENGTH_SHORT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 开始录音
     */
    public final void startRecording() {
        // startRecording shows an error toast and returns early if the recorder throws. Only on
        // success does it switch the visualizer, the icons and the save text colour into the
        // recording state and hide the maximum-duration hint.
        LogUtils.logDebug(logTag, "startRecording");
        try {
            // If startRecording throws, an error is shown and the UI below does not switch into
            // the recording state.
            recorder.startRecording();

            recorder.setOnBufferReadListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils2.showToast(getActivity(), "启动录音失败...", Toast.LENGTH_SHORT);
            LogUtils.reportError(logTag, "startRecording() exception: " + e.getMessage(), e);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showToast(getActivity(), "启动录音失败...", Toast.LENGTH_SHORT);
            LogUtils.reportError(logTag, "startRecording() exception: " + e.getMessage(), e);
            return;
        }
        visualizerView.setIsRecording(true);
        ToastUtils2.showToast(this, "启动录音", Toast.LENGTH_SHORT);
        saveText.setTextColor(getResources().getColor(R.color.textBlack));
        playButton.setImageResource(R.mipmap.play_icon);
        recordButton.setImageResource(R.mipmap.recording);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        maxDurationText.setVisibility(View.GONE);
    }

    // 停止录音
    public final void stopRecording() {
        // stopRecording is called from onDestroy and from the discard dialog. Besides stopping the
        // recorder, it stops playback, clears the waveform and resets the time label and the
        // icons.
        LogUtils.logDebug(logTag, "stopRecording: ");
        recorder.stopRecording();

        recorder.setOnBufferReadListener(null);


        visualizerView.setIsRecording(false);
        visualizerView.stopAudio();
        updatePlayButtonIcon(false);
        visualizerView.clearWaveData();
        recordButton.setImageResource(R.mipmap.ic_record_pause);
        // The label is reset to zero over the maximum, with the maximum given in seconds.
        timeText.setText(StringUtils.formatTime(0) + " / " + StringUtils.formatTime(maxDuration / 1000));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void initUI() {
        timeText = findViewById(R.id.time_text);
        maxDurationText = findViewById(R.id.max_duration_text);
        maxDurationText.setVisibility(View.VISIBLE);
        // The maximum is shown as mm:ss; for example, 90000 ms gives "00:00 / 01:30".
        timeText.setText(String.format("00:00 / %02d:%02d", maxDuration / 1000 / 60, maxDuration / 1000 % 60));
        // The hint text is picked by length: 45000 ms shows 45 seconds, 600000 ms shows 10
        // minutes, and 90000 ms shows 1:30.
        if (maxDuration < 60000) {
            // 如果最长录制时间小于1分钟，则使用秒来计算
            maxDurationText.setText(String.format("最长可录制%d秒", maxDuration / 1000));
        } else if (maxDuration / 1000 % 60 == 0) {
            // 如果最长录制时间除以60的余数是0，则显示以分钟为单位的录制时间
            maxDurationText.setText(String.format("最长可录制%d分钟", maxDuration / 1000 / 60));
        } else {
            // 以分钟和秒来显示最长录制时间
            maxDurationText.setText(String.format("最长可录制%d:%02d", maxDuration / 1000 / 60,
                    maxDuration / 1000 % 60));
        }
        // 获取音频波形视图对象

        visualizerView = findViewById(R.id.visualizer_view);
        // This line needs recorder to be non-null, which is why onCreate runs initRecorder first
        // and skips initUI when it fails.
        visualizerView.setSamplingRate(recorder.getSamplingRate());
        // 设置波形视图的绘制颜色
        AudioRecordVisualizerView.PaintTheme theme = new AudioRecordVisualizerView.PaintTheme();
        theme.mBgColor = Color.TRANSPARENT;
        theme.mPlayedTopColor = getResources().getColor(R.color.top_color);
        theme.mPlayedBottomColor = getResources().getColor(R.color.bottom_color);
        theme.mUnplayTopColor = getResources().getColor(R.color.top_color);
        theme.mUnplayBottomColor = getResources().getColor(R.color.bottom_color);
        theme.mLineColor = Color.WHITE;
        theme.mStaffTextColor = Color.WHITE;
        theme.mStaffLineColor = getResources().getColor(R.color.audio_colorgrid);
        theme.mVerticalLineColor = getResources().getColor(R.color.audio_colorlightgrid);
        theme.mHorzontalLine = Color.WHITE;
        theme.mHorizontalLine2 = getResources().getColor(R.color.audio_whiteColor);
        visualizerView.setPaintTheme(theme);
        // 设置返回按钮点击事件，直接关闭Activity
        backLayout = findViewById(R.id.back_btn);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the activity straight away, without the discard dialog
                // that onBackPressed shows. onDestroy then stops the recorder.
                finish();
            }
        });
        // 获取录制按钮对象，并设置触摸事件
        recordButton = findViewById(R.id.record_button);
        // A touch listener is used rather than a click listener; onTouch reacts only to
        // ACTION_DOWN.
        recordButton.setOnTouchListener(this);
        // 获取播放按钮对象，并设置点击事件
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status of 0 is treated as nothing having been recorded yet.
                if (visualizerView.getCurrentStatus() == 0) {
                    // 没有录音时，给出提示
                    ToastUtils2.showToast(getActivity(), "当前并没有录音", Toast.LENGTH_SHORT);
                } else if (visualizerView.isRecording()) {
                    // 录制中点击播放，给出提示
                    ToastUtils2.showToast(getActivity(), "现在还在录音哦", Toast.LENGTH_SHORT);
                } else {
                    // When a playback session already exists it is toggled; otherwise a callback
                    // is registered to keep the icon in sync, and playback starts from the audio
                    // file.
                    if (visualizerView.isAudioPlayStatus()) {
                        // 播放或停止
                        updatePlayButtonIcon(visualizerView.toggleAudioPlay());
                    } else {
                        //播放录制的音频
                        visualizerView.setmMediaPlayerCallback(new MediaPlayerController.PlayerListener() {
                            @Override
                            public boolean onError(MediaPlayer player, int what, int extra) {
                                // 播放出错，更新播放按钮图标
                                updatePlayButtonIcon(false);
                                return true;
                            }

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // 播放结束，更新播放按钮图标
                                updatePlayButtonIcon(false);
                            }

                            @Override
                            public void onStart(MediaPlayer mp) {
                                // 开始播放，更新播放按钮图标
                                updatePlayButtonIcon(true);
                            }
                        });
                        visualizerView.playAudio(Uri.parse(audioFile.getAbsolutePath()));

                    }
                }
            }
        });

        saveText = findViewById(R.id.save_button_text);
        // The save text starts light grey and turns black in startRecording. It stays clickable
        // regardless, and saveRecording enforces the minimum length.
        saveText.setTextColor(getResources().getColor(R.color.textLightGarySecond));
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRecording();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only bypasses the discard dialog when the recorder does not report that it is
        // recording.
        if (recorder.isRecording()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    public final void showDiscardDialog() {
        // The first button stops the recording, cancels the result and finishes. The second
        // button's handler is empty, so the recording is left as it is.
        DialogUtils.showDialogWithMessage(getActivity(), true, false, "注意", "当前还在录音中，你是否要放弃这次录音呢", new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                stopRecording();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public String getTitle() {
                return "放弃本次录音";
            }
        }, new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
            }

            @Override
            public String getTitle() {
                return "继续录音";
            }
        }});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extras are in seconds. The defaults of 1 and 600 become 1000 ms and 600000
        // ms.
        minDuration = getIntent().getIntExtra("min_duration", 1) * 1000;
        maxDuration = getIntent().getIntExtra("max_duration", 600) * 1000;

        setContentView(R.layout.activity_audio_record);

        // The callback acts only when permission is denied, by finishing the activity.
        // initRecorder runs right after the request call in any case.
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void result(boolean success) {
                if (!success) {
                    ToastUtils2.showText(AudioRecordActivity.this, "录音需要麦克风以及多媒体文件访问权限，请授权");
                    finish();
                }
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initRecorder();
        // recorder is still null when initRecorder finished the activity for lack of an external
        // cache directory, so the UI is not built.
        if (recorder == null) {
            return;
        }

        initUI();
        // Music playback through PlaybackManager is stopped so that it does not run during
        // recording.
        PlaybackManager.getInstance().stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRecording touches views, and these exist whenever recorder is set, because initUI
        // follows initRecorder.
        if (recorder != null) {
            stopRecording();
        }
    }

    @Override
    public void onBufferRead(final AudioRecord audioRecord, final short[] audioBuffer, final int bufferReadResult) {
        // UI changes from this callback are posted with runOnUiThread. The maximum check happens
        // before this buffer's data is added.
        LogUtils.logInfo(logTag, "onBUfferRead, mMaxDuration = " + maxDuration);
        // 判断是否超过最大录制时长

        if ((int) visualizerView.getTotalRecordedTime() >= maxDuration) {
            // 达到最大时长，暂停录制
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // At the limit, the recording is paused and the record button's touch listener
                    // is removed so it cannot be resumed. The dialog only informs the user; saving
                    // is still possible.
                    pauseRecording();
                    recordButton.setOnTouchListener(null);
                    recordButton.setImageResource(R.mipmap.ic_record_pause);
                    recorder.setOnBufferReadListener(null);
                    DialogUtils.showDialogWithMessage(getActivity(), true, true, "注意",
                            "当前录音已达到最大时长", new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                                @Override
                                public String getTitle() {
                                    return "确定";
                                }

                                @Override
                                public void onClick(Dialog dialog) {


                                }
                            }});
                }
            });
            // The buffer that reached the limit is not added to the waveform.
            return;
        }
        // 计算均方根值，表示当前录音的音量
        final Double rms = calculateRms(audioBuffer, bufferReadResult);
        // A NaN level is replaced by 0 before it reaches the visualizer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                visualizerView.addWaveData((rms.isNaN() ? 0 : rms), bufferReadResult);
                // Example: 75430 ms gives totalTime 75 and millTime 430, so the label shows 75 s
                // with tenth digit 4. Label updates stop once totalTime reaches the maximum in
                // seconds.
                int totalTime = (int) (visualizerView.getTotalRecordedTime() / 1000);
                int millTime = (int) (visualizerView.getTotalRecordedTime() % 1000);

                if (totalTime < maxDuration / 1000 && timeText != null) {
                    timeText.setText(StringUtils.formatTime(totalTime) + "." + (millTime / 100) + " / " + StringUtils.formatTime(maxDuration / 1000));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an active, unpaused recording is paused and announced with a notification.
        // Keep-screen-on is cleared in every case.
        if (recorder != null && recorder.isRecording() && !recorder.isPaused()) {
            this.pauseRecording();
            NotificationUtils.showDefaultNotification(this, "注意咯", "diff已经切到后台，录音暂停");
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public String getBaseTitle() {
        return "录音";
    }

    @Override
    public void initActionBar() {
        super.initActionBar();


        ImmersionBar immersionBar = ImmersionBar.with(this);
        // The status and navigation bars are set to white with dark icons.
        immersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .init();

        // The custom action bar view gets a black title on a white background.
        if (getSupportActionBar() != null) {
            View contentView = getSupportActionBar().getCustomView();
            TextView title = contentView.findViewById(R.id.title);
            title.setText("录音");
            title.setTextColor(getColor(R.color.textBlack));
            contentView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN on the record button is handled. A playing recording blocks recording,
        // while a stopped playback session is closed first. After that, the press starts, resumes
        // or pauses the recording depending on the recorder's state.
        if (view.getId() == R.id.record_button && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (visualizerView.isAudioPlayStatus()) {
                if (visualizerView.isPlaying()) {
                    ToastUtils2.showToast(getActivity(), "播放音频的时候禁止录音", Toast.LENGTH_SHORT);
                    return true;
                } else {
                    visualizerView.stopAudio();
                }
            }
            if (!recorder.isRecording()) {
                startRecording();
                return true;
            } else {
                if (recorder.isPaused()) {
                    resumeRecording();
                } else {
                    pauseRecording();
                }
                return true;
            }
        }
        // Other touches are not consumed.
        return false;
    }
}
