package com.android.grafika;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Picks preview settings from what the camera supports.
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * Sets the preview size whose width (the long side) is closest to desiredWidth among those
     * whose ratio is closest to desiredRatio (short side / long side).
     */
    public static void choosePreviewSize(Camera.Parameters parms, int desiredWidth, float desiredRatio) {
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        int bestWidthDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parms.getSupportedPreviewSizes()) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            float ratioDiff = Math.abs(shortSide * 1.0f / longSide - desiredRatio);
            int widthDiff = Math.abs(longSide - desiredWidth);
            if (ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && widthDiff < bestWidthDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestWidthDiff = widthDiff;
            }
        }
        if (best != null) {
            parms.setPreviewSize(best.width, best.height);
        } else {
            Log.w(TAG, "Unable to set preview size to " + desiredWidth);
        }
    }

    /**
     * Fixes the frame rate at desiredThousandFps (frames per thousand seconds) when a range of
     * exactly that rate exists; otherwise uses the highest range. Returns the rate set.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parms, int desiredThousandFps) {
        List<int[]> supported = parms.getSupportedPreviewFpsRange();
        for (int[] entry : supported) {
            if (entry[0] == entry[1] && entry[0] == desiredThousandFps) {
                parms.setPreviewFpsRange(entry[0], entry[1]);
                return entry[0];
            }
        }
        int[] tmp = new int[2];
        parms.getPreviewFpsRange(tmp);
        int guess;
        if (tmp[0] == tmp[1]) {
            guess = tmp[0];
        } else {
            guess = tmp[1] / 2;
        }
        Log.d(TAG, "Couldn't find match for " + desiredThousandFps + ", using " + guess);
        return guess;
    }
}
