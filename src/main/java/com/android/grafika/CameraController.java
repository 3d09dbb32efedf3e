/*
 * Drives a camera preview into a GLSurfaceView and controls recording through a shared
 * TextureMovieEncoder. The constructor installs a CameraSurfaceRenderer in render-when-dirty mode.
 * When the renderer creates its SurfaceTexture, it posts it to CameraHandler, which attaches it to
 * the open camera and starts the preview; each arriving frame then requests one render. resume
 * opens the camera and hands its facing, orientation and preview size to the renderer. pause
 * releases the camera and lets the renderer drop its GL objects. Recording state, filter changes
 * and preview size reach the renderer through queueEvent, so they are applied on the GL thread.
 */
package com.android.grafika;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.share.LogUtils;
import app.share.ToastUtils2;

/**
 * Serves as both the frame listener for the renderer's SurfaceTexture and the error callback for
 * the camera it opens.
 */
public class CameraController implements SurfaceTexture.OnFrameAvailableListener,Camera.ErrorCallback {
    private final static String TAG = "CameraController";
    private final static boolean VERBOSE = false;

    private boolean mNeedFrontCamera = false;
    private GLSurfaceView mGLView;
    private CameraHandler mCameraHandler;
    private boolean mRecording;
    private Settings mSettings;
    /**
     * Static, so one encoder outlives any single controller. The constructor copies its recording
     * flag, so a controller recreated mid-recording starts in the recording state.
     */
    private static TextureMovieEncoder sVideoEncoder = new TextureMovieEncoder();
    private CameraSurfaceRenderer mRenderer;
    private Camera mCamera;
    private boolean mCameraIsFront;
    private int mCameraOrientation;
    private int mCameraPreviewHeight;
    private int mCameraPreviewWidth;

