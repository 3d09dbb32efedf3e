/*
 * Records camera frames to an H.264 file on a private Looper thread that owns the MediaCodec
 * encoder, an EGL context shared with the display's, and the muxer taken from mPendingMuxer.
 * Callers on any thread post messages. startRecording launches the thread and blocks until its
 * handler exists. Each frame then drains finished encoder output, runs the filter processor and
 * draws the camera texture onto the encoder's input surface with the frame's timestamp.
 * stopRecording queues a stop, which drains to end of stream and releases everything, and then a
 * quit that ends the loop. mReadyFence guards mReady, mRunning and the handoff of the handler
 * between threads.
 */
package com.android.grafika;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.Texture2dProgram;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Encodes the camera texture to H.264 on its own thread, sharing the display's EGL context, and
 * writes it to the muxer put in {@link #mPendingMuxer} before recording starts. The muxer is stopped and
 * released when recording stops.
 */
public class TextureMovieEncoder implements Runnable, FilterProcessor.Listener {
    private static final String TAG = "TextureMovieEncoder";
    private static final String MIME_TYPE = "video/avc";
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so at 30 fps a key frame is asked for about every 150
     * frames.
     */
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 5;
    /**
     * Used as a config attribute key with value 1 in setUpEgl's attribute list.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * EncoderHandler dispatches on these codes and throws on any other value.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_CHANGE_FILTER = 5;
    private static final int MSG_QUIT = 6;

    /** Set by the caller before recording starts; the encoder writes its track into it. */
    public MediaMuxer mPendingMuxer;

    /**
     * These start as the NO_ values so releaseEgl can tell whether setUpEgl ever ran, and
     * releaseEgl puts them back.
     */
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEGLConfig;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private FullFrameRect mFullScreen;
    private FilterProcessor mFilterProcessor;
    /**
     * Written only on the encoder thread by MSG_SET_TEXTURE_ID and drawn on every frame.
     */
    private int mTextureId;
    private int mWidth;
    private int mHeight;

    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * Stays -1 until the encoder's first format change adds the track; mMuxerStarted then lets
     * samples be written.
     */
    private int mTrackIndex;
    private boolean mMuxerStarted;

    /**
     * Volatile because run writes it on the encoder thread while startRecording, stopRecording and
     * updateSharedContext read it without the lock.
     */
    private volatile EncoderHandler mHandler;
    private final Object mReadyFence = new Object();
    /**
     * mReady means the handler exists and the loop is about to run; mRunning means the thread was
     * started and has not yet left its loop.
     */
    private boolean mReady;
    private boolean mRunning;

    /** What a recording is made with. */
    public static class EncoderConfig {
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final EGLContext mEglContext;
        /**
         * Handed to FilterProcessor.changeFilterMode once prepareEncoder has created the
         * processor.
         */
        final int mFilter;

        public EncoderConfig(int width, int height, int bitRate, EGLContext sharedEglContext, int filter) {
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mEglContext = sharedEglContext;
            mFilter = filter;
        }
    }

    /** Starts the encoder thread and tells it to begin recording; returns at once. */
    public void startRecording(EncoderConfig config) {
        Log.d(TAG, "Encoder: startRecording()");
        synchronized (mReadyFence) {
            if (mRunning) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            // Set under the lock before the thread starts, so a second caller returns early
            // instead of starting a second thread.
            mRunning = true;
            new Thread(this, "TextureMovieEncoder").start();
            // The loop rechecks mReady because wait can return spuriously or on an interrupt,
            // which is swallowed here.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        // mHandler is non-null here because run sets it before notifying.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    /** Tells the encoder thread to finish the file and quit; returns at once. */
    public void stopRecording() {
        // The two messages are handled in order, so the drain and release finish before the loop
        // quits.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
        mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
    }

    /**
     * Stays true from startRecording until run's loop has exited, so it still reads true while a
     * stop is being processed.
     */
    public boolean isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    /** The display's EGL context changed; the encoder re-creates its own to share with it. */
    public void updateSharedContext(EGLContext sharedContext) {
        // Needs the encoder thread running, because mHandler is null before startRecording and
        // after the thread exits.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
    }

    public void changeFilter(int filter) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
            // The handler is copied under the lock, so a thread that exits after the check cannot
            // null it between the check and the send.
            handler = mHandler;
        }
        handler.sendMessage(handler.obtainMessage(MSG_CHANGE_FILTER, filter, 0));
    }

    /**
     * A new camera frame is in the texture; transform is the texture matrix to draw it with. The
     * frame's timestamp is taken from the SurfaceTexture.
     */
    public void frameAvailable(SurfaceTexture st, float[] transform) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
            handler = mHandler;
        }
        long timestamp = st.getTimestamp();
        if (timestamp == 0) {
            // Seen when the camera restarts; such a frame would upset the muxer.
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }
        // Cloned so the caller can reuse its matrix array while this message waits in the queue.
        float[] copy = transform.clone();
        // Message args are ints, so the 64-bit nanosecond time is split into a high word and a low
        // word. For example, 0x1_00000005 gives arg1=1 and arg2=5.
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, copy));
    }

    public void setTextureId(int id) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
            handler = mHandler;
        }
        handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
    }

    @Override
    public void run() {
        // prepare must come before the handler is built, because a Handler made without a Looper
        // argument binds to the current thread's looper.
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            // Wakes the startRecording caller that is waiting on the fence.
            mReadyFence.notify();
        }
        Looper.loop();
        Log.d(TAG, "Encoder thread exiting");
        synchronized (mReadyFence) {
            // Cleared under the lock, so the setters drop later calls and startRecording can
            // launch a fresh thread.
            mReady = mRunning = false;
            mHandler = null;
        }
    }

    @Override
    public void onFilterChanged() {
        // Called back by FilterProcessor; it gives the program FullFrameRect now draws with the
        // recording size.
        mFullScreen.getProgram().setTexSize(mWidth, mHeight);
    }

    /**
     * Static and holding only a weak reference, so queued messages don't keep the encoder alive;
     * once it is collected, messages are logged and dropped.
     */
    private static class EncoderHandler extends Handler {
        private final WeakReference<TextureMovieEncoder> mWeakEncoder;

        EncoderHandler(TextureMovieEncoder encoder) {
            mWeakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            TextureMovieEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            switch (inputMessage.what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) inputMessage.obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // arg2 is masked so a low word with its top bit set doesn't sign-extend over
                    // the high word. For example, arg2=-1 becomes 0xffffffff.
                    long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable((float[]) inputMessage.obj, timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.mTextureId = inputMessage.arg1;
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext) inputMessage.obj);
                    break;
                case MSG_CHANGE_FILTER:
                    if (encoder.mFilterProcessor != null) {
                        encoder.mFilterProcessor.changeFilterMode(inputMessage.arg1);
                    }
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + inputMessage.what);
            }
        }
    }

    private void handleStartRecording(EncoderConfig config) {
        Log.d(TAG, "handleStartRecording");
        try {
            prepareEncoder(config.mEglContext, config.mWidth, config.mHeight, config.mBitRate);
        } catch (IOException e) {
            // handleMessage cannot throw checked exceptions, so the IOException from creating the
            // codec is rethrown unchecked.
            throw new RuntimeException(e);
        }
        // Must follow prepareEncoder, which creates mFilterProcessor.
        mFilterProcessor.changeFilterMode(config.mFilter);
    }

    private void handleFrameAvailable(float[] transform, long timestampNanos) {
        // Frames that arrive before the start message or after the stop are dropped.
        if (mEncoder == null) {
            return;
        }
        // The non-blocking drain first collects what the codec has finished, so output keeps pace
        // with input before the next frame is submitted.
        drainEncoder(false);
        mFilterProcessor.processFrame();
        mFullScreen.drawFrame(mTextureId, transform);
        // The camera timestamp is attached before the swap, so the encoder stamps the frame with
        // it rather than with the time it arrived.
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, timestampNanos);
        // The swap hands the drawn frame to the encoder's input surface.
        EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
    }

    private void handleStopRecording() {
        Log.d(TAG, "handleStopRecording");
        if (mEncoder != null) {
            drainEncoder(true);
        }
        // releaseEncoder checks each resource for null, so it also runs when recording never
        // started.
        releaseEncoder();
    }

    private void handleUpdateSharedContext(EGLContext newSharedContext) {
        Log.d(TAG, "handleUpdatedSharedContext " + newSharedContext);
        if (mEncoder == null) {
            return;
        }
        // The GL objects belong to the old context and go with it; the window surface stays.
        mFullScreen.release(false);
        // false keeps mInputSurface, so setUpEgl can create the new window surface on the same
        // encoder input.
        releaseEgl(false);
        setUpEgl(newSharedContext);
        // The program was owned by the old context, so a new one is built and handed to the filter
        // processor.
        mFullScreen = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFilterProcessor.setFullScreen(mFullScreen);
    }

    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate) throws IOException {
        mWidth = width;
        mHeight = height;
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Surface input means frames come through createInputSurface, which is called after
        // configure and before start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
        // Read on the encoder thread, so the caller must set mPendingMuxer before startRecording.
        mMuxer = mPendingMuxer;
        mTrackIndex = -1;
        mMuxerStarted = false;

        // EGL comes after the codec because the window surface is made on mInputSurface.
        setUpEgl(sharedContext);
        mFullScreen = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFilterProcessor = new FilterProcessor(this);
        mFilterProcessor.setFullScreen(mFullScreen);
    }

    private void setUpEgl(EGLContext sharedContext) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version is written at index 0 and the minor at index 1 of the same array.
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for; numConfigs of 0 means none matched the attributes.
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] <= 0) {
            throw new RuntimeException("unable to find a recordable RGB888 EGL config");
        }
        mEGLConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing with the display's context lets this context draw the camera texture by the id
        // it receives.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, sharedContext, contextAttribs, 0);
        checkEglError("eglCreateContext");
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, mInputSurface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        // mWidth and mHeight were set in prepareEncoder before this runs.
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    private void releaseEgl(boolean releaseSurface) {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from the thread before its surface and context are destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        // Reset even when nothing was set up, so a repeated call skips the EGL calls.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        // The encoder's input surface goes only when the whole recording ends.
        if (releaseSurface && mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    private void releaseEncoder() {
        if (mFullScreen != null) {
            // The GL objects are released while their context is still current, before releaseEgl
            // destroys it.
            mFullScreen.release(true);
            mFullScreen = null;
        }
        releaseEgl(true);
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            // MediaMuxer.stop throws if the muxer never started, which happens when no format
            // change was drained.
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
            mMuxer = null;
        }
    }

    /**
     * Moves the encoded output to the muxer; with endOfStream the input is closed first and the
     * output drained to its end.
     */
    private void drainEncoder(boolean endOfStream) {
        // Each dequeue waits at most 10 ms.
        final int TIMEOUT_USEC = 10000;
        if (endOfStream) {
            // With Surface input, end of stream is signalled this way rather than with an empty
            // input buffer.
            mEncoder.signalEndOfInputStream();
        }
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without end of stream, an empty output ends the drain. At end of stream the loop
                // keeps polling until the END_OF_STREAM flag arrives.
                if (!endOfStream) {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer needs the track before start and takes exactly one format, so a second
                // change is fatal.
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus >= 0) {
                ByteBuffer encodedData = mEncoder.getOutputBuffer(encoderStatus);
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The config data went to the muxer with the format.
                    mBufferInfo.size = 0;
                }
                // Samples dequeued before the muxer started are dropped.
                if (mBufferInfo.size != 0 && mMuxerStarted) {
                    // position and limit bound the buffer to this sample's bytes.
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }
                // Every dequeued buffer is returned to the codec, whether or not it was written.
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    private static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        // eglGetError reports the last error on this thread, formatted in hex in the message.
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
