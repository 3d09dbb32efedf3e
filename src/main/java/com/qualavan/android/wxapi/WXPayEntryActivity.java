/*
 * Receives WeChat SDK payment callbacks and hands the outcome to PaymentLogic before closing
 * itself; onCreate and onNewIntent give the launching intent to the SDK, which calls onResp here.
 */
package com.qualavan.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.qualavan.android.activity.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.LogUtils;
import app.share.PaymentLogic;

public class WXPayEntryActivity
   extends BaseActivity
   implements IWXAPIEventHandler
{

   public IWXAPI api;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
      api.registerApp("WX_APP_ID_PLACEHOLDER");
      api.handleIntent(getIntent(), this);
   }

   @Override
   public void onNewIntent(final Intent intent) {
      super.onNewIntent(intent);
      setIntent(intent);
      api.handleIntent(intent, this);
   }

   @Override
   public void onReq(BaseReq baseReq) {

   }

   @Override
   public void onResp(final BaseResp resp) {
      // Only payment responses reach PaymentLogic; other response types are logged as errors and
      // otherwise ignored.
      if (resp instanceof PayResp) {
         LogUtils.logDebug("WXPayEntryActivity", "onPayResponse: " + resp);
         handlePayResult(resp);
      } else {
         LogUtils.logError("WXPayEntryActivity", "onResponse: " + resp);
      }
      // Skips finish when the activity is already finishing.
      if (!isFinishing()) {
         finish();
      }
   }

   public final void handlePayResult(final BaseResp resp) {
      // Any nonzero errCode, a user cancel included, is reported as Failed; only 0 counts as
      // Succeed.
      if (resp.errCode != 0) {
         PaymentLogic.finishPayment(this, PaymentLogic.PayResult.Failed);
      } else {
         PaymentLogic.finishPayment(this, PaymentLogic.PayResult.Succeed);
      }
   }
}
