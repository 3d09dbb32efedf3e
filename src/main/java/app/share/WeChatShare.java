/*
 * Sends text, images, links, music and video to WeChat through its open SDK. Each method creates
 * an IWXAPI with the same app id, registers it, checks that WeChat is installed and then hands the
 * content to the app.wechat.WeChatShare helper with the given scene or session flag. Failures are
 * reported with a toast, and the bitmap and image-file shares also post a failed ShareResultEvent
 * on the default EventBus.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import com.qualavan.android.service.socket.ShareResultEvent;

public class WeChatShare {

    /**
     * Only opens WeChat, with no content; a toast is shown when openWXApp reports failure.
     */
    public static void openWeChat(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.openWXApp()) {
            ToastUtils2.show(context, R.string.hint_wechat_from_third_app_error);
        }
    }

    /**
     * A ShareResultEvent with false is posted both when WeChat is missing and when shareImage
     * returns false, so listeners hear of either failure; success posts nothing here.
     */
    public static void shareBitmap(Context context, Bitmap thumb, int scene) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils2.showRes(context, R.string.uninstall_wechat, Toast.LENGTH_SHORT);
            EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
        } else {
            if (!app.wechat.WeChatShare.shareImage(wxapi, thumb, scene)) {
                ToastUtils2.showText(SameApplication.getAppContext(), "分享到微信失败", Toast.LENGTH_LONG);
                EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
            }
        }
    }

    public static void shareUrl(Context context, String picPath, int scene) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils2.showRes(context, R.string.uninstall_wechat, Toast.LENGTH_SHORT);
            EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
        } else {
            if (!app.wechat.WeChatShare.shareImageFile(wxapi, picPath, scene)) {
                ToastUtils2.showText(SameApplication.getAppContext(), "分享到微信失败", Toast.LENGTH_LONG);
                EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
            }
        }

    }

    /**
     * Unlike the image shares, a missing WeChat only shows a toast and posts no ShareResultEvent,
     * and the helper's result is ignored.
     */
    public static void shareText(Context context, String text, int scene) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils2.showRes(context, R.string.uninstall_wechat, Toast.LENGTH_SHORT);
        } else {
            app.wechat.WeChatShare.shareEmoji(wxapi, text, scene);
        }

    }


    public static void shareWebPage(Context context, String url, String title, String desc, Bitmap thumb, boolean toSession)
    {

        // Titles over 43 characters are cut to the first 40 plus "...", so they never exceed 43: a
        // 50-character title becomes 43 long, and one of exactly 43 is kept whole. Descriptions
        // follow the same rule with 83 and 80.
        if (StringUtils.isNotEmpty(title) && title.length() > 43) {
            title = title.substring(0, 40) + "...";
        }

        if (StringUtils.isNotEmpty(desc) && desc.length() > 83) {
            desc = desc.substring(0, 80) + "...";
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            // The toast is wrapped in a try, so a failure to show it is only printed and the
            // method returns quietly.
            try {
                ToastUtils2.showRes(context, R.string.uninstall_wechat, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            app.wechat.WeChatShare.shareWebpage(wxapi, url, title, desc, thumb, toSession);
        }

    }



    /**
     * Same truncation and install check as shareWebPage, but both url and musicUrl go to the
     * helper's shareMusic.
     */
    public static void shareWebPageWithDesc(Context context, String url,String musicUrl,
                                            String title, String desc,Bitmap thumb, boolean toSession)
    {

        if (StringUtils.isNotEmpty(title) && title.length() > 43) {
            title = title.substring(0, 40) + "...";
        }

        if (StringUtils.isNotEmpty(desc) && desc.length() > 83) {
            desc = desc.substring(0, 80) + "...";
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            try {
                ToastUtils2.showRes(context, R.string.uninstall_wechat, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            app.wechat.WeChatShare.shareMusic(wxapi, url,musicUrl, title, desc, thumb, toSession);
        }

    }


    /**
     * Same as shareWebPage except that the helper's shareVideo builds the message.
     */
    public static void shareLinkWithThumb(Context context, String url,
                                          String title,
                                          String desc,
                                          Bitmap thumb,
                                          boolean toSession)
    {

        if (StringUtils.isNotEmpty(title) && title.length() > 43) {
            title = title.substring(0, 40) + "...";
        }

        if (StringUtils.isNotEmpty(desc) && desc.length() > 83) {
            desc = desc.substring(0, 80) + "...";
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            try {
                ToastUtils2.showRes(context, R.string.uninstall_wechat, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            app.wechat.WeChatShare.shareVideo(wxapi, url, title, desc, thumb, toSession);
        }

    }


    /**
     * toSession picks the helper's defaultScene when true and its pendingScene when false before
     * calling shareBitmap.
     */
    public static void shareBitmapToSession(Context context, Bitmap thumb, boolean toSession)
    {
        shareBitmap(context, thumb, toSession ? app.wechat.WeChatShare.defaultScene : app.wechat.WeChatShare.pendingScene);
    }

}
