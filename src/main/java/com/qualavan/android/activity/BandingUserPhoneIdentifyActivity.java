/*
 * Collects an SMS code to bind the phone number and area code passed in the intent. The bind
 * button becomes active once the code field has any text, and it sends the number and trimmed code
 * through JobCenter to BindService.bind. A result code of 0 stores the number in AccountManager,
 * sets RESULT_OK and finishes. onResume turns the get-code button into a resend control that asks
 * the server for a voice code. The action extra decides, through isUnbindAction and isPhoneBound,
 * which fields are shown and which title is used.
 */
package com.qualavan.android.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.bind.http.BaseSame02HttpJob;
import com.qualavan.android.v2.module.bind.http.BindService;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.job.JobCenter;

import app.share.AccountManager;
import app.share.KeyboardUtil;
import app.share.ToastUtils2;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

/**
 * @类描述: 绑定手机号，获取验证码
 */
public class BandingUserPhoneIdentifyActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public EditText codeEdit; // 验证码输入框
    public EditText phoneEdit;  // 手机号输入框
    public TextView bindButton; // 绑定按钮
    public TextView voiceAuthText; // 语音验证按钮
    public Button getCodeButton; // 获取验证码按钮

    /**
     * phoneNumber, zoneCode and action are set from intent extras in onCreate and are null when
     * the extras are absent.
     */
    public String phoneNumber; // 手机号码
    public String zoneCode; // 国家区号
    public String action; // 动作类型

    /**
     * 绑定手机号
     */
    public final void bindPhone() {
        // The loading dialog is dismissed on both the success path and the onError path.
        showLoadingDlg();
        JobCenter.getInstance().netRequest(new BaseSame02HttpJob<BaseObject>() {

            @Override
            public void onNext(BaseObject bean) {
                // Only a non-null response with code 0 counts as success. Anything else is routed
                // to onError, carrying the server message when there is a response.
                if (bean != null && bean.getCode() == 0) {
                    BandingUserPhoneIdentifyActivity.this.dismissLoadingDlg();
                    ToastUtils2.showText(SameApplication.getContext(),
                            BandingUserPhoneIdentifyActivity.this.getString(R.string.bind_user_succss));
                    KeyboardUtil.hideKeyboard(BandingUserPhoneIdentifyActivity.this,
                            codeEdit);
                    // 设置本地保存的手机号
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // The local mobile is updated only when a phone number was passed in.
                        AccountManager.getInstance().setMobile(phoneNumber);
                    }
                    // 设置结果表示绑定成功
                    BandingUserPhoneIdentifyActivity.this.setResult(RESULT_OK);
                    BandingUserPhoneIdentifyActivity.this.finish();
                } else {
                    onError(new Exception(bean == null ? "请求出错" : bean.getMsg()));
                }
            }

            @Override
            public Flowable<BaseObject> create() {
                // The bind request sends the mobile as area-hyphen-number, for example "86" and
                // "5550100" give "86-5550100".
                addParam("mobile", zoneCode + "-" + phoneNumber);
                addParam("code", codeEdit.getText().toString().trim());
                return getApi(BindService.class).bind(buildBody());
            }

            @Override
            public void onError(Throwable t) {
                BandingUserPhoneIdentifyActivity.this.dismissLoadingDlg();
                // A null throwable falls back to a generic error message.
                ToastUtils2.showText(SameApplication.getContext(),
                        t == null ? "请求出错" : t.getMessage());
            }
        });
    }

    // 启用重新获取验证码按钮，点击后请求语音验证码
    public final void setupGetCodeButton() {
        // This runs on every onResume, so the button is re-enabled and its listener replaced each
        // time. It overrides the unclickable state that initUI sets.
        if (getCodeButton != null) {
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.background_corner_white);
            getCodeButton.setTextColor(getResources().getColor(R.color.textBlack));
            getCodeButton.setText(R.string.resend_phone_code);
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> arg = new HashMap<>();
                    // The voice code request uses the same "zone-phone" form. Only onSuccess is
                    // overridden, and it shows a toast.
                    arg.put("mobile", zoneCode + "-" + phoneNumber);
                    mHttp.postEmptyDTOTransparent("/mobile/get/voice/auth/code", arg, new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(BaseDto t, String msg) {
                            super.onSuccess(t, msg);
                            ToastUtils2.showToastRes(BandingUserPhoneIdentifyActivity.this.getActivity(), R.string.voice_confident_outging, Toast.LENGTH_SHORT);
                        }
                    });

                }
            });

        }
    }

    /**
     * 当前账号是否已绑定手机号（解绑操作时返回false）
     *
     * @return 已绑定时返回true
     */
    public boolean isPhoneBound() {
        // isPhoneBound is false for an unbind action. Otherwise it is true when AccountManager
        // holds a non-blank mobile.
        if (isUnbindAction()) {
            return false;
        }
        if (AccountManager.getInstance() != null && StringUtils.isNotBlank(AccountManager.getInstance().getMobile())) {
            return true;
        }
        return false;
    }

    public final boolean isUnbindAction() {
        // The comparison ignores case, and a null action gives false.
        return "unbind".equalsIgnoreCase(action);
    }

    public final void initUI() {
        // 找到布局中的控件
        findViewById(R.id.menu_item).setVisibility(View.GONE);
        findViewById(R.id.dot_view).setVisibility(View.INVISIBLE);
        codeEdit = findViewById(R.id.code_input_view);
        codeEdit.addTextChangedListener(this);
        codeEdit.setHint(R.string.enter_phone_code);
        phoneEdit = findViewById(R.id.phone_input_view);
        // The phone field is made visible only when already bound; otherwise it keeps its layout
        // visibility.
        if (isPhoneBound()) {
            phoneEdit.setVisibility(View.VISIBLE);
        }
        bindButton = findViewById(R.id.bind_button);
        bindButton.setOnClickListener(this);
        // This must follow setOnClickListener, because setting a listener makes a view clickable
        // in Android. The button stays unclickable until afterTextChanged sees text.
        bindButton.setClickable(false);
        voiceAuthText = findViewById(R.id.voice_auth_code);
        voiceAuthText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The voice-code link is hidden, although its click handler is still registered.
        voiceAuthText.setVisibility(View.GONE);
        voiceAuthText.setOnClickListener(this);
        getCodeButton = findViewById(R.id.get_code_button);
        getCodeButton.setClickable(false);
        // The get-code button is hidden when a number is already bound.
        if (isPhoneBound()) {
            getCodeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // An empty field shows the disabled style, and any single character enables the bind
        // button.
        if (text == null || TextUtils.isEmpty(text.toString())) {
            bindButton.setClickable(false);
            bindButton.setBackgroundResource(R.drawable.background_corner_disable_blue);
            bindButton.setTextColor(getResources().getColor(R.color.btnGray));
        } else {
            bindButton.setClickable(true);
            bindButton.setBackgroundResource(R.drawable.background_corner_white);
            bindButton.setTextColor(getResources().getColor(R.color.textBlack));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, and only the bind button and the voice-code link are
        // handled.
        switch (v.getId()) {
            case R.id.bind_button:
                bindPhone();
                break;
            case R.id.voice_auth_code:

                showLoadingDlg();
                JobCenter.getInstance().netRequest(new BaseSame02HttpJob<BaseObject>() {

                    @Override
                    public void onNext(BaseObject bean) {
                        if (bean != null && bean.getCode() == 0) {
                            BandingUserPhoneIdentifyActivity.this.dismissLoadingDlg();
                            ToastUtils2.showTextRes(BandingUserPhoneIdentifyActivity.this, R.string.phone_identify_code_sent);
                        } else {
                            // Any non-zero code goes to onError, which shows a generic message.
                            onError(new Exception());
                        }
                    }

                    @Override
                    public Flowable<BaseObject> create() {
                        // This request joins area code and number without a hyphen, for example
                        // "86" and "5550100" give "865550100". The action is always sent as
                        // "bind".
                        addParam("mobile", zoneCode + phoneNumber);
                        addParam("action", "bind");

                        return getApi(BindService.class).authCode(buildBody());
                    }

                    @Override
                    public void onError(Throwable t) {
                        BandingUserPhoneIdentifyActivity.this.dismissLoadingDlg();
                        ToastUtils2.showText(SameApplication.getAppContext(), "请求出错");
                    }
                });

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneNumber = getIntent().getStringExtra("phone");
        zoneCode = getIntent().getStringExtra("zone");
        action = getIntent().getStringExtra("action");
        // initUI must run after the extras are read, because isPhoneBound depends on action.
        initUI();
    }

    @Override
    public String getBaseTitle() {
        // The title shows the unbind text when the action is "unbind" and the bind text otherwise.
        return isUnbindAction() ? getString(R.string.unbind_move_contact) : getString(R.string.bind_user_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resend button is set up here rather than in onCreate, so it is enabled again each
        // time the activity returns to the foreground.
        setupGetCodeButton();
    }
}
