/*
 * Builds and shows a two-option share sheet for a capsule toy room result, with a friend-chat
 * option and a timeline option. The title and description appended to both links depend on whether
 * the draw was single or multiple.
 */
package com.qualavan.android.v2.module.wwj.capsuletoys.share;

import android.content.Context;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.Constants;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.module.wwj.bean.OptionsBean;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.manager.DialogManager;
import com.qualavan.android.v2.module.wwj.manager.PreferenceManager;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareEggDialogUtil {

    /**
     * roomId is appended directly to the room share URL, and coverUrl is passed through to
     * DialogManager.
     */
    public static void dialogShow(Context context, String roomId, String coverUrl, boolean isSigle) {
        ShareBean.BodyBean body = new ShareBean.BodyBean("text/plain", "选择分享方式", "xxxxxx");
        List<OptionsBean> options = new ArrayList<>();
        String shareUrl = Constants.URL.SHARE_CAPSULE_TOYS_ROOM_URL + roomId;
        String shareParams = "";
        // The same title and description suffix is appended to both option links, so the two
        // options differ only in their share route.
        if (isSigle) {
            shareParams = "&title=刚刚扭到了一款好玩的扭蛋&desc=我在「天天抓娃娃」玩扭蛋，快来一起玩吧！立即点击>>";
        } else {
            shareParams = "&title=刚刚扭到了好多好玩的扭蛋&desc=我在「天天抓娃娃」玩扭蛋，快来一起玩吧！立即点击>>";
        }
        options.add(new OptionsBean("微信", "https://cdn.example/other/image/83a78d2xve.png", "default", "wowow://app.example/share-web-link?to=weixin_friend&url=" + shareUrl + shareParams));
        options.add(new OptionsBean("朋友圈", "https://cdn.example/other/image/e2nk611sqy.png", "default", "wowow://app.example/share-image?to=weixin_timeline&url=" + shareUrl + shareParams));
        ShareBean shareBean = new ShareBean("shareActionSheetNew", body, options);
        // When offline, only a toast is shown. The share-tips preference is turned off only when
        // the dialog is actually opened.
        if (!NetworkUtils.isNetworkAvaliable(SameApplication.getApplication())) {
            ToastUtil.showToast(context, context.getString(R.string.error_network));
        } else {
            PreferenceManager.getInstance().toggleShareTips(false);
            DialogManager dialogManager = new DialogManager(context, shareBean, "capsule_joys_recommd_share", shareUrl, coverUrl);
            dialogManager.show();
        }
    }
}
