/*
 * Shares a link to a WeChat chat, WeChat Moments or Sina Weibo based on a share command URL. A
 * caller builds the object with that URL and a share type, then calls startShare(). It reads the
 * target, link, title and description from the URL's query. It passes them, with a thumbnail of
 * the app logo, to the matching share helper. A failed WeChat check or a missing Weibo app ends
 * the call early, and an unknown target shows an error toast.
 */
package com.qualavan.android.v2.module.wwj.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.tencent.WechatApi;
import com.qualavan.android.utils.AppInfoUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.WeiboShareUtil;
import com.qualavan.android.utils.WeixinShareUtil;

/**
 * 分享
 */

public class ShareManager {
    private Context context;
    private String shareUrl;//分享的链接地址
    private String shareType;//分享的类型
    private String shareTo;//分享的平台
    /**
     * Overwritten with the eventid query parameter on each startShare call, and null when that
     * parameter is absent.
     */
    private String eventId;
    private ProgressDialog dialog;
    private int gameId;
    private String pathPicture;
    private static final String TAG = "ShareManager";
    /**
     * 被替换的url
     */
    private String replaceUrl;
    /**
     * 分享图片的url
     */
    private String sharePictureUrl;

    /**
     * 需要同时替换多个url的参数
     */
    public ShareManager(Context context, String shareUrl, String shareType, String replaceUrl,String sharePictureUrl) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage("正在分享");
        this.replaceUrl = replaceUrl;
        this.sharePictureUrl = sharePictureUrl;
    }

    /**
     * 需要替换url的参数
     */
    public ShareManager(Context context, String shareUrl, String shareType, String replaceUrl) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage("正在分享");
        this.replaceUrl = replaceUrl;
    }

    /**
     * 不需要替换的分享
     */
    public ShareManager(Context context, String shareUrl, String shareType) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage("正在分享");
    }

    public ShareManager(Context context, String shareUrl, String shareType, int gameId) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        this.gameId = gameId;
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage("正在分享");
    }


    public void startShare(){
        // Uri.parse does not validate its input. getQueryParameter decodes percent-escapes and
        // returns null for an absent key, so a URL with no to parameter reaches the error toast;
        // it throws UnsupportedOperationException for an opaque URI such as one with no // after
        // the scheme.
        Uri shareUri = Uri.parse(shareUrl);
        shareTo = shareUri.getQueryParameter("to");
        String share_url = shareUri.getQueryParameter("url");
        String share_title = shareUri.getQueryParameter("title");
        String share_desc = shareUri.getQueryParameter("desc");
        eventId = shareUri.getQueryParameter("eventid");
        // For example, a query with to=weixin_friend shares to a chat with the last argument
        // false, while to=weixin_timeline takes the next branch with true.
        if("weixin_friend".equals(shareTo)){
            // Returns without sharing when the WeChat support check fails.
            if (!WechatApi.getInstanse().checkSupport(SameApplication.getContext())) {
                return;
            }
            // Decodes the logo drawable again on each share, sampled for a 100 by 100 target, to
            // use as the link thumbnail.
            WeixinShareUtil.shareToWeixinLink(context, share_url, share_title, share_desc,
                    ImageUtils.decodeSampledBitmapFromResource(SameApplication.getAppContext().getResources(), R.drawable.ic_logo_wwj,100, 100), false);
        }else if("weixin_timeline".equals(shareTo)){
            if (!WechatApi.getInstanse().checkSupport(SameApplication.getContext())) {
                return;
            }
            WeixinShareUtil.shareToWeixinLink(context, share_url, share_title, share_desc,
                    ImageUtils.decodeSampledBitmapFromResource(SameApplication.getAppContext().getResources(), R.drawable.ic_logo_wwj,100, 100),true);
        }else if ("sina_weibo".equals(shareTo)) {
            // Weibo is checked by its package name. Only desc is sent as the post text, and the
            // title parameter is not passed.
            if (!AppInfoUtils.isAppInstalled(SameApplication.getInstance(), "com.sina.weibo")) {
                ToastUtil.showToast(context, "请先安装微博");
                return;
            }
            WeiboShareUtil.doShareToSinaWeiBo(context, share_desc,
                    ImageUtils.decodeSampledBitmapFromResource(SameApplication.getAppContext().getResources(), R.drawable.ic_logo_wwj,100, 100), share_url);
        }else{
            // Reached for any other or absent to value.
            ToastUtil.showToast(context, "分享有错误");
            return;
        }
    }
}
