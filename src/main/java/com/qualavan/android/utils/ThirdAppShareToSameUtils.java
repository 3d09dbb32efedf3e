/*
 * Intent action and extra keys that other apps use to share a picture URI, text and a channel id
 * into this app.
 */
package com.qualavan.android.utils;

/**
 * 与第三方应用共享协议约束
 */
public class ThirdAppShareToSameUtils {
    public static final String ACTION_SHARE_PICTURE_AND_TXT_TO_SAME = "com.qualavan.android.Action_share_picture_and_txt_to_same";
    public static final String EXTRA_PICTURE_URI = "picture_uri";
    public static final String EXTRA_TXT = "txt";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
}
