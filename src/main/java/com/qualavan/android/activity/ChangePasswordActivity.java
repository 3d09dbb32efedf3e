/*
 * Lets a signed-in user change their password. initUI turns the base title bar's right text into a
 * submit button, and onClick checks the three fields in turn. When all checks pass, it posts the
 * new and old passwords to /user/set_password; a successful reply shows a message and closes the
 * screen.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;

import app.share.KeyboardUtil;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    public EditText oldPassword;
    public EditText newPassword;
    public EditText confirmPassword;
    public TextView rightTextView;

    @Override
    public void finish() {
        // Each field is checked for null because finish can run before initUI has looked the views
        // up. Hiding the keyboard from all three covers whichever input holds focus.
        if (newPassword != null) {
            KeyboardUtil.hideKeyboard(this, newPassword);
        }
        if (oldPassword != null) {
            KeyboardUtil.hideKeyboard(this, oldPassword);
        }
        if (confirmPassword != null) {
            KeyboardUtil.hideKeyboard(this, confirmPassword);
        }
        super.finish();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; clicks on
     * the right text view are routed to onClick.
     */
    public final void initUI() {
        oldPassword = (EditText) findViewById(R.id.et_password_old);
        newPassword = (EditText) findViewById(R.id.et_password_new);
        confirmPassword = (EditText) findViewById(R.id.et_password_comfirm);
        rightTextView = getBaseRightTextView();
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.login_modify);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checks run in a fixed order, and the first failure shows its toast and returns: old
        // password present, new password present, new password at least six characters,
        // confirmation present, confirmation equal to the new password.
        if (id == R.id.top_right_txt) {
            if (oldPassword.getEditableText() == null || TextUtils.isEmpty(oldPassword.getEditableText().toString())) {
                Toast.makeText(this, R.string.same_password_hint, Toast.LENGTH_LONG).show();
                return;
            }
            if (newPassword.getEditableText() == null || TextUtils.isEmpty(newPassword.getEditableText().toString())) {
                Toast.makeText(this, R.string.please_cope_password, Toast.LENGTH_LONG).show();
                return;
            }
            // Example: a new password of "abc12" has length 5, so the short toast appears and
            // nothing is sent.
            if (newPassword.getEditableText() != null && newPassword.getEditableText().toString().length() < 6) {
                Toast.makeText(this, R.string.password_must_not_less_six, Toast.LENGTH_SHORT).show();
                return;
            }
            if (confirmPassword.getEditableText() == null || TextUtils.isEmpty(confirmPassword.getEditableText().toString())) {
                Toast.makeText(this, R.string.please_input_confirm_passwrod, Toast.LENGTH_LONG).show();
                return;
            }

            if (!confirmPassword.getEditableText().toString().equals(newPassword.getEditableText().toString())) {
                Toast.makeText(this, R.string.different_passward, Toast.LENGTH_LONG).show();
                return;
            }
            mHttp.postEmptyDTOBlocking(
                    "/user/set_password",
                    mHttp.map("password", newPassword.getEditableText().toString(),
                            "old_password", oldPassword.getEditableText().toString()),
                    new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(BaseDto dto, String message) {
                            // An empty server message is replaced by the local success text. The
                            // screen closes only here, so a failed request leaves the typed fields
                            // in place.
                            super.onSuccess(dto, StringUtils.isEmpty(message) ? SameApplication.instance.getString(R.string.update_success) : message);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, which looks up views in it.
        setContentView(R.layout.activity_change_passward);
        initUI();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.updatePassward);
    }
}
