/*
 * Receives WeChat SDK callbacks for sharing and login, turns each result into app events or
 * toasts, and closes itself afterwards. onCreate and onNewIntent hand the launching intent to the
 * SDK, which calls back onResp here. The response type then picks a share path or an authorization
 * path, and every response ends in finish().
 */
package com.qualavan.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.WXJSRespDto;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.ToastUtils2;
import app.share.LogUtils;

import org.greenrobot.eventbus.EventBus;

import com.qualavan.android.service.socket.ShareResultEvent;
import event.WechatEvent;

import app.cache.ShareReporter;

public class WXEntryActivity
   extends AppCompatActivity
   implements IWXAPIEventHandler
{

   public static final String TAG = "WXEntryActivity";

   public IWXAPI api;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The same app id string is also used to build the JS responses below, so all uses must
      // change together.
      api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
      api.registerApp("YOUR_WECHAT_APP_ID");
      api.handleIntent(getIntent(), this);
   }

   @Override
   public void onNewIntent(final Intent intent) {
      super.onNewIntent(intent);
      // setIntent keeps getIntent in step with the newest launch when this activity is reused.
      setIntent(intent);
      api.handleIntent(intent, this);
   }

   // 微信发送的请求将回调到onReq方法
   @Override
   public void onReq(BaseReq baseReq) {

   }

   @Override
   public void onResp(BaseResp resp) {
      // Only the share branch assigns and reads result, which holds a string resource id.
      int result = 0;
      switch (resp.getType()) {
         case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
            switch (resp.errCode) {
               case BaseResp.ErrCode.ERR_OK:
                  result = R.string.share_succeed;
                  break;
               case BaseResp.ErrCode.ERR_USER_CANCEL:
                  result = R.string.share_cancelled;
                  break;
               case BaseResp.ErrCode.ERR_AUTH_DENIED:
                  result = R.string.share_failed;
                  break;
               default:
                  result = R.string.share_unknown_error;
                  break;
            }
            LogUtils.logDebug(TAG, "onresp-----------------" + result);
            // Success is reported through ShareReporter; any other code posts a failed
            // ShareResultEvent with the localized message, and the toast shows in both cases.
            if (resp.errCode == 0) {
               ShareReporter.notifyShareDone();
            } else {
               EventBus.getDefault()
                  .post(new ShareResultEvent(false, getResources().getString(result)));
            }
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            break;
         case ConstantsAPI.COMMAND_SENDAUTH:
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String state = authResp.state;
            if (resp.errCode == 0) {
               // A successful authorization is routed by the prefix of the state string; a null
               // state or an unknown prefix posts nothing.
               if (state != null) {
                  if (state.startsWith("login:")) {
                     EventBus.getDefault().post(new WechatEvent(WechatEvent.WechatEventType.WX_SEND_AUTH, resp));
                  } else if (state.startsWith("banding:")) {
                     EventBus.getDefault().post(new WechatEvent(WechatEvent.WechatEventType.WX_SEND_BIND, resp));
                  } else if (state.startsWith("js:")) {
                     // The js: case passes the SDK response to the web view handlers as an
                     // activity result with code 9173 and RESULT_OK, under the wx_resp extra.
                     WXJSRespDto wxJSRespDto = new WXJSRespDto(authResp, "YOUR_WECHAT_APP_ID");
                     WebViewCommonHandlers.onActivityResult(null, 9173, RESULT_OK,
                        new Intent().putExtra("wx_resp", wxJSRespDto));

                  }
               }
            } else {
               // Any failed authorization, whatever its state prefix, goes to the web view
               // handlers with the same code and RESULT_OK, not to the login or bind listeners.
               LogUtils.logDebug(TAG, "state:" + state);
               ToastUtils2.showToast(SameApplication.getAppContext(), "授权失败", 0);
               WXJSRespDto wxJSRespDto = new WXJSRespDto(authResp, "YOUR_WECHAT_APP_ID");
               WebViewCommonHandlers
                  .onActivityResult(null, 9173, RESULT_OK, new Intent().putExtra("wx_resp", wxJSRespDto));
            }
            break;
         default:
            break;
      }
      finish();
   }

}
