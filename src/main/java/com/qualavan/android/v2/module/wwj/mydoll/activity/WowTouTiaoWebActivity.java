/*
 * A web page built on CommWebActivity with caching on, which logs an analytics event each time it
 * is created and registers one JavaScript handler, shareActionSheet. When the page calls that
 * handler with JSON, the handler parses it into share options and keeps only the recognized ones.
 * It rebuilds each kept option as an app-scheme link and opens a DialogManager share dialog with
 * them. For the timeline option, it also writes the option's base64 image to a cache file before
 * the dialog is built.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.os.Bundle;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.Base64Utils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.module.wwj.JSONToBeanHandler;
import com.qualavan.android.v2.module.wwj.bean.OptionsBean;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.manager.DialogManager;
import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;
import com.qualavan.android.v2.module.wwj.web.BaseWebJsAction;
import app.util.NetworkUtils;
import com.qualavan.base.utils.SdStorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WowTouTiaoWebActivity extends CommWebActivity {

    /**
     * The same name registers the JS handler and is passed as the first argument of ShareBean, so
     * the bean carries the name the page called.
     */
    private String KEY_JS_HANDLER_SHARE_ACTION_SHEET = "shareActionSheet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // creation code runs.
        enableCache = true;
        super.onCreate(savedInstanceState);

        // onCreate runs again whenever the activity is recreated, so this event is sent once per
        // creation, not once per visit.
        MobclickAgent.onEvent(SameApplication.getContext(), "kUMEWOWTouTiaoShow");

        //注册
        addJsHandler(KEY_JS_HANDLER_SHARE_ACTION_SHEET, new BaseWebJsAction() {
            @Override
            public void action(String jsCallbackData) {
                try {
                    // Malformed JSON that throws is caught below; a null result ends the call
                    // without a dialog.
                    OptionsBean.Lists lists = JSONToBeanHandler.fromJsonString(jsCallbackData, OptionsBean.Lists.class);
                    if (lists == null) {
                        return;
                    }
                    ShareBean.BodyBean bodyBean = new ShareBean.BodyBean("text/plain", "选择分享方式", "xxxxxx");
                    List<OptionsBean> optionsBeans = new ArrayList<>();
                    // Both stay null unless an option has to equal weixin_friend; if several do,
                    // the last one's url and thumb image win.
                    String sharUrl = null, friendUrl = null;
                    for (OptionsBean optionsBean : lists.getOptions()) {
                        // Every option first gets a share-web-link built by String.format, e.g.
                        // to=sina_weibo, title=Hi, desc=Go, eventid=7 gives
                        // ...?to=sina_weibo&title=Hi&desc=Go&eventid=7.
                        String communicatePath = "wowow://claw.dollapp.example/share-web-link?to=%s&title=%s&desc=%s&eventid=%s";
                        String url = String.format(communicatePath, optionsBean.getTo(), optionsBean.getTitle(), optionsBean.getDesc(), optionsBean.getEventId());

                        //微信好友分享
                        if ("weixin_friend".equals(optionsBean.getTo())) {
                            sharUrl = optionsBean.getUrl();
                            friendUrl = optionsBean.getThumImage();

                            // Only this branch fills sharUrl and friendUrl, which are later handed
                            // to DialogManager.
                            optionsBeans.add(new OptionsBean("微信", "https://wwj.dollapp.example/other/image/3uasuo2ec2q.png", "default", url));
                            //微信朋友圈分享（图片形式）
                        } else if ("weixin_timeline".equals(optionsBean.getTo())) {
                            // The timeline entry replaces the link with the share-image path,
                            // using the same four fields.
                            communicatePath = "wowow://claw.dollapp.example/share-image?to=%s&title=%s&desc=%s&eventid=%s";
                            url = String.format(communicatePath, optionsBean.getTo(), optionsBean.getTitle(), optionsBean.getDesc(), optionsBean.getEventId());
                            String shareUrl = optionsBean.getBaseImage();
                            if (StringUtils.isNotEmpty(shareUrl)) {
                                // The image is decoded into a fixed file name, so each call
                                // overwrites the previous file. The name matches the tag later
                                // given to DialogManager. With an empty base image, no file is
                                // written, but the entry is still listed.
                                String savefile = SdStorageUtils.getVideoCacheDir() + "wowToutiaoShareClick.jpg";
                                Base64Utils.base64ToFile(shareUrl, savefile);
                            }
                            optionsBeans.add(new OptionsBean("朋友圈", "https://wwj.dollapp.example/other/image/l6re1tbslh.png", "default", url));
                            //微博
                        } else if ("sina_weibo".equals(optionsBean.getTo())) {
                            // Options whose to matches none of the three values are dropped, so
                            // the dialog lists the recognized entries in the page's order.
                            optionsBeans.add(new OptionsBean("微博", "https://wwj.dollapp.example/other/image/yippyz9r5b.png", "default", url));
                        }
                    }
                    ShareBean shareBean = new ShareBean(KEY_JS_HANDLER_SHARE_ACTION_SHEET, bodyBean, optionsBeans);
                    // The check runs after the list is built and any image is saved; when offline,
                    // it shows a toast and returns before any dialog opens.
                    boolean isNetConnected = NetworkUtils.isNetworkAvaliable(SameApplication.getApplication());
                    if (!isNetConnected) {
                        ToastUtil.showToast(SameApplication.getAppContext(), getString(R.string.error_network));
                        return;
                    }
                    DialogManager mDialogManager = new DialogManager(WowTouTiaoWebActivity.this, shareBean, "wowToutiaoShareClick", sharUrl, friendUrl);
                    mDialogManager.show();

                } catch (Exception e) {
                    // Any failure, including the NullPointerException a null options list raises
                    // in the loop, is only printed and no dialog appears.
                    e.printStackTrace();
                }
            }
        });

    }
}
