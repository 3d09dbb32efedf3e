/*
 * Builds Tencent QQ share parameter bundles from a ShareDto and hands them to TencentApi, with one
 * method per QQ share style plus one for Qzone. shareWithBitmap is the entry point that first
 * writes a bitmap to a temp file and then routes. Qzone receives the file as its image list, while
 * QQ receives it as the local image and dispatches on the item's style. That routing overwrites
 * fields of the caller's ShareDto. A failed save shows a toast and posts a failed ShareResultEvent
 * on EventBus.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.tencent.TencentApi;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import app.share.ImageUtils;

/**
 * QQ分享工具类
 */

public class QQShareUtil {

    /**
     * Passed as the app name in every QQ bundle; the Qzone bundle does not carry it.
     */
    public static final String APP_NAME = "Same";
    public static final String TAG = QQShareUtil.class.getSimpleName();

    /**
     * 分享音频消息到QQ
     */
    public static void shareAudio(Activity activity, ShareDto item) {
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, item.getTitle());
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, item.getTxt());
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, item.getLink());
        String path = item.getLocal_img();
        // The local image key is added only for a non-empty path; title, summary, link and audio
        // are put as given.
        if (!TextUtils.isEmpty(path)) {
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, item.getLocal_img());
        }
        bundle.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, item.getAudio());
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
        TencentApi.getInstance().shareToQQ(activity, bundle);
    }

    /**
     * 默认分享类型
     */
    public static void shareDefault(Activity activity, ShareDto item) {
        Bundle bundle = new Bundle();
        String path = item.getLocal_img();

        // Without a title, the text is used as the title and no summary is set; for example, an
        // empty title with txt "hi" shares "hi" as the title.
        if (TextUtils.isEmpty(item.getTitle())) {
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, item.getTxt());
        } else {
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, item.getTitle());
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, item.getTxt());
        }
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, item.getLink());
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
        // Both a local image and a remote image URL may be set on the same bundle.
        if (!TextUtils.isEmpty(path))
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, item.getLocal_img());
        ArrayList<String> images = item.getImg_urls();
        if (null != images && images.size() > 0) {
            // Only the first entry of img_urls is used for a QQ default share.
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, images.get(0));
        }
        TencentApi.getInstance().shareToQQ(activity, bundle);
    }

    /**
     * 分享图片消息到QQ
     */
    public static void shareImage(Activity activity, ShareDto item) {
        // Returns silently for a null item or one with no local image, since an image share sends
        // nothing else.
        if (item == null || TextUtils.isEmpty(item.getLocal_img())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, item.getLocal_img());
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        TencentApi.getInstance().shareToQQ(activity, bundle);
    }

    /**
     * 分享应用信息
     */
    public static void shareApp(Activity activity, ShareDto item) {
        Bundle bundle = new Bundle();
        String path = item.getLocal_img();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, item.getTitle());
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, item.getTxt());
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_APP);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, item.getLink());
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, APP_NAME);
        if (!TextUtils.isEmpty(path))
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, item.getLocal_img());
        TencentApi.getInstance().shareToQQ(activity, bundle);
    }

    /****QQ空间****/
    public static void shareQzone(final Activity activity, final ShareDto item) {
        LogUtils.d(TAG, "shareQzone");
        Bundle params = new Bundle();
        // Qzone uses the image-text type and receives the whole img_urls list, unlike the QQ
        // default share.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, item.getTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, item.getTxt());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, item.getLink());
        ArrayList<String> images = item.getImg_urls();
        if (null != images && images.size() > 0) {
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        }
        TencentApi.getInstance().shareToQzone(activity, params);
    }

    /**
     * 根据类型判断分享到QQ或QQ空间
     */
    public static void shareWithBitmap(final Activity activity, final ShareDto shareItem, Bitmap bitmap) {
        LogUtils.i(TAG, "shareWithBitmap with shareItem: " + shareItem);
        // A null bitmap does nothing at all, not even a failure event.
        if (bitmap != null) {
            final String savePath = ShareApi.getNewTempFilePath();
            // Saving is asynchronous, so all routing happens inside the callback once the file is
            // written.
            ImageUtils.saveBitmapToFile(bitmap, savePath, new ImageUtils.SaveImageCallBackListener() {
                @Override
                public void saveImageCallBack(boolean isSave) {
                    if (isSave) {
                        // Qzone items have img_urls replaced by the single saved file, while QQ
                        // items get it as local_img.
                        if (shareItem.isQzone()) {// shareToQzone
                            ArrayList<String> imgUrls = new ArrayList<String>();
                            imgUrls.add(savePath);
                            shareItem.setImg_urls(imgUrls);
                            shareQzone(activity, shareItem);
                        } else {// shareToQQ
                            shareItem.setLocal_img(savePath);
                            // Any style not listed falls through to the default share.
                            switch (shareItem.getStyle()) {
                                case ShareApi.SHARE_STYLE_IMG:
                                    shareImage(activity, shareItem);
                                    break;
                                case ShareApi.SHARE_STYLE_AUDIO:
                                    shareAudio(activity, shareItem);
                                    break;
                                case ShareApi.SHARE_STYLE_APP:
                                    shareApp(activity, shareItem);
                                    break;
                                default:
                                    shareDefault(activity, shareItem);
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.showToast(activity, "保存图片失败，请重新尝试一下", Toast.LENGTH_SHORT);
                        // The failure event lets listeners end the share flow, since no share call
                        // is made.
                        EventBus.getDefault().post(new ShareResultEvent(false, "保存图片失败"));
                    }
                }

                @Override
                public void returnBitmapCallBack(Bitmap bitmap) {
                }
            });
        }
    }


}
