/*
 * Both methods hand the path and scene unchanged to WeChatShare.shareUrl, so they behave
 * identically and differ only in name.
 */
package app.share;

import android.content.Context;

/**
 * Shares an image file to WeChat.
 */
public class ImageShareHelper {

    /**
     * Shares the image file to WeChat moments with the given scene.
     */
    public static void shareToMoments(Context context, String path, int scene) {
        WeChatShare.shareUrl(context, path, scene);
    }

    /**
     * Shares the image file to a WeChat chat with the given scene.
     */
    public static void shareImage(Context context, String path, int scene) {
        WeChatShare.shareUrl(context, path, scene);
    }
}
