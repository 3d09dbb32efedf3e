/*
 * Shows whether a WeChat account is linked to the signed-in account and lets the user link or
 * unlink it. onCreate builds the views, reads the current state from AccountManager into
 * wechatBound, then registers on EventBus. Tapping the status text either confirms and calls the
 * unbind endpoint, or starts WeChat authorization. That authorization answers later as a
 * WechatEvent on the main thread, and a usable code is sent to the bind endpoint. wechatBound is
 * written only by updateBindState, so the screen follows AccountManager rather than the server
 * reply.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.WXLoginRequestBean;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.share.AccountManager;
import app.share.DialogUtils;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import event.WechatEvent;

import social.WechatLoginHelper;

public class BandingWechatActivity extends BaseActivity implements View.OnClickListener {
    public ImageView statusIcon;
    public TextView statusText;
    public boolean wechatBound;

    /**
     * Sends the one-time code from WeChat authorization, with the app id, to the bind endpoint. It
     * is called only from onEventMainThread, after errCode is ERR_OK and the code is non-empty.
     */
    public final void bindWechat(String code) {
        WXLoginRequestBean wXLoginRequestBean = new WXLoginRequestBean();
        wXLoginRequestBean.code = code;
        wXLoginRequestBean.appId = "YOUR_WECHAT_APP_ID";
        Api.getApiService().bindWX(wXLoginRequestBean).enqueue(new Callback<BaseResponse>() {
            @Override // retrofit2.Callback
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Retrofit leaves the body null for non-2xx responses, so those end here without
                // reading the code.
                if (response.body() == null) {
                    return;
                }
                int code = response.body().code;
            }

            @Override // retrofit2.Callback
            public void onFailure(Call<BaseResponse> call, Throwable th) {
            }
        });
    }

    /**
     * Caches the AccountManager answer in wechatBound, which onClick uses to choose between
     * unbinding and binding. It must run after initUI because it writes to statusIcon and
     * statusText.
     */
    public final void updateBindState() {
        boolean wxExistAccount = AccountManager.getInstance().hasWechatAccount();
        this.wechatBound = wxExistAccount;
        if (wxExistAccount) {
            this.statusIcon.setImageResource(R.drawable.wechat_unbind_bg);
            this.statusText.setText(getString(R.string.wechat_status_bound));
            return;
        }
        this.statusIcon.setImageResource(R.drawable.wechat_bind_bg);
        this.statusText.setText(getString(R.string.wechat_status_unbound));
    }

    public final void unbindWechat() {
        Api.getApiService().unBindWX().enqueue(new Callback<BaseResponse>() {
            @Override // retrofit2.Callback
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success requires a body whose code is 0. Local WeChat info is cleared before
                // updateBindState, so the re-read returns false and the view switches to the
                // unbound state. Retrofit on Android delivers this callback on the main thread, so
                // touching views here is on the UI thread.
                if (response.body() != null && response.body().code == 0) {
                    AccountManager.getInstance().clearWechatInfo();
                    BandingWechatActivity.this.updateBindState();
                }
            }

            @Override // retrofit2.Callback
            public void onFailure(Call<BaseResponse> call, Throwable th) {
            }
        });
    }

    @Override // com.qualavan.android.activity.BaseActivity
    public String getBaseTitle() {
        return getString(R.string.wechat_status_unbound);
    }

    @Override // com.qualavan.android.activity.BaseActivity
    public void initActionBar() {
        super.initActionBar();
        // super.initActionBar builds the custom bar that fills mLeftTv, so the recolor must come
        // after it or getBaseLeftTextView would return null. This runs from setContentView inside
        // onCreate.
        getBaseLeftTextView().setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Must follow setContentView so findViewById can find the views. The status text doubles as
     * the button, so its click listener drives both flows.
     */
    public final void initUI() {
        this.statusIcon = (ImageView) findViewById(R.id.wechat_status);
        TextView textView = (TextView) findViewById(R.id.wechat_banding);
        this.statusText = textView;
        textView.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.wechat_banding) {
            // Bound leads to a confirmation dialog, and unbinding happens only on confirm. Unbound
            // starts WeChat authorization, whose result returns through onEventMainThread rather
            // than here.
            if (this.wechatBound) {
                DialogUtils.showCancelAccountDialog(this, getString(R.string.banding_wechat_input_title), getString(R.string.banding_wechat_input_hint), getString(R.string.banding_wechat_input_ok), getString(R.string.banding_wechat_input_cancel), new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        BandingWechatActivity.this.unbindWechat();
                    }
                });
            } else {
                WechatLoginHelper.getInstance().requestAuth(this);
            }
        }
    }

    @Override // com.qualavan.android.activity.BaseActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_banding_wechat);
        initUI();
        updateBindState();
        // Registration comes after the views and state exist, so an arriving event never finds
        // null fields. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override // com.qualavan.android.activity.BaseActivity
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WechatEvent wechatEvent) {
        // Other event types are ignored. For this type, data is expected to be a SendAuth.Resp.
        if (wechatEvent.type == WechatEvent.WechatEventType.WX_SEND_BIND) {
            SendAuth.Resp resp = (SendAuth.Resp) wechatEvent.data;
            int errCode = resp.errCode;
            // Each non-success errCode (ERR_AUTH_DENIED, ERR_USER_CANCEL) gets its own toast and
            // ends the handling.
            if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils2.showToast(this, R.string.wechat_auth_denied, Toast.LENGTH_SHORT);
                return;
            }
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils2.showToast(this, R.string.wechat_auth_cancelled, Toast.LENGTH_SHORT);
            } else if (errCode != BaseResp.ErrCode.ERR_OK || StringUtils.isEmptyString(resp.code)) {
                ToastUtils2.showToast(this, R.string.wechat_auth_failed, Toast.LENGTH_SHORT);
            } else {
                bindWechat(resp.code);
            }
        }
    }
}
