/*
 * Asks VideoUtil for a still frame of a video and returns the path of the saved image, for
 * sharing.
 */
package app.share;

import com.qualavan.android.utils.VideoUtil;

/**
 * Images for sharing.
 */
public class ShareImageHelper {

    /**
     * Saves a frame of the video as an image and returns the image's path.
     */
    public static String extractVideoFrame(String videoPath) {
        return VideoUtil.getVideoSnapshotPath(videoPath);
    }
}
