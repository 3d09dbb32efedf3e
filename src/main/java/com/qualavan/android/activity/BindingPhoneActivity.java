/*
 * Lets the user bind, rebind or unbind a phone number in two steps: a captcha-backed code request,
 * then a submit. The launch extra picks the title and the action sent with the code request.
 * Tapping send saves the zone and number to preferences and opens TencentCaptureActivity; its
 * result supplies the ticket and random string, starts the resend countdown and asks the server
 * for a code. The reply's VertifyInfo is kept in a field, and submitBind later reads it to choose
 * between the bind-failed screen and a direct bind call.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.TextPairAdapter;
import app.share.DialogUtils;
import app.share.KeyboardUtil;
import app.share.PreferencesUtils;
import app.share.ToastUtils2;

import com.qualavan.android.R;
import com.qualavan.android.bean.TencentCaptureBean;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.request.BindPhoneRequestBean;
import com.qualavan.android.net.request.UnBIndRequestBean;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.net.response.VertifyInfo;
import com.qualavan.android.net.response.VertifyResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Number fields are joined as zone code, a dash, then number, so "+1" and "5550100" are sent as
 * "+1-5550100".
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEditText;
    public EditText codeEditText;
    public Button submitButton;
    public EditText zoneCodeEditText;
    public List<String> zoneNames;
    public List<String> zoneCodes;
    public TextPairAdapter zoneAdapter;
    public Dialog zoneDialog;
    public ListView zoneListView;
    /**
     * Set only when the custom "-1" zone row is picked, and cleared when the zone field loses
     * focus.
     */
    public boolean customZoneMode = false;
    public TextView sendCodeText;
    public String titleText;//标题文本
    /**
     * Holds the default value until parseBindType copies a non-empty launch extra over it; the
     * default falls to the plain bind branch.
     */
    public String bindType = "key_bind_type";//标识绑定事件类型
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public VertifyInfo vertifyInfo; // 账号唯一返回值
    public String ticket; // 验证票据
    public String randStr; // 验证随机数
    /**
     * Sent with the code request so the server knows which flow the code is for; the rebind type
     * also sends "bind".
     */
    public String action; // bind与unbind 获取验证码的区分
    /**
     * Seconds left before sending may be retried; reset to 60 by each startCountdown call.
     */
    public int countdown = 60;
    public Handler handler = new Handler();

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, BindingPhoneActivity.class);
        ctx.startActivity(intent);
    }

    /** Opens the screen with phone already typed into the number field. */
    public static void start(Context ctx, String phone) {
        Intent intent = new Intent(ctx, BindingPhoneActivity.class);
        intent.putExtra("key_phone", phone);
        ctx.startActivity(intent);
    }

    public static void launch(Context ctx,String type) {
        Intent intent = new Intent(ctx, BindingPhoneActivity.class);
        intent.putExtra("key_bind_type", type);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set so titleText is ready when the action bar is built.
        parseBindType();
        setContentView(R.layout.activity_binding_phone_3);
        prefs = PreferencesUtils.getPreferences(BindingPhoneActivity.this);
        editor = prefs.edit();
        initViews();
    }

    /**
     * 区分类型 显示标题栏文本
     */
    public final void parseBindType() {
        // An empty or missing extra keeps the current bindType, so the plain start methods get the
        // bind title.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("key_bind_type"))) {
            bindType = getIntent().getStringExtra("key_bind_type");
        }
        if (bindType.equals("key_bind_type_bind")) {
            titleText = getString(R.string.bind);
            action = "bind";
        } else if (bindType.equals("key_bind_type_unbind")) {
            titleText = getString(R.string.unbind);
            action = "unbind";
        } else if (bindType.equals("key_bind_type_change_bind")) {
            titleText = getString(R.string.change_bind);
            action = "bind";
        } else {
            titleText = getString(R.string.bind);
            action = "bind";
        }
    }

    public final void initViews() {
        phoneEditText = (EditText) findViewById(R.id.et_input_phone);
        // Null when started without the phone extra, which leaves the field empty.
        phoneEditText.setText(getIntent().getStringExtra("key_phone"));
        codeEditText = (EditText) findViewById(R.id.et_input_code);
        //手机号码国家区域代码
        zoneCodeEditText = findViewById(R.id.tv_choose_area);
        zoneCodeEditText.setOnClickListener(this);
        sendCodeText = (TextView) findViewById(R.id.tx_send_code);
        sendCodeText.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_scan);
        submitButton.setOnClickListener(this);
        // Losing focus makes the zone field unfocusable again, so later taps reach onClick and
        // reopen the zone dialog rather than editing text.
        zoneCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    customZoneMode = false;
                    zoneCodeEditText.setFocusable(false);
                    zoneCodeEditText.setFocusableInTouchMode(false);
                }
            }
        });
        zoneCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the leading "+" once the field is emptied; setting "+" fires this again,
                // but the text is no longer empty so it stops there, and the cursor goes after the
                // "+".
                if (s == null || TextUtils.isEmpty(s.toString())){
                    zoneCodeEditText.setText("+");
                    zoneCodeEditText.setSelection(1);
                }
            }
        });
    }

    /**
     * 绑定手机
     */
    public final void bindPhone() {
        BindPhoneRequestBean body = new BindPhoneRequestBean();
        body.mobile = zoneCodeEditText.getText().toString() + '-' +phoneEditText.getText().toString().trim();
        body.code = codeEditText.getText().toString().trim();
        // Only a body with code 0 counts; any other code or a network failure leaves the screen
        // open with no message.
        Api.getApiService().bindPhone(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().code == 0) {
                    BindSuccessActivity.start(BindingPhoneActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }


    /**
     * Checks that both fields are filled, then takes one of three paths: unbind, hand off to the
     * bind-failed screen, or bind directly.
     */
    public final void submitBind() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show(this, R.string.input_mobile);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            // The empty-code case reuses this string resource as its prompt.
            ToastUtils2.show(this, R.string.third_please_input_password);
            return;
        }
        if (bindType.equals("key_bind_type_unbind")) {
            unbind();
            return;
        }
        //当账号已被绑定
        if (vertifyInfo != null && vertifyInfo.bindStatus == 1){
            BindPhoneRequestBean body = new BindPhoneRequestBean();
            body.mobile = zoneCodeEditText.getText().toString() + '-' +phoneEditText.getText().toString().trim();
            body.code = codeEditText.getText().toString().trim();
            // The failure screen gets the same mobile and code body that bindPhone would have
            // sent, so it can carry on from there.
            BindFailedActivity.start(BindingPhoneActivity.this,vertifyInfo,body);
            finish();
            // 账号未被绑定
        }else {
            bindPhone();
        }
    }
    /**
     * 解绑
     */
    public final void unbind() {
        // Only the verification code is sent; the number fields are not read on this path.
        final UnBIndRequestBean unBIndRequestBean = new UnBIndRequestBean();
        unBIndRequestBean.code = codeEditText.getText().toString().trim();
        Api.getApiService().unBindPhone(unBIndRequestBean).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().code == 0) {
                    // The toast still shows after finish because the activity's context is valid
                    // until it is destroyed.
                    finish();
                    ToastUtils2.showText(BindingPhoneActivity.this, "解绑成功");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        if (getSupportActionBar() != null) {
            View v = getSupportActionBar().getCustomView();
            TextView title = v.findViewById(R.id.tv_action_bar_title);
            //隐藏默认标题
            title.setVisibility(View.GONE);
            // The custom action bar gets a white background and shows titleText in ab_text, not in
            // the default title view.
            v.setBackgroundColor(getResources().getColor(R.color.white));
//显示标题栏文字
            TextView txt = v.findViewById(R.id.ab_text);
            txt.setVisibility(View.VISIBLE);
            txt.setText(titleText);
            txt.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    /**
     * 请求腾讯验证
     */
    public final void requestCaptcha() {
        final Map<String, String> params = new HashMap<String, String>();
        // Unlike the bind body, the number is not trimmed here.
        String mobile = zoneCodeEditText.getText().toString() + '-' +phoneEditText.getText().toString();
        TencentCaptureBean body = new TencentCaptureBean();
        body.mobile = mobile;
        body.randStr = randStr;
        body.ticket = ticket;
        body.action = action;
        Api.getApiService().requestTencentCapture(body).enqueue(new Callback<VertifyResponse>() {
            @Override
            public void onResponse(Call<VertifyResponse> call, Response<VertifyResponse> response) {
                // A reply with no body or no data leaves any earlier vertifyInfo in place.
                VertifyInfo info = response.body() != null ? response.body().data : null;
                if (info != null)
                    vertifyInfo = info;
            }

            @Override
            public void onFailure(Call<VertifyResponse> call, Throwable t) {
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11: {
                    // finish only schedules closing, so the preference removal below still runs
                    // and drops the zone and number saved by openCaptcha.
                    finish();
                    editor.remove("key_identify_number_phone")
                            .remove("key_identify_number_zone_code")
                            .commit();
                    break;
                }
                case 10001: {
                    // Ticket and random string come from the captcha screen and are used by
                    // requestCaptcha.
                    ticket = data.getStringExtra("ticket");
                    randStr = data.getStringExtra("randStr");
                    // The countdown starts before the code request goes out, whatever that request
                    // returns.
                    startCountdown();
                    requestCaptcha();
                    break;
                }

            }
        }

    }

    public final void openCaptcha(int requestCode) {
        // The zone and number are saved before the captcha screen opens; request code 11 later
        // removes them.
        editor.putString("key_identify_number_zone_code", zoneCodeEditText.getText().toString());
        editor.putString("key_identify_number_phone", phoneEditText.getText().toString());
        editor.apply();
        Intent intent = new Intent(this, TencentCaptureActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // The send-code id opens the captcha with 10001, which onActivityResult handles.
        switch (v.getId()) {
            case R.id.tx_send_code:
                //发送验证码
                openCaptcha(10001);
                break;
            case R.id.btn_scan:
                 submitBind();
                break;
            case R.id.tv_choose_area:
                //地区功能码
                showZoneDialog();
                break;
        }
    }

    //显示区号对话框
    public final void showZoneDialog() {
        final View addContactDialog = LayoutInflater.from(this).inflate(R.layout.dialog_country_code, null);
        zoneDialog = DialogUtils.createDialogWithView(this,addContactDialog);
        zoneDialog.setOwnerActivity(this);
        zoneListView = addContactDialog.findViewById(R.id.lv_zones);
        zoneNames = Arrays.asList(getResources().getStringArray(R.array.phone_zone));
        zoneCodes = Arrays.asList(getResources().getStringArray(R.array.phone_zone_code));
        zoneAdapter = new TextPairAdapter(this,zoneNames,zoneCodes);
        zoneListView.setAdapter(zoneAdapter);
        zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses only while the owner activity is not finishing.
                if (zoneDialog != null && zoneDialog.isShowing()) {
                    Activity activity = zoneDialog.getOwnerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        zoneDialog.dismiss();
                    }
                }
                // A "-1" code means the user types the zone: the field becomes focusable, is reset
                // to "+", and gets the keyboard after 300 ms.
                if ("-1".equals(zoneCodes.get(position))) {
                    customZoneMode = true;
                    zoneCodeEditText.setFocusable(true);
                    zoneCodeEditText.setFocusableInTouchMode(true);
                    zoneCodeEditText.setText("+");
                    zoneCodeEditText.requestFocus();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtil.showKeyboard(BindingPhoneActivity.this, zoneCodeEditText);
                        }
                    }, 300);
                } else {
                    // Other rows copy their code into the field and also show the keyboard after
                    // 300 ms.
                    zoneCodeEditText.setText(zoneCodes.get(position));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtil.showKeyboard(BindingPhoneActivity.this, zoneCodeEditText);
                        }
                    }, 300);
                }
            }
        });
        // The dialog is shown only if the owner activity is still alive.
        if (zoneDialog.getOwnerActivity() != null && !zoneDialog.getOwnerActivity().isFinishing()) {
            zoneDialog.show();
        }

    }
    /**
     * 验证码发送后开始倒计时，结束后可重新发送
     */
    public void startCountdown() {
        // The first tick comes after one second and shows "60s"; each tick shows the value and
        // then lowers it, so after "1s" the value is 0 and the next tick, about 61 seconds after
        // the start, enables resend.
        countdown = 60;
        // The send label cannot be clicked during the countdown, so a second countdown cannot
        // start over the first.
        sendCodeText.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown == 0) {
                    sendCodeText.setClickable(true);
                    sendCodeText.setTextColor(getColor(R.color.text_blue));
                    sendCodeText.setText("重新发送");
                } else {
                    sendCodeText.setText(countdown + "s");
                    sendCodeText.setTextColor(getColor(R.color.color_bcbcbc));
                    countdown--;
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
}
