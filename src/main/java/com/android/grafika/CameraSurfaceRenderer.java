/*
 * Draws camera frames from an external-texture SurfaceTexture to the GLSurfaceView and feeds the
 * same texture to TextureMovieEncoder. onSurfaceCreated builds the texture and sends its
 * SurfaceTexture to the camera handler. setCameraPreviewSize then fixes the texture size and
 * builds the crop, rotate and mirror matrix used for both screen and encoder. onDrawFrame latches
 * the newest frame, moves a small recording state machine toward the enabled flag, hands the frame
 * to the encoder and draws it through the current filter. notifyPausing drops GL-bound objects so
 * the next surface starts fresh.
 */
package com.android.grafika;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;

import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.Texture2dProgram;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.share.LogUtils;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer, FilterProcessor.Listener{
    private static final String TAG = CameraSurfaceRenderer.class.getSimpleName();
    private static final boolean VERBOSE = false;
    private CameraController.CameraHandler mCameraHandler;
    private TextureMovieEncoder mVideoEncoder;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Built by setCameraPreviewSize and used in place of the SurfaceTexture's own transform, for
     * drawing and for encoding.
     */
    private final float[] mSTMatrix = new float[16];
    private int mTextureId;
    private FullFrameRect mFullScreen;
    /**
     * Camera preview size before rotation. It is -1 until set, and drawing is skipped while it is
     * not positive.
     */
    private int mIncomingWidth;
    private int mIncomingHeight;
    /**
     * Raised on a size change or a filter change so that the next frame pushes the size into the
     * current program.
     */
    private boolean mIncomingSizeUpdated;
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;
    public static final int VIDEO_A=480;
    /**
     * Bits per second, so 3 Mbps for the encoded video.
     */
    public static final int VIDEO_BITRATE=3000000;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mRecordingEnabled;
    private int mRecordingStatus;
    private int mFrameCount;
    public FilterProcessor filterProcessor;
    private float mDesiredRatio;

    /**
     * mRecordingStatus starts at -1 and is set by onSurfaceCreated, which GLSurfaceView calls
     * before the first onDrawFrame.
     */
    public CameraSurfaceRenderer(CameraController.CameraHandler cameraHandler, TextureMovieEncoder movieEncoder,int videoWidth,int videoHeight,float desiredRatio) {
        mCameraHandler = cameraHandler;
        mVideoEncoder = movieEncoder;

        mTextureId = -1;

        mRecordingStatus = -1;
        mRecordingEnabled = false;

        mFrameCount = -1;

        mIncomingSizeUpdated = false;
        mIncomingWidth = mIncomingHeight = -1;

        filterProcessor=new FilterProcessor(this);
        filterProcessor.changeFilterMode(CameraController.FILTER_NONE);
        mVideoWidth=videoWidth;
        mVideoHeight=videoHeight;
        mDesiredRatio=desiredRatio;
    }

    /**
     * Both the on-screen filter and the encoder's filter change, so the recording matches the
     * preview.
     */
    public void changeFilter(int filterId){
        filterProcessor.changeFilterMode(filterId);
        mVideoEncoder.changeFilter(filterId);
    }

    public void changeRecordingState(boolean isRecording) {
        Log.d(TAG, "changeRecordingState: was " + mRecordingEnabled + " now " + isRecording);
        mRecordingEnabled = isRecording;
    }

    /**
     * The incoming size is reset so that frames after the next surface creation are skipped until
     * resume sends a fresh preview size.
     */
    public void notifyPausing() {
        if (mSurfaceTexture != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFullScreen != null) {
            mFullScreen.release(false);     // assume the GLSurfaceView EGL context is about
            mFullScreen = null;             //  to be destroyed
            filterProcessor.setFullScreen(null);
        }
        mIncomingWidth = mIncomingHeight = -1;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Latches the newest camera frame into mTextureId.
        mSurfaceTexture.updateTexImage();

        if (mRecordingEnabled) {
            // OFF starts a new encoder session that shares this EGL context. RESUMED means the
            // encoder kept recording across a pause, so only its shared context is swapped for the
            // new one.
            switch (mRecordingStatus) {
                case RECORDING_OFF:
                    Log.d(TAG, "START recording");
                    mVideoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                            mVideoWidth, mVideoHeight, VIDEO_BITRATE, EGL14.eglGetCurrentContext(),filterProcessor.getNewFilter()));
                    mRecordingStatus = RECORDING_ON;
                    break;
                case RECORDING_RESUMED:
                    Log.d(TAG, "RESUME recording");
                    mVideoEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                    mRecordingStatus = RECORDING_ON;
                    break;
                case RECORDING_ON:
                    break;
                default:
                    throw new RuntimeException("unknown status " + mRecordingStatus);
            }
        } else {
            // A cleared flag stops the encoder once, from either active state.
            switch (mRecordingStatus) {
                case RECORDING_ON:
                case RECORDING_RESUMED:
                    Log.d(TAG, "STOP recording");
                    mVideoEncoder.stopRecording();
                    mRecordingStatus = RECORDING_OFF;
                    break;
                case RECORDING_OFF:
                    break;
                default:
                    throw new RuntimeException("unknown status " + mRecordingStatus);
            }
        }

        // Tell the video encoder that a new frame is available.

        mVideoEncoder.setTextureId(mTextureId);
        // The encoder is fed even before the preview size is known, with the matrix as it stands.
        mVideoEncoder.frameAvailable(mSurfaceTexture, mSTMatrix);

        if (mIncomingWidth <= 0 || mIncomingHeight <= 0) {
            Log.i(TAG, "Drawing before incoming texture size set; skipping");
            return;
        }

        // Update the filter, if necessary.
        filterProcessor.processFrame();
        // onFilterChanged also raises this flag, so a newly installed filter program gets the
        // texture size.
        if (mIncomingSizeUpdated) {
            mFullScreen.getProgram().setTexSize(mIncomingWidth, mIncomingHeight);
            mIncomingSizeUpdated = false;
        }

        mFullScreen.drawFrame(mTextureId, mSTMatrix);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(TAG, "onSurfaceChanged " + width + "x" + height);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");
        // A shared encoder still recording from before a pause makes the state RESUMED, so
        // onDrawFrame reattaches it instead of starting again.
        mRecordingEnabled = mVideoEncoder.isRecording();
        if (mRecordingEnabled) {
            mRecordingStatus = RECORDING_RESUMED;
        } else {
            mRecordingStatus = RECORDING_OFF;
        }

        // Set up the texture blitter that will be used for on-screen display.
        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

        filterProcessor.setFullScreen(mFullScreen);

        mTextureId = mFullScreen.createTextureObject();

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Posted rather than applied here, so the camera is attached on the handler's thread and
        // the GL thread does not wait.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CameraController.CameraHandler.MSG_SET_SURFACE_TEXTURE, mSurfaceTexture));
    }

    /**
     * Runs on the GL thread. Width and height are swapped for 90 or 270 degree sensors so the
     * aspect is in display orientation. For example, a 960x720 preview at 90 gives 720/960 = 0.75;
     * against a desired 0.5625 that is wider, so videoX = 0.5625/0.75 = 0.75, and only the middle
     * 75% of the width is sampled.
     */
    public void setCameraPreviewSize(boolean cameraFront,int cameraOrientation,int width, int height) {
        LogUtils.logInfo(TAG,"摄像机大小改变 "+cameraFront+" "+cameraOrientation+" "+width+" "+height);
        mIncomingWidth = width;
        mIncomingHeight = height;
        mIncomingSizeUpdated = true;
        if(cameraOrientation==90||cameraOrientation==270){
            int temp=width;
            width=height;
            height=temp;
        }

        float videoRatio=1;
        float previewRatio=1;
        float videoX=videoRatio;
        float videoY=previewRatio;

        float previewAspect=width*1.0f/height;

        if(previewAspect>mDesiredRatio){
            videoX=mDesiredRatio/previewAspect;
        }else if(previewAspect<mDesiredRatio){
            videoY=previewAspect/mDesiredRatio;
        }


        // The calls post-multiply, so texture coordinates are first centred on the origin, then
        // mirrored in x for a non-front camera, scaled to crop, rotated by the sensor orientation
        // and shifted back into 0..1.
        Matrix.setIdentityM(mSTMatrix, 0);
        Matrix.translateM(mSTMatrix,0,0.5F,0.5F,0F);
        Matrix.rotateM(mSTMatrix,0,cameraOrientation,0,0,1);
        Matrix.scaleM(mSTMatrix,0,videoX,videoY,1);
        if(!cameraFront) {
            Matrix.scaleM(mSTMatrix, 0, -1, 1, 1);
        }
        Matrix.translateM(mSTMatrix,0,-0.5F,-0.5F,0F);

    }

    public int getFilter(){
        return filterProcessor.getNewFilter();
    }

    @Override
    public void onFilterChanged() {
        mIncomingSizeUpdated=true;
    }
}
