/*
 * Carries a target channel id, text and a picture Uri shared in from another app.
 */
package com.qualavan.android.bean;

import android.net.Uri;

/**
 * 第三方分享文字和图片到同言
 */
public class ThirdAppShareToSameDto extends BaseDto {

    public long channel_id;
    public String txt;
    public Uri picture_uri;
}
