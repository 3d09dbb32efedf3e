/*
 * When the register button is tapped, reads three fields and stops if any is empty. Otherwise it
 * posts them, with the device model and push type, to /user/create through mHttp's blocking call.
 * A returned user is signed in through SameApplication and marked as having an empty profile. It
 * is then sent to the registration tab of the home screen, and this screen finishes.
 */
package com.qualavan.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import java.util.HashMap;
import java.util.Map;

import app.share.AccountManager;
import app.share.UpdateHelper;
import app.share.ToastUtils2;

/**
 * Registration with an e-mail address, user name and password (the "email" registration type;
 * mobile registration is RegisterBandingUserPhoneActivity). A new account is signed in and goes on
 * to the home screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailEditText;
    private EditText usernameEditText;
    private EditText passwordEditText;

    @Override
    public String getBaseTitle() {
        return getString(R.string.register);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        emailEditText = (EditText) findViewById(R.id.et_register_email);
        usernameEditText = (EditText) findViewById(R.id.et_register_username);
        passwordEditText = (EditText) findViewById(R.id.et_register_password);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views other than the register button start no request.
        if (v.getId() != R.id.btn_register) {
            return;
        }
        String email = emailEditText.getText().toString().trim();
        String username = usernameEditText.getText().toString().trim();
        // The password is not trimmed, so its leading and trailing spaces are kept, while the
        // e-mail and user name lose theirs.
        String password = passwordEditText.getText().toString();
        // After trimming, an e-mail or user name made only of spaces counts as empty; a password
        // made only of spaces does not.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils2.showToast(this, R.string.login_input_empty);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("username", username);
        params.put("password", password);
        params.put("device", Build.MODEL);
        params.put("push_token", UpdateHelper.getPushType());
        mHttp.postDTOBlocking("/user/create", params, RegisterResultDto.class, new HttpAPI.Listener<RegisterResultDto>() {
            @Override
            public void onSuccess(RegisterResultDto data, String debugInfo) {
                // A success with null data or no user is still shown to the user as a failure.
                if (data != null && data.user != null) {
                    // Sign-in happens before the toast and the home screen, so the new account is
                    // active when the home screen starts.
                    SameApplication.instance.login(data.user.token, data.user);
                    ToastUtils2.showToast(RegisterActivity.this, R.string.register_success);
                    AccountManager.getInstance().setProfileEmpty(true);
                    // startFromRegister opens the tab named by the server config, which showTab
                    // forces into the valid range.
                    NewHomepageActivity.startFromRegister(RegisterActivity.this);
                    finish();
                } else {
                    ToastUtils2.showToast(RegisterActivity.this, R.string.register_error_try_agin);
                }
            }

            @Override
            public void onFail(HttpError error) {
                ToastUtils2.showError(RegisterActivity.this, error, getString(R.string.register_error_try_agin));
            }
        });
    }
}
