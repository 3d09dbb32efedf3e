/*
 * Runs a cover-then-compress video edit as a process-wide singleton, with each step executed in
 * turn on its own HandlerThread. Callers pick a video with setVideoInfo and start the work with
 * edit(). The worker loads the ffmpeg library, extracts one key frame as the preview image, then
 * runs the ffmpeg job and parses its progress output. Two fields steer every step: mCurrentState
 * records what the worker is doing, and mTargetState records what the caller last asked for. Each
 * queued step checks the target before acting, and results leave through InnerEditListener as
 * EventBus posts.
 */
package com.qualavan.android.media;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.VideoUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class EditVideoManager {


    /**
     * These are message codes for EditHanlder, and each one runs a single private step on the
     * worker thread.
     */
    private static final int MSG_LOAD_LIBRARY = 1;
    private static final int MSG_CREATE_IMG = 2;
    private static final int MSG_CROPRESS_OPT = 3;
    private static final int MSG_CLEAN_FFMPEG = 4;
    private static final int MSG_CANCEL = 5;
    private static final String TAG = "EditVideoManager";

    private enum EditState {
        LOADING_LIBRARY, //正在加载库
        UNSUPPORT, //不支持编辑视频
        IDLE, //准备完毕
        EDITING, //编辑中
        CANCELING,
        LOAD_LIBRARY_ERROR,
        ERROR
    }

    private EditHanlder mEditHanlder;
    public EditVideoInfo mCurrentEditVideo;
    /**
     * mCurrentState is written both from callers' threads and from the worker thread and ffmpeg
     * callbacks.
     */
    private EditState mCurrentState;
    /**
     * EDITING means the caller wants an edit to run. IDLE means any queued or restarted step
     * should stop instead.
     */
    private EditState mTargetState;
    private EditListener mListener;
    private HandlerThread mEditThread;
    /**
     * This holds the info that was being edited when setVideoInfo replaced it during a running
     * edit.
     */
    public EditVideoInfo mLastEditVideo;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class EditVideoManagerHolder {
        private static final EditVideoManager sInstance = new EditVideoManager();
    }

    /**
     * The cover step runs only if the caller still wants an edit. It extracts the frame
     * synchronously, queues compression, and reports success only when the preview file exists.
     */
    private void createVideoCover() {
        if (mTargetState == EditState.EDITING && mCurrentEditVideo != null) {
            mCurrentState = EditState.EDITING;
            VideoUtils.getOneKeyFrameSync(mCurrentEditVideo);
            mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_CROPRESS_OPT));
            File file = new File(mCurrentEditVideo.mPreViewPath);
            mListener.onCoverImageFinish(file.exists(), mCurrentEditVideo.mPreViewPath);
        } else {
            mCurrentState = EditState.IDLE;
        }
    }


    /**
     * Library loading is the first message queued on the new thread, so the state stays
     * LOADING_LIBRARY until the load callback changes it.
     */
    private EditVideoManager() {
        LogUtils.d(TAG, "EditVideoManager");
        mCurrentState = EditState.LOADING_LIBRARY;
        mTargetState = EditState.IDLE;
        mEditThread = new HandlerThread("videoEdit");
        mEditThread.start();
        mEditHanlder = new EditHanlder(mEditThread.getLooper());
        mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_LOAD_LIBRARY));
        mListener = new InnerEditListener();
    }

    public static final EditVideoManager getInstance() {
        return EditVideoManagerHolder.sInstance;
    }

    /**
     * Calling this early creates the singleton and starts loading the library before the first
     * edit.
     */
    public static void init() {
        getInstance();
    }

    /**
     * This is true in every state except UNSUPPORT, including while the library is still loading
     * or after a load error.
     */
    public boolean isSupport() {
        return mCurrentState != EditState.UNSUPPORT;
    }


    /**
     * Always returns false, and the path is only logged.
     */
    public boolean isVideoEditing(String videoPath) {
        LogUtils.d(TAG, "isVideoEditing: " + videoPath);
        StringUtils.isEmpty(videoPath);
        return false;
    }

    /**
     * Resetting the target to IDLE makes the queued cancel settle in IDLE instead of restarting
     * the old video. The new info replaces the current one immediately.
     */
    public void setVideoInfo(EditVideoInfo info) {
        mTargetState = EditState.IDLE;
        if (isRunning()) {
            LogUtils.d(TAG, "setVideoInfo isRunning = true");
            mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_CANCEL));
            mLastEditVideo = mCurrentEditVideo;
        }
        mCurrentEditVideo = info;
    }

    /**
     * The current state chooses how to start. After a load error the library is reloaded, and its
     * onSuccess queues the cover because the target is now EDITING. While an edit is running it is
     * cancelled, and killFFmpeg restarts it. While loading, nothing is queued because onSuccess
     * starts the work. From IDLE or ERROR the cover step is queued directly.
     */
    public void edit() {
        LogUtils.d(TAG, "edit" + mCurrentEditVideo);
        if(mCurrentEditVideo == null) {
            mListener.onVideoCompressFinish(false, "");
            return;
        }
        if (mCurrentState == EditState.UNSUPPORT) {
            mListener.onLoadLibraryError(false);
            return;
        }
        mTargetState = EditState.EDITING;
        if (mCurrentState == EditState.LOAD_LIBRARY_ERROR) {
            mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_LOAD_LIBRARY));
        } else if (mCurrentState == EditState.CANCELING) {
            // the pending cancel restarts editing once ffmpeg has stopped
        } else if (isRunning()) {
            mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_CANCEL));
        } else if (mCurrentState != EditState.LOADING_LIBRARY) {
            mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_CREATE_IMG));
        }
    }

    /**
     * if edit finish,get intent.putExtra
     */
    public Intent createVideoResultIntent() {
        // Returns null when no video is set.
        if (mCurrentEditVideo == null) return null;
        Intent data = new Intent();
        data.putExtra("video_path", mCurrentEditVideo.mSrcPath);
        data.putExtra("video_thumb", mCurrentEditVideo.mPreViewPath);
        data.putExtra("video_duration", mCurrentEditVideo.mEditDuration);
        data.putExtra("media_type", 2);
        // The ratio is height first, using the rotation-corrected size, so a portrait 1080x1920
        // video gives "1920:1080".
        data.putExtra("video_ratio", String.format("%d:%d", mCurrentEditVideo.mVideoHeight, mCurrentEditVideo.mVideoWidth));
        return data;
    }

    public boolean isRunning() {
        return mCurrentState == EditState.EDITING;
    }

    /**
     * This holds the start time of the compression and is then overwritten with the elapsed
     * milliseconds in onSuccess.
     */
    long time;

    /**
     * optSrc captures which video this run belongs to. If setVideoInfo has since switched videos,
     * the success and failure callbacks ignore the result.
     */
    private void cropressOpt() {
        time = System.currentTimeMillis();
        if (mTargetState == EditState.EDITING) {
            final String optSrc = mCurrentEditVideo.mSrcPath;
            ExecuteBinaryResponseHandler handler = new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    LogUtils.d(TAG, "onProgress : " + message);
                    try {
                        // The progress is read from the time= field of an ffmpeg progress line,
                        // and only its seconds part is counted. For "time=00:00:12.50 bitrate=..."
                        // the value is 12.50 s, or 12500 ms, which against a 50000 ms edit gives
                        // 25. Lines starting with "frame=    0" are skipped.
                        if (message.contains("time=") && !message.startsWith("frame=    0")) {
                            String strDuration = message.substring(message.indexOf("time="));
                            String[] strTimeArr = strDuration.split(" ");
                            String[] strTimeArr2 = strTimeArr[0].split(":");
                            float nSecond = Float.valueOf(strTimeArr2[2]).floatValue() * 1000;
                            int progress = (int) (nSecond * 100 / mCurrentEditVideo.mEditDuration);

                            // Only values from 1 to 98 are reported here, and 100 is sent on
                            // completion.
                            if (progress > 0 && progress < 99 && mListener != null) {
                                mListener.onProgress(optSrc, progress);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "parse message error: " + e.getMessage());
                    }
                }

                @Override
                public void onStart() {
                    LogUtils.d(TAG, "onStart");
                }

                @Override
                public void onSuccess(String message) {
                    time = System.currentTimeMillis() - time;
                    LogUtils.d(TAG, "onSuccess : " + time);
                    if (optSrc.equalsIgnoreCase(mCurrentEditVideo.mSrcPath)) {
                        mCurrentState = EditState.IDLE;
                        mTargetState = EditState.IDLE;
                        mListener.onVideoCompressFinish(true, mCurrentEditVideo.mOutPath);
                    }
                }

                @Override
                public void onFailure(String error) {
                    LogUtils.e(TAG, "createFinalLivePhotoSync error: " + mCurrentEditVideo.mOutPath);
                    if (!optSrc.equalsIgnoreCase(mCurrentEditVideo.mSrcPath)) {
                        return;
                    }
                    // When ffmpeg fails but the source file still exists, the source itself
                    // becomes the output and the run is reported as a success. An error is
                    // reported only when the source is gone.
                    if (!StringUtils.isEmpty(mCurrentEditVideo.mSrcPath) &&
                            new File(mCurrentEditVideo.mSrcPath).exists()) {
                        mCurrentEditVideo.mOutPath = mCurrentEditVideo.mSrcPath;
                        mCurrentState = EditState.IDLE;
                        mTargetState = EditState.IDLE;
                        mListener.onVideoCompressFinish(true, mCurrentEditVideo.mOutPath);
                    } else {
                        mCurrentState = EditState.ERROR;
                        mTargetState = EditState.IDLE;
                        mListener.onVideoCompressFinish(false, error);
                    }
                }
            };
            VideoUtils.createFinalLivePhotoSync(handler, mCurrentEditVideo, 1080);
        } else {
            mCurrentState = EditState.IDLE;
        }
    }

    /**
     * The load has three outcomes. Success moves to IDLE and starts any pending edit. Failure sets
     * LOAD_LIBRARY_ERROR, which edit() retries. A not-supported exception sets UNSUPPORT, which no
     * shown path ever leaves, and edit() refuses to run in that state.
     */
    private void loadLibrary() {
        try {
            VideoUtils.loadFFmpegLibrary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    LogUtils.d(TAG, "loadLibrary onFailure");
                    mCurrentState = EditState.LOAD_LIBRARY_ERROR;
                    //失败时是否支持由client自己决定
                    mListener.onLoadLibraryError(true);
                }

                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "loadLibrary onSuccess");
                    mCurrentState = EditState.IDLE;
                    if (mTargetState == EditState.EDITING) {
                        mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_CREATE_IMG));
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            mCurrentState = EditState.UNSUPPORT;
            mListener.onLoadLibraryError(false);
        }
    }

    /**
     * While ffmpeg is still running, this re-sends the kill and polls again every 500 ms in the
     * CANCELING state. Once ffmpeg has stopped, it restarts from the cover step if an edit is
     * still wanted, or settles in IDLE otherwise.
     */
    private void killFFmpeg() {
        LogUtils.d(TAG, "killFFmpeg current state =" + mCurrentState);
        if (VideoUtils.isFFmpegRunning()) {
            mCurrentState = EditState.CANCELING;
            VideoUtils.killRunningCmd();
            mEditHanlder.sendMessageDelayed(mEditHanlder.obtainMessage(MSG_CLEAN_FFMPEG), 500);
        } else {
            if (mTargetState == EditState.EDITING) {
                mCurrentState = EditState.EDITING;
                mEditHanlder.sendMessage(mEditHanlder.obtainMessage(MSG_CREATE_IMG));
            } else {
                mCurrentState = EditState.IDLE;
            }
        }
    }

    /**
     * Every callback defaults to doing nothing, and all four are package-private.
     */
    public abstract static class EditListener {
        void onCoverImageFinish(boolean isSuccess, String outPath) { }

        void onVideoCompressFinish(boolean isSuccess, String thumbPath) { }

        void onProgress(String srcPath, int progress) { }

        void onLoadLibraryError(boolean isSupported) { }
    }

    /**
     * Turns callbacks into EventBus posts. Completion reuses the progress event with progress 100,
     * and its text is the output path on success or the error message on failure.
     */
    private class InnerEditListener extends EditListener {

        @Override
        void onCoverImageFinish(boolean isSuccess, String outPath) {
            EventBus.getDefault().post(new CreateVideoCoverFinishEvent(isSuccess, outPath));
        }

        @Override
        void onVideoCompressFinish(boolean isSuccess, String thumbPath) {
            EventBus.getDefault().post(new VideoCropressProgressEvent(isSuccess, thumbPath, 100));
        }

        @Override
        void onLoadLibraryError(boolean isSupport) {
            EventBus.getDefault().post(new LoadLibraryErrorEvent(isSupport));
        }

        @Override
        public void onProgress(String srcPath, int progress) {
            LogUtils.d(TAG, "onProgress:" + progress);
            EventBus.getDefault().post(new VideoCropressProgressEvent(true,
                    mCurrentEditVideo.mOutPath, Math.min(progress, 99)));
        }
    }

    /**
     * This runs on the videoEdit thread, so library loading, cover creation, compression and kill
     * polling never overlap each other.
     */
    private class EditHanlder extends Handler {
        public EditHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_LIBRARY:
                    LogUtils.d(TAG, "loadLibrary");
                    loadLibrary();
                    break;
                case MSG_CREATE_IMG:
                    LogUtils.d(TAG, "createVideoCover");
                    createVideoCover();
                    break;
                case MSG_CROPRESS_OPT:
                    LogUtils.d(TAG, "cropressOpt");
                    cropressOpt();
                    break;
                case MSG_CLEAN_FFMPEG:
                    LogUtils.d(TAG, "killFFmpeg");
                    killFFmpeg();
                    break;
                case MSG_CANCEL:
                    // Queued cover and compression messages are dropped before the kill, so
                    // neither can start after a cancel.
                    removeMessages(MSG_CREATE_IMG);
                    removeMessages(MSG_CROPRESS_OPT);
                    killFFmpeg();
                    break;
            }
        }
    }

    /**
     * This event carries both intermediate progress, capped at 99, and final completion, where
     * progress is 100.
     */
    public static class VideoCropressProgressEvent {
        public boolean isSuccess;
        public String result;
        public int progress;

        public VideoCropressProgressEvent(boolean isSuccess, String result, int progress) {
            this.isSuccess = isSuccess;
            this.result = result;
            this.progress = progress;
        }
    }

    public static class CreateVideoCoverFinishEvent {
        public boolean isSuccess;
        public String result;

        public CreateVideoCoverFinishEvent(boolean isSuccess, String result) {
            this.isSuccess = isSuccess;
            this.result = result;
        }
    }

    public static class LoadLibraryErrorEvent {
        public boolean isSupport;

        public LoadLibraryErrorEvent(boolean isSupport) {
            this.isSupport = isSupport;
        }
    }
}