    /**
     * desiredRatio is the width/height aspect the renderer crops the camera picture to, and
     * settings.width and settings.height become the encoded video size. The GL version is set
     * before setRenderer, as GLSurfaceView requires.
     */
    public CameraController(GLSurfaceView glSurface,Settings settings,float desiredRatio){
        mGLView=glSurface;
        mSettings=settings;
        mCameraHandler = new CameraHandler(this);
        mRecording=sVideoEncoder.isRecording();
        mGLView.setEGLContextClientVersion(2);
        mRenderer = new CameraSurfaceRenderer(mCameraHandler, sVideoEncoder,
                settings.width, settings.height,desiredRatio);
        mGLView.setRenderer(mRenderer);
        // Frames are drawn only when onFrameAvailable asks for a render, so drawing follows the
        // camera's frame rate.
        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Filter ids are passed unchanged through setFilter to the renderer and the encoder;
     * FILTER_NONE is the renderer's initial filter.
     */
    public static final int FILTER_BLACK_WHITE = 1;
    public static final int FILTER_BLUR = 2;
    public static final int FILTER_SHARPEN = FILTER_BLUR + 1;
    public static final int FILTER_EDGE_DETECT = FILTER_SHARPEN + 1;
    public static final int FILTER_EMBOSS = FILTER_EDGE_DETECT + 1;
    public static final int FILTER_NONE = 0;

    /**
     * PreviewSize and PreviewRatio are the wanted preview width and aspect given to
     * choosePreviewSize. FPS is whole frames per second, and AudioBitRate is bits per second for
     * the AAC track.
     */
    public static class Settings{

        public int PreviewSize = 720;
        public float PreviewRatio = 0.5625F;
        public int FPS = 30;
        public int AudioBitRate=64000;
        public int width=720;
        public int height=960;
    }

    public static void dispatchSurfaceTexture(CameraController controller, SurfaceTexture st){
        controller.handleSetSurfaceTexture(st);
    }

    /**
     * Runs on the handler's thread with the renderer's new SurfaceTexture. The frame listener is
     * set even when no camera is open, but the preview only starts when one is. An IOException
     * from attaching the texture is rethrown unchecked.
     */
    private void handleSetSurfaceTexture(SurfaceTexture st) {
        st.setOnFrameAvailableListener(this);
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(st);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        mCamera.startPreview();
    }

    /**
     * Carries the SurfaceTexture from the GL thread to the thread whose Looper this handler was
     * created on. It holds the controller weakly, so queued messages do not keep it alive; once
     * cleared, messages are logged and dropped.
     */
    public static class CameraHandler extends Handler {
        public final static int MSG_SET_SURFACE_TEXTURE = 0;

        private WeakReference<CameraController> mWeakController;

        public CameraHandler(CameraController controller) {
            mWeakController = new WeakReference<CameraController>(controller);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Log.d(TAG, "CameraHandler [" + this + "]: what=" + what);

            CameraController controller = mWeakController.get();
            if (controller == null) {
                Log.w(TAG, "CameraHandler.handleMessage: activity is null");
                return;
            }

            switch (what) {
                case MSG_SET_SURFACE_TEXTURE:
                    dispatchSurfaceTexture(controller, (SurfaceTexture) inputMessage.obj);
                    break;
                default:
                    // Any other message code is a programming error and fails loudly.
                    throw new RuntimeException("unknown msg " + what);
            }
        }


        /**
         * Called from destory so that messages still queued after teardown find no controller.
         */
        public void invalidateHandler() {
            mWeakController.clear();
        }
    }

    /**
     * Opens the first camera whose facing matches mNeedFrontCamera, falling back to camera 0, then
     * sets size, frame rate and focus and records the size the camera accepted. Any camera held
     * before is released first, so reopening for the other facing does not find the device busy.
     */
    private void openCamera() {
        releaseCamera();

        int desiredWidth=mSettings.PreviewSize;
        float desiredRatio=mSettings.PreviewRatio;

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Find a camera facing the requested direction.
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            // Parsed as (facing == FRONT) == mNeedFrontCamera: a front camera matches when one is
            // wanted, and any non-front camera matches when not.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT == mNeedFrontCamera) {
                mCamera = Camera.open(i);
                mCameraOrientation=info.orientation;
                mCameraIsFront=info.facing== Camera.CameraInfo.CAMERA_FACING_FRONT;
                break;
            }
        }
        // Reached when no camera matched the wanted facing. Orientation and facing are then read
        // from camera 0, so the renderer's transform fits what is actually open.
        if (mCamera == null) {
            Log.d(TAG, "No front-facing camera found; opening default");
            Camera.getCameraInfo(0, info);
            mCamera = Camera.open(0); // falls back to the first camera
            mCameraOrientation=info.orientation;
            mCameraIsFront=info.facing== Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        if (mCamera == null) {
            throw new RuntimeException("Unable to open camera");
        }
        mCamera.setErrorCallback(this);

        Camera.Parameters parms = mCamera.getParameters();

        CameraUtils.choosePreviewSize(parms, desiredWidth, desiredRatio);

        // Give the camera a hint that we're recording video.
        parms.setRecordingHint(true);

        // The camera API counts rates in thousandths of a frame per second, so 30 becomes 30000.
        CameraUtils.chooseFixedPreviewFps(parms,mSettings.FPS*1000);

        mCamera.setParameters(parms);

        // Read back so that the focus step and the size logged below reflect what the camera
        // accepted rather than what was asked for.
        parms = mCamera.getParameters();
        try {
            List<String> flist = parms.getSupportedFocusModes();
            // Focus modes are tried in the order continuous-video, auto, fixed, infinity, and the
            // first supported one wins. In fixed mode, one focus area of weight 1 covers the
            // centre, from -50 to 50 in the camera's -1000..1000 coordinate space.
            if (flist.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (flist.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parms.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (flist.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parms.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                ArrayList<Camera.Area> tapFocusArea = new ArrayList<Camera.Area>();
                Rect foucsArea = new Rect(-50, -50, 50, 50);
                tapFocusArea.add(new Camera.Area(foucsArea, 1));
                parms.setFocusAreas(tapFocusArea);
            } else if (flist.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                parms.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            }
            mCamera.setParameters(parms);
        }catch(RuntimeException re){}

        Camera.Size size = parms.getPreviewSize();
        int[] fpsRange = new int[2];
        parms.getPreviewFpsRange(fpsRange);
        String previewFacts = size.width + "x" + size.height;
        // A fixed range such as [30000, 30000] logs as " @30.0fps"; otherwise both ends are shown.
        if (fpsRange[0] == fpsRange[1]) {
            previewFacts += " @" + (fpsRange[0] / 1000.0) + "fps";
        } else {
            previewFacts += " @[" + (fpsRange[0] / 1000.0) +
                    " - " + (fpsRange[1] / 1000.0) + "] fps";
        }

        LogUtils.logInfo(TAG,previewFacts);

        // Kept for resume, whose queued event passes them to the renderer.
        mCameraPreviewWidth=size.width;
        mCameraPreviewHeight=size.height;
    }

    /**
     * Stops any audio capture and detaches the handler; the camera is released by pause, not here.
     */
    public void destory(){
        releaseAudioRecorder();
        mCameraHandler.invalidateHandler();
    }

    /**
     * mRecordingStartTime stays -1 until the GL thread has applied a start, so the result is 0 in
     * that window and while not recording.
     */
    public long getRecordingTime() {
        return mRecordingStartTime==-1 ? 0 :(System.currentTimeMillis()-mRecordingStartTime);
    }

    @Override
    public void onError(int error, Camera camera) {
        LogUtils.logError(TAG,"相机出错: "+error);

        try {
            camera.setErrorCallback(null);
        }catch(Exception f){
            LogUtils.reportError(TAG,"onError",f);
        }

        if(error==Camera.CAMERA_ERROR_SERVER_DIED){
            LogUtils.logError(TAG,"重启相机");
            pause();
            resume();
        }
    }

    /**
     * Releases the camera, then queues notifyPausing ahead of onPause so the renderer drops its
     * SurfaceTexture and display objects on the GL thread.
     */
    public void pause(){
        releaseCamera();
        mGLView.queueEvent(new Runnable(){
            @Override public void run(){
                mRenderer.notifyPausing();
            }
        });
        mGLView.onPause();
    }

    /**
     * Separate recorder for the microphone track. It is guarded by this object's lock because
     * setRecording starts it on the GL thread while release runs on the caller's thread.
     */
    MediaRecorder mAudioEncoder;

    /**
     * stop and release are guarded separately, so a stop that throws (for example, right after
     * start with no data) still lets release run. The field is then cleared, so repeat calls do
     * nothing.
     */
    public void releaseAudioRecorder(){
        synchronized (this) {
        if(mAudioEncoder!=null){
            try {
                mAudioEncoder.stop();
            }catch(Exception e){
                LogUtils.reportError(TAG,"releaseAudioRecorder",e);
            }
            try {
                mAudioEncoder.release();
            }catch(Exception e){
                LogUtils.reportError(TAG,"releaseAudioRecorder",e);
            }
            mAudioEncoder=null;
        }
        }
    }

    /**
     * Each teardown step is guarded on its own so that one failure still reaches release. Clearing
     * mCamera makes repeated calls, as openCamera and pause both make, do nothing.
     */
    public void releaseCamera() {
        LogUtils.logInfo(TAG,"releaseCamera");
        if (mCamera != null) {
            try{
                mCamera.setErrorCallback(null);
            }catch(Exception e){
                LogUtils.reportError(TAG,"releaseCamera",e);
            }
            try{
                mCamera.setPreviewCallback(null);
            }catch(Exception e){
                LogUtils.reportError(TAG,"releaseCamera",e);
            }
            try{
                mCamera.stopPreview();
            }catch(Exception e){
                LogUtils.reportError(TAG,"releaseCamera",e);
            }
            try {
                mCamera.release();
            }catch(Exception e){
                LogUtils.reportError(TAG,"releaseCamera",e);
            }
            mCamera = null;
            Log.d(TAG, "releaseCamera -- done");
        }
    }

    /**
     * The camera is opened first so that the facing, orientation and size set by openCamera exist
     * before the queued event reads them through the static accessors on the GL thread.
     */
    public void resume(){
        openCamera();
        mGLView.onResume();
        mGLView.queueEvent(new Runnable(){
            @Override public void run() {
                mRenderer.setCameraPreviewSize(isCameraFront(CameraController.this),getCameraOrientation(CameraController.this)
                ,getCameraPreviewWidth(CameraController.this),getCameraPreviewHeight(CameraController.this));
            }
        });
    }

    /**
     * Only a change of facing reopens the camera, through pause and resume.
     */
    public void setNeedCamera(boolean front){
        if(mNeedFrontCamera!=front){
            mNeedFrontCamera=front;
            pause();
            resume();
        }
    }

    /**
     * The flag changes at once on the caller's thread; the queued event then gives it to the
     * renderer and stamps the start time. If another call flipped the flag before the event ran,
     * the stale event only mirrors the newest flag and returns. The audio recorder starts only
     * when the event still matches a start and startRecording prepared one.
     */
    public void setRecording(final boolean recording){
        if(mRecording!=recording){
            mRecordingStartTime=-1;
            mRecording=recording;
            mGLView.queueEvent(new Runnable() {
                @Override public void run() {
                    mRenderer.changeRecordingState(isRecordingFlag(CameraController.this));
                    mRecordingStartTime= isRecordingFlag(CameraController.this) ? System.currentTimeMillis() :-1;
                    if(recording!=isRecordingFlag(CameraController.this)){
                        return;
                    }
                    if(!recording){
                        return;
                    }
                    synchronized (CameraController.this) {
                        if(mAudioEncoder!=null) {
                            mAudioEncoder.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * pair.first gets the video muxer and pair.second a separate audio file, and both are deleted
     * first if present. The muxer is left pending on the shared encoder. The recorder is only
     * prepared here; setRecording starts it. On IOException a toast is shown and recording stays
     * off.
     */
    public void startRecording(Pair<File,File> videoNameAudioName){
        releaseAudioRecorder();
        try{
            if(videoNameAudioName.first.exists()){
                videoNameAudioName.first.delete();
            }
            if (videoNameAudioName.second.exists()) {
                videoNameAudioName.second.delete();
            }
            MediaMuxer muxer = new MediaMuxer(videoNameAudioName.first.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            sVideoEncoder.mPendingMuxer = muxer;
            mAudioEncoder = new MediaRecorder();
            mAudioEncoder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mAudioEncoder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mAudioEncoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mAudioEncoder.setAudioSamplingRate(44100);
            mAudioEncoder.setAudioEncodingBitRate(mSettings.AudioBitRate);
            mAudioEncoder.setOutputFile(videoNameAudioName.second.getAbsolutePath());
            mAudioEncoder.prepare();
        }catch(IOException e){
            ToastUtils2.showToastTextDuration(SameApplication.instance,"开始录制失败",Toast.LENGTH_SHORT);
            LogUtils.reportError(TAG,"startRecording",e);
            return;
        }
        setRecording(true);
    }

    /**
     * Video only: videoDegree becomes the MP4 orientation hint. With no audio recorder made,
     * setRecording finds mAudioEncoder null and skips starting it.
     */
    public void startRecordingNoAudio(File videoName,int videoDegree){
        releaseAudioRecorder();
        try{
            if(videoName.exists()){
                videoName.delete();
            }
            MediaMuxer muxer = new MediaMuxer(videoName.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(videoDegree);
            sVideoEncoder.mPendingMuxer = muxer;
        }catch(IOException e){
            ToastUtils2.showToastTextDuration(SameApplication.instance,"开始录制失败",Toast.LENGTH_SHORT);
            LogUtils.reportError(TAG,"startRecording",e);
            return;
        }
        setRecording(true);
    }

    /**
     * Audio stops at once; the video encoder stops on the first drawn frame after the renderer
     * sees the cleared flag.
     */
    public void stopRecording(){
        releaseAudioRecorder();
        setRecording(false);
    }

    /**
     * Wall-clock milliseconds at which the GL thread applied the start, or -1 when not recording
     * or not yet applied.
     */
    public long mRecordingStartTime=-1;

    /**
     * These static accessors let the anonymous GL-thread runnables read the controller's fields.
     */
    public static boolean isCameraFront(CameraController controller){
        return controller.mCameraIsFront;
    }

    public static int getCameraOrientation(CameraController controller){
        return controller.mCameraOrientation;
    }

    public static int getCameraPreviewHeight(CameraController controller){
        return controller.mCameraPreviewHeight;
    }

    public static int getCameraPreviewWidth(CameraController controller){
        return controller.mCameraPreviewWidth;
    }

    public static boolean isRecordingFlag(CameraController controller){
        return controller.mRecording;
    }

    public static CameraSurfaceRenderer getRenderer(CameraController controller){
        return controller.mRenderer;
    }

    /**
     * Drops a muxer that startRecording left pending on the shared encoder.
     */
    public void cleanup() {
        sVideoEncoder.mPendingMuxer=null;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getFilter(){
        return mRenderer.getFilter();
    }

    public boolean isNeedFrontCamera() {
        return mNeedFrontCamera;
    }

    public boolean isRecording() {
        return mRecording;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mGLView.requestRender();
    }

    /**
     * Queued so that the renderer and encoder switch filters on the GL thread, between frames.
     */
    public void setFilter(final int filter){
        mGLView.queueEvent(new Runnable(){
            @Override
            public void run() {
                mRenderer.changeFilter(filter);
            }
        });
    }
}
