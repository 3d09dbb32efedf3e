package com.qualavan.android.constants;

/**
 * 频道卡的模式
 */
public class ChannelCardModeContstants {

    // 单敲模式
    public static final String MODE_ONE_KEY = "0";
    // 天赋数字模式
    public static final String MODE_NUMBER = "1";
    // 图片模式
    public static final String MODE_PICTURE = "2";
    // 音乐模式
    public static final String MODE_MUSIC = "3";
    // 视频模式
    public static final String MODE_MOVIE = "4";


}
