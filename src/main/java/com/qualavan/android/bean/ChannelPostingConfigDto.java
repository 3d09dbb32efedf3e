/*
 * Holds a channel's posting options: allowed sources and cameras, filter and crop switches,
 * minimum image size and original-image flag, file size and duration limits, speed, playback type,
 * video quality and stickers. The constants name values for filter, front_camera, play_type and
 * video_quality. getInitiallyFrontCamera compares front_camera with CAMERA_FRONT.
 */
package com.qualavan.android.bean;

import java.util.List;

public class ChannelPostingConfigDto extends BaseDto {

    private static final long serialVersionUID = 1971360419337012617L;

    public static final String FILTER_RAW = "raw";
    public static final String FILTER_BW = "mono";
    public static final String FILTER_ALL = "*";
    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;
    public static final int PLAY_TYPE_NORMAL = 0;
    public static final int PLAY_TYPE_REVERSE = 1;
    public static final int PLAY_TYPE_SWITCH = 2;

    public static final int VIDEO_QUALITY_LEVEL_ONE = -1;
    public static final int VIDEO_QUALITY_LEVEL_TWO = 0;
    public static final int VIDEO_QUALITY_LEVEL_THREE = 1;
    public static final int VIDEO_QUALITY_LEVEL_FOUR = 2;

    public int allow_gallery;
    public int front_camera;

    public boolean no_filter;

    public boolean no_crop;

    public boolean no_gallery;

    public boolean no_front_camera;
    public boolean no_back_camera;

    public String filter;

    /**
     * Read by ChannelDetailDto.getPostMinSize as "width_height".
     */
    public String image_minimum_size;
    public int max_file_size;
    public int min_duration;
    public int max_duration;

    public double speed;
    public int play_type;
    public int video_quality;

    /**
     * ChannelDetailDto.isPostImageNeedOriginal treats only 1 as requiring the original image.
     */
    public int image_original;

    public List<String> sticker_array;

    /**
     * An int field defaults to 0, so a config with no front_camera value starts on the front
     * camera.
     */
    public boolean getInitiallyFrontCamera() {
        // Returns true only when front_camera is CAMERA_FRONT (0), so 1 (CAMERA_BACK)
        // gives false.
        return front_camera == CAMERA_FRONT;
    }
}
