// Stand-in for the Sina Weibo open API StatusesAPI (com.sina.weibo.sdk.openapi.legacy.StatusesAPI,
// vendored as com.qualavan.android.thirdlib.weibo): posting a status. This build makes no remote
// call; every request reports a WeiboException to its listener.
package com.qualavan.android.thirdlib.weibo;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Posts a text status. */
    public void update(String content, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    /** Posts a status with an image. */
    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    /** Posts a status with an image given by its url. */
    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    private static void fail(RequestListener listener) {
        if (listener != null) {
            // This runs on the caller's thread before the method returns, whereas the Weibo API
            // answers after its HTTP request.
            listener.onWeiboException(new WeiboException("Weibo open API is not available in this build"));
        }
    }
}
