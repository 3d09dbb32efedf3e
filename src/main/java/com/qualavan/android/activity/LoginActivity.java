/*
 * Runs sign-in through two stacked pages that are switched by visibility. The agreement check must
 * pass before the password page can open, and Back on that page returns to the first page instead
 * of leaving. A tap on the login button only checks the input and opens the captcha screen. The
 * captcha's ticket and random string come back through onActivityResult and go to login. WeChat,
 * e-mail and mobile requests all end in signInCallback, which always closes the loading dialog
 * that each request opened.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.EmailLoginRequestBean;
import com.qualavan.android.net.request.PsdLoginRequestBean;
import com.qualavan.android.net.request.WXLoginRequestBean;
import com.qualavan.android.net.response.LoginResponse;
import com.qualavan.android.utils.ServerConfigUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.share.ToastUtils2;
import event.WechatEvent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sign-in screen. The first page offers WeChat sign-in (RegistBottomFragment) and the
 * agreement box; the second page signs in with mobile number or e-mail and password after the captcha, or
 * opens registration (ServerConfigUtils.gotoLogin) or the forgotten-password reset. WeChat's
 * answer arrives from WXEntryActivity as a WechatEvent. A session goes to SameApplication.login
 * and then to the home screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Links the captcha screen's result to onActivityResult; a result with any other request code
     * is ignored there.
     */
    private static final int REQUEST_CAPTCHA = 10001;

    private View firstPage;
    private View secondPage;
    private CheckBox agreementCheckBox;
    private TextView zoneCodeText;
    private EditText phoneEditText;
    private EditText passwordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        hideActionBar();
        firstPage = findViewById(R.id.login_first_page);
        secondPage = findViewById(R.id.login_second_page);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        zoneCodeText = (TextView) findViewById(R.id.tv_zone_code);
        phoneEditText = (EditText) findViewById(R.id.et_login_phone);
        passwordEditText = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.use_phone_register_tv).setOnClickListener(this);
        findViewById(R.id.forget_psw_tv).setOnClickListener(this);
        // An optional "reason" extra lets the caller explain why sign-in is shown; a missing or
        // empty reason shows nothing.
        String reason = getIntent().getStringExtra("reason");
        if (!TextUtils.isEmpty(reason)) {
            ToastUtils2.show(this, reason);
        }
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // bottom fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_bottom_container, new RegistBottomFragment())
                    .commit();
        }
        // The password page is hidden on every create, including after recreation, so the first
        // page is always what the user sees first.
        secondPage.setVisibility(View.GONE);
        // Must stay paired with the unregister in onDestroy; without it, WechatEvent posts never
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * WeChat's sign-in answer (state "login:"): its code signs in on the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WechatEvent event) {
        // Only the auth answer is handled here; other WechatEvent types are ignored.
        if (event.type == WechatEvent.WechatEventType.WX_SEND_AUTH) {
            WXLoginRequestBean bean = new WXLoginRequestBean();
            // The cast relies on a WX_SEND_AUTH event carrying a SendAuth.Resp; the code it holds
            // is sent to the server, which returns the session.
            bean.code = ((SendAuth.Resp) event.data).code;
            bean.appId = "YOUR_WECHAT_APP_ID";
            showLoadingDlg();
            Api.getApiService().wxLogin(bean).enqueue(signInCallback);
        }
    }

    public void showSecondPage() {
        // Refusing here keeps the agreement in front of the password page; isAgreementChecked has
        // already shown the hint.
        if (!isAgreementChecked()) {
            return;
        }
        firstPage.setVisibility(View.GONE);
        secondPage.setVisibility(View.VISIBLE);
    }

    /**
     * False, with a hint, while the user agreement is not accepted.
     */
    public boolean isAgreementChecked() {
        // A missing checkbox counts as accepted, so a layout without the box never blocks sign-in.
        if (agreementCheckBox == null || agreementCheckBox.isChecked()) {
            return true;
        }
        ToastUtils2.showToast(this, R.string.login_agreement_unchecked);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog that is still showing when the screen comes back to the front.
        dismissLoadingDlg();
    }

    @Override
    public void onBackPressed() {
        // On the password page, Back only swaps back to the first page; a second Back then leaves
        // as normal.
        if (secondPage != null && secondPage.getVisibility() == View.VISIBLE) {
            secondPage.setVisibility(View.GONE);
            firstPage.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.use_phone_register_tv) {
            ServerConfigUtils.gotoLogin(this);
        } else if (v.getId() == R.id.forget_psw_tv) {
            ResetPsdGetVertifyActivity.start(this, 0);
        } else if (v.getId() == R.id.btn_login) {
            // The account is trimmed but the password is not, so a password made only of spaces
            // passes this check and is sent as typed.
            if (phoneEditText.getText().toString().trim().isEmpty()
                    || passwordEditText.getText().toString().isEmpty()) {
                ToastUtils2.showToast(this, R.string.login_input_empty);
                return;
            }
            // Nothing is sent yet: the captcha must succeed first, and login then runs from
            // onActivityResult.
            startActivityForResult(new Intent(this, TencentCaptureActivity.class), REQUEST_CAPTCHA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled captcha or a missing Intent sends nothing and leaves the form as it is.
        if (requestCode == REQUEST_CAPTCHA && resultCode == RESULT_OK && data != null) {
            login(data.getStringExtra("ticket"), data.getStringExtra("randStr"));
        }
    }

    private void login(String ticket, String randStr) {
        String account = phoneEditText.getText().toString().trim();
        if (account.contains("@")) {
            EmailLoginRequestBean bean = new EmailLoginRequestBean();
            bean.email = account;
            bean.password = passwordEditText.getText().toString();
            bean.ticket = ticket;
            bean.randStr = randStr;
            showLoadingDlg();
            Api.getApiService().emailLogin(bean).enqueue(signInCallback);
            return;
        }
        PsdLoginRequestBean bean = new PsdLoginRequestBean();
        // The zone code, a dash and the number are joined, so zone "86" and number "5551234" give
        // "86-5551234".
        bean.mobile = zoneCodeText.getText().toString().trim() + "-" + account;
        bean.password = passwordEditText.getText().toString();
        bean.ticket = ticket;
        bean.randStr = randStr;
        showLoadingDlg();
        Api.getApiService().psdLogin(bean).enqueue(signInCallback);
    }

    /** Both sign-ins end here: a session goes home, a refusal shows the server's reason. */
    private final Callback<LoginResponse> signInCallback = new Callback<LoginResponse>() {
        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            dismissLoadingDlg();
            LoginResponse body = response.body();
            // Success needs every part: a body, code 0, data and a non-empty token. Anything else
            // falls through to the error toast.
            if (body != null && body.code == 0 && body.data != null && !TextUtils.isEmpty(body.data.token)) {
                // The session is stored before the home screen starts, and finish then takes the
                // login screen off the back stack.
                SameApplication.getInstance().login(body.data.token, body.data);
                NewHomepageActivity.startFromLogin(LoginActivity.this);
                finish();
            } else {
                // The server's message is shown when there is one; an empty or missing message
                // falls back to the generic failure text.
                ToastUtils2.show(LoginActivity.this, body != null && !TextUtils.isEmpty(body.message)
                        ? body.message : getString(R.string.login_failed));
            }
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            // A failure with no response at all shows the network error, which is kept apart from
            // server refusals.
            dismissLoadingDlg();
            ToastUtils2.showToast(LoginActivity.this, R.string.error_network);
        }
    };
}
