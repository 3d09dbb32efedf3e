// Stand-in for Tencent QQ OpenSDK (com.tencent.tauth / com.tencent.connect): keys and kinds of a Qzone share request.
package com.tencent.connect.share;

public class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
