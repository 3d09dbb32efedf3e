/*
 * Lazily created singleton around the WeChat open SDK: it registers the app once when created,
 * then sends mini program launch and OAuth requests. Each request first checks that WeChat is
 * installed, showing a toast and sending nothing if it is not. The three auth methods differ only
 * in the state prefix, which is followed by the current time in milliseconds.
 */
package social;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.ToastUtils2;
import com.qualavan.android.R;

public class WechatLoginHelper {
    private final IWXAPI api;
    private static WechatLoginHelper instance;

    private WechatLoginHelper() {
        api = WXAPIFactory.createWXAPI(SameApplication.getAppContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WechatLoginHelper getInstance() {
        if (instance == null) {
            instance = new WechatLoginHelper();
        }
        return instance;
    }

    public boolean checkInstalled(Context context) {
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            ToastUtils2.showToastResDuration(context, R.string.shareFailWeixin, Toast.LENGTH_SHORT);
        }
        return installed;
    }

    public void launchMiniProgram(Context context, Uri uri) {
        if (uri != null && checkInstalled(context)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = uri.getQueryParameter("userName");
            req.path = uri.getPath() + "?" + uri.getQuery();
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }

    /**
     * Returns false without sending when WeChat is missing; true means only that the request was
     * passed to the SDK, not that the user agreed.
     */
    private boolean sendAuthRequest(Context context, String state) {
        if (!checkInstalled(context))
            return false;

        SendAuth.Req mReq = new SendAuth.Req();
        mReq.scope = "snsapi_userinfo";
        mReq.state = state;
        api.sendReq(mReq);

        return true;
    }

    // for bind account
    public boolean bindAccount(Context context) {
        // The state looks like "banding:" followed by the epoch milliseconds.
        return sendAuthRequest(context, "banding:" + System.currentTimeMillis());
    }

    // for login
    public boolean loginWithWeChat(Context context) {
        return sendAuthRequest(context, "login:" + System.currentTimeMillis());
    }

    // for js authorize
    public boolean authorizeForJs(Context context) {
        return sendAuthRequest(context, "js:" + System.currentTimeMillis());
    }

    // ---- the names other callers use ----

    public boolean login(Context context) {
        // Same as loginWithWeChat.
        return loginWithWeChat(context);
    }

    /** Asks WeChat to authorise binding it to the current account. */
    public boolean requestAuth(Context context) {
        return bindAccount(context);
    }
}
