/*
 * Builds a Bundle of share parameters from a ShareDto for each kind of content and hands it to
 * ShareCallbackManager for QQ or Qzone. shareWithBitmap first saves a bitmap as a JPEG and stores
 * the saved path on the ShareDto. It then picks the Qzone route or one of the QQ methods by
 * isQzone and style. A failed save is reported by a toast and a failed ShareResultEvent on
 * EventBus instead of a share.
 */
package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.bean.ShareDto;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import com.qualavan.android.service.socket.ShareResultEvent;
import social.ShareCallbackManager;

public class QqShare {

    public static final String TAG = "b1";

    public static void shareApp(final Activity activity, ShareDto shareItem) {

        Bundle params = new Bundle();
        String imagePath = shareItem.getLocal_img();
        params.putString("title", shareItem.getTitle());
        params.putString("summary", shareItem.getTxt());
        params.putInt("req_type", 6);
        params.putString("targetUrl", shareItem.getLink());
        params.putString("appName", "DemoApp");
        // A local image path is sent only when it is non-empty.
        if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageLocalUrl", shareItem.getLocal_img());
        }

        ShareCallbackManager.getInstance().shareToQQ(activity, params);
    }

    public static void shareAudio(final Activity activity, ShareDto shareItem) {
        Bundle params = new Bundle();
        params.putString("title", shareItem.getTitle());
        params.putString("summary", shareItem.getTxt());
        params.putString("targetUrl", shareItem.getLink());
        if (!TextUtils.isEmpty(shareItem.getLocal_img())) {
            params.putString("imageLocalUrl", shareItem.getLocal_img());
        }
        params.putString("audio_url", shareItem.getAudio());
        params.putString("appName", "DemoApp");
        params.putInt("req_type", 2);

        ShareCallbackManager.getInstance().shareToQQ(activity, params);
    }

    public static void shareWebPage(final Activity activity, ShareDto shareItem) {

        Bundle params = new Bundle();
        String imagePath = shareItem.getLocal_img();
        // With no title, the text becomes the title and no summary is sent.
        if (TextUtils.isEmpty(shareItem.getTitle())) {
            params.putString("title", shareItem.getTxt());
        } else {
            params.putString("title", shareItem.getTitle());
            params.putString("summary", shareItem.getTxt());
        }
        params.putString("targetUrl", shareItem.getLink());
        params.putInt("req_type", 1);
        params.putString("appName", "DemoApp");

        if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageLocalUrl", shareItem.getLocal_img());
        }
        ArrayList<String> imageUrls = shareItem.getImg_urls();
        if (imageUrls != null && imageUrls.size() > 0) {
            // Only the first URL is sent, as a single string.
            params.putString("imageUrl", imageUrls.get(0));
        }

        ShareCallbackManager.getInstance().shareToQQ(activity, params);
    }

    public static void shareImage(final Activity activity, ShareDto shareItem) {
        // A null item or a missing local image means nothing is shared and no event is posted.
        if (shareItem != null && !TextUtils.isEmpty(shareItem.getLocal_img())) {
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", shareItem.getLocal_img());
            params.putString("appName", "DemoApp");
            params.putInt("req_type", 5);
            ShareCallbackManager.getInstance().shareToQQ(activity, params);
        }
    }

    public static void shareToQzone(final Activity activity, ShareDto shareItem) {
        Logger.logDebug(TAG, "shareQzone");
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareItem.getTitle());// 标题
        params.putString("summary", shareItem.getTxt());// 摘要
        params.putString("targetUrl", shareItem.getLink());// 内容地址

        ArrayList<String> imageUrls = shareItem.getImg_urls();
        if (imageUrls != null && imageUrls.size() > 0) {
            // Qzone gets the whole list under imageUrl as a string list, unlike the single string
            // in shareWebPage.
            params.putStringArrayList("imageUrl", imageUrls);
        }

        ShareCallbackManager.getInstance().shareToQzone(activity, params);
    }

    public static void shareWithBitmap(final Activity activity, final ShareDto shareItem, final Bitmap bitmap) {
        Logger.logInfo(TAG, "shareWithBitmap with shareItem: " + shareItem);
        // A null bitmap means nothing happens at all, with no toast and no event.
        if (bitmap != null) {
            // The same key serves as the save target and as the path that is shared afterwards.
            final String imagePath = ShareHelper.createTimestampKey();
            BitmapUtils.saveJpegAsync(bitmap, imagePath, new BitmapUtils.ImageSaveCallback() {
                @Override
                public void returnBitmapCallBack(Bitmap bitmap) {
                }

                @Override
                public void saveImageCallBack(boolean ok) {
                    if (ok) {
                        // For Qzone, the saved path replaces any existing image list as its only
                        // entry.
                        if (shareItem.isQzone()) {
                            ArrayList<String> imageUrls = new ArrayList<String>();
                            imageUrls.add(imagePath);
                            shareItem.setImg_urls(imageUrls);
                            shareToQzone(activity, shareItem);
                        } else {
                            shareItem.setLocal_img(imagePath);
                            // Style 2 shares an image, 3 audio and 4 the app; any other value
                            // shares a web page.
                            switch (shareItem.getStyle()) {
                                case 2:
                                    shareImage(activity, shareItem);
                                    break;
                                case 3:
                                    shareAudio(activity, shareItem);
                                    break;
                                case 4:
                                    shareApp(activity, shareItem);
                                    break;
                                default:
                                    shareWebPage(activity, shareItem);
                                    break;
                            }
                        }
                    } else {
                        ToastUtils2.showToast(activity, "保存图片失败，请重新尝试一下", Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new ShareResultEvent(false, "保存图片失败"));
                    }
                }
            });
        }

    }
}
