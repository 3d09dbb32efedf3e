package com.android.grafika;

import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.Texture2dProgram;

/**
 * Keeps the requested filter (one of the CameraController.FILTER_ values) and, on the GL thread,
 * swaps the program of the full-screen rectangle when it differs from the one drawn.
 */
public class FilterProcessor {

    /** Told after a new filter program is in place, so the texture size can be set on it. */
    public interface Listener {
        void onFilterChanged();
    }

    private final Listener mListener;
    private FullFrameRect mFullScreen;
    private int mCurrentFilter = -1;
    private int mNewFilter = CameraController.FILTER_NONE;

    public FilterProcessor(Listener listener) {
        mListener = listener;
    }

    public void changeFilterMode(int filter) {
        mNewFilter = filter;
    }

    public int getNewFilter() {
        return mNewFilter;
    }

    /** A new rectangle starts with the plain program, so the filter is applied again. */
    public void setFullScreen(FullFrameRect fullScreen) {
        mFullScreen = fullScreen;
        mCurrentFilter = -1;
    }

    /** Must run on the GL thread that owns the rectangle. */
    public void processFrame() {
        if (mFullScreen == null || mCurrentFilter == mNewFilter) {
            return;
        }
        Texture2dProgram.ProgramType programType;
        float[] kernel = null;
        float colorAdj = 0f;
        switch (mNewFilter) {
            case CameraController.FILTER_BLACK_WHITE:
                programType = Texture2dProgram.ProgramType.TEXTURE_EXT_BW;
                break;
            case CameraController.FILTER_BLUR:
                programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                kernel = new float[] {
                        1f / 16f, 2f / 16f, 1f / 16f,
                        2f / 16f, 4f / 16f, 2f / 16f,
                        1f / 16f, 2f / 16f, 1f / 16f};
                break;
            case CameraController.FILTER_SHARPEN:
                programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                kernel = new float[] {0f, -1f, 0f, -1f, 5f, -1f, 0f, -1f, 0f};
                break;
            case CameraController.FILTER_EDGE_DETECT:
                programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                kernel = new float[] {-1f, -1f, -1f, -1f, 8f, -1f, -1f, -1f, -1f};
                break;
            case CameraController.FILTER_EMBOSS:
                programType = Texture2dProgram.ProgramType.TEXTURE_EXT_FILT;
                kernel = new float[] {2f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, -1f};
                colorAdj = 0.5f;
                break;
            default:
                programType = Texture2dProgram.ProgramType.TEXTURE_EXT;
                break;
        }
        mFullScreen.changeProgram(new Texture2dProgram(programType));
        if (kernel != null) {
            mFullScreen.getProgram().setKernel(kernel, colorAdj);
        }
        mCurrentFilter = mNewFilter;
        if (mListener != null) {
            mListener.onFilterChanged();
        }
    }
}
