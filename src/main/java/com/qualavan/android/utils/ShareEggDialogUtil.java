/*
 * Builds and shows a share action sheet for a capsule-toy result. The sheet has a share body and
 * two share options whose deep links carry the room URL, the share code and the title and
 * description fields, and a DialogManager displays it. It is shown only when the network is
 * available; otherwise a network-error toast appears and nothing else changes.
 */
package com.qualavan.android.utils;

import android.content.Context;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.Constants;
import com.qualavan.android.v2.module.wwj.bean.OptionsBean;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.manager.DialogManager;
import com.qualavan.android.v2.module.wwj.manager.PreferenceManager;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareEggDialogUtil {

    public static void dialogShow(Context context, String shareCode, String frompage, boolean isSame) {
        ShareBean.BodyBean body = new ShareBean.BodyBean("text/plain", "选择分享方式", "xxxxxx");
        List<OptionsBean> optionsBeans = new ArrayList<>();

        String strBase = Constants.URL.SHARE_CAPSULE_TOYS_ROOM_URL + shareCode;
        String strParmas;
        // isSame chooses between the two title wordings, and the description is the same in both.
        if (isSame) {
            strParmas = "&title=刚刚扭到了一款好玩的扭蛋&desc=我在「天天抓娃娃」玩扭蛋，快来一起玩吧！立即点击>>";
        } else {
            strParmas = "&title=刚刚扭到了好多好玩的扭蛋&desc=我在「天天抓娃娃」玩扭蛋，快来一起玩吧！立即点击>>";
        }
        // Each option's link nests the full share URL and its parameters after url=, so the same
        // strBase and strParmas feed both the friend link and the timeline link.
        OptionsBean weixin = new OptionsBean("微信", "https://cdn.example/other/image/83a78d2xve.png",
                "default",
                "wowow://app.example/share-web-link?to=weixin_friend&url=" + strBase + strParmas);

        optionsBeans.add(weixin);

        OptionsBean wxFriends = new OptionsBean("朋友圈", "https://cdn.example/other/image/e2nk611sqy.png",
                "default",
                "wowow://app.example/share-image?to=weixin_timeline&url=" + strBase + strParmas);
        optionsBeans.add(wxFriends);


        ShareBean shareBean = new ShareBean("shareActionSheetNew", body, optionsBeans);

        // The check comes after the bean is built, but an unavailable network returns before the
        // share-tips preference is touched or the dialog is created.
        if (!NetworkUtils.isNetworkAvaliable(SameApplication.getInstance())) {
            //请求网络错误
            ToastUtil.showToast(context, context.getString(R.string.error_network));
            return;
        }
        PreferenceManager.getInstance().toggleShareTips(false);
        new DialogManager(context, shareBean, "capsule_joys_recommd_share", strBase, frompage
        ).show();

    }
}
