/*
 * Wraps the WeChat open SDK client in a singleton for authorized login, account binding, mini
 * program launch and payment. The client is created and registered with the app id once, in the
 * constructor. The three authorization entry points share sendUserInfoReq and differ only in the
 * state prefix, which tells the response handler which flow started the request. Each of them,
 * like openMini, first checks that WeChat is installed and shows a toast if it is not.
 */
package com.qualavan.android.tencent;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.module.wwj.recharge.bean.WechatChargeCreateDto;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方微信接口调用类
 */


public class WechatApi {
    private static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";

    private static WechatApi mInstance;
    private final IWXAPI mWXApi;

    public static WechatApi getInstanse() {
        if (mInstance == null) {
            mInstance = new WechatApi();
        }
        return mInstance;
    }

    private WechatApi() {
        mWXApi = WXAPIFactory.createWXAPI(SameApplication.getAppContext(), APP_ID_WECHAT, true);

        mWXApi.registerApp(APP_ID_WECHAT);
    }

    /**
     * Each state is a prefix followed by the current time in milliseconds, for example "login:"
     * plus that number.
     */
    public static final String STATE_JS = "js:";
    public static final String STATE_LOGIN = "login:";
    public static final String STATE_BANDIND = "banding:";

    /**
     * 登陆时调用微信授权登录
     */
    public boolean login(Context context) {
        return sendUserInfoReq(context, STATE_LOGIN + System.currentTimeMillis());
    }

    /**
     * 绑定微信
     */
    public boolean banding(Context context) {
        return sendUserInfoReq(context, STATE_BANDIND + System.currentTimeMillis());
    }

    /**
     * js发起请求授权调用此方法
     */
    public boolean requestUserInfoByJS(Context context) {
        return sendUserInfoReq(context, STATE_JS + System.currentTimeMillis());
    }

    /**
     * 发起微信授权请求，state 用于区分请求来源
     */
    private boolean sendUserInfoReq(Context context, String state) {
        // When the app is missing, nothing is sent and false is returned.
        if (!checkSupport(context))
            return false;

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        mWXApi.sendReq(req);
        // True only means the request was handed to the SDK; sendReq's own result is ignored here,
        // unlike in recharge.
        return true;
    }

    public boolean checkSupport(Context context) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, R.string.weixin_not_install, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public void openMini(Context context, String userName, String path) {
        if (!checkSupport(context))
            return;

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;    // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWXApi.sendReq(req);
    }

    /**
     * The mini program id comes from the "userName" query parameter. The path is the URI path plus
     * "?" plus the whole query. For example, ".../pages/index?userName=gh&id=5" gives the path
     * "/pages/index?userName=gh&id=5", so userName stays in the path too.
     */
    public void openMini(Context context, Uri uri) {
        if (uri == null)
            return;

        if (!checkSupport(context))
            return;

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uri.getQueryParameter("userName"); // 填小程序原始id
        req.path = uri.getPath() + "?" + uri.getQuery();    // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWXApi.sendReq(req);
    }

    /**
     * Sends any prepared request unchanged, with no install check.
     */
    public void sendReq(BaseReq req) {
        mWXApi.sendReq(req);
    }

    public void sendWwjReq(BaseReq req) {
        mWXApi.sendReq(req);
    }

    /**
     * Copies the server-created order into a PayReq, converting partnerid and timestamp to strings
     * and tagging extData "wwj". There is no install check here, and the result of sendReq is
     * returned as is.
     */
    public boolean recharge(WechatChargeCreateDto chargeCreateDto) {
        PayReq request = new PayReq();
        request.appId = chargeCreateDto.getAppid();
        request.nonceStr = chargeCreateDto.getNoncestr();
        request.packageValue = chargeCreateDto.getPackageX();
        request.partnerId = String.valueOf(chargeCreateDto.getPartnerid());
        request.prepayId = chargeCreateDto.getPrepayid();
        request.timeStamp = String.valueOf(chargeCreateDto.getTimestamp());
        request.sign = chargeCreateDto.getSign();
        request.extData = "wwj";
        return mWXApi.sendReq(request);
    }
}
