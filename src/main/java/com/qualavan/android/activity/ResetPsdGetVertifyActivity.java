/*
 * Collects a zone code and phone number, gets a verification code after a captcha check, and opens
 * the password-reset screen with both. Tapping the get-code control saves zone and phone to
 * preferences and opens TencentCaptureActivity for request 10001. An OK result brings back randStr
 * and ticket, which start a 60-second countdown and send a capture request whose VertifyInfo is
 * kept in a field. The next button checks the fields and opens ResetPsdActivity for request 10005.
 * An OK result for 10005 or 11 finishes this screen. onCreate reads the intent before anything
 * else and creates prefsEditor before initViews wires the clicks that use it.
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
import android.widget.LinearLayout;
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
import com.qualavan.android.net.response.VertifyInfo;
import com.qualavan.android.net.response.VertifyResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPsdGetVertifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText, codeEditText, zoneCodeEditText;
    private Button nextButton;
    private TextView getCodeButton;
    List<String> zoneNames;
    List<String> zoneCodes;
    /**
     * Set true when the custom "-1" zone entry is chosen and back to false when the zone field
     * loses focus.
     */
    boolean zoneEditable = false;

    ListView zoneListView;
    TextPairAdapter zoneAdapter;
    String title;

    int fromType;
    String bindTypeKey = "key_bind_type";

    /**
     * Sent as the action of every capture request built in requestCaptcha.
     */
    String action = "reset";

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    private LinearLayout hintLayout;

    Dialog zoneDialog;

    /**
     * Seconds left before the get-code control is enabled again; startCountdown resets it to 60
     * and lowers it by one each tick.
     */
    int countdown = 60;
    private Handler handler = new Handler();
    private VertifyInfo vertifyInfo;
    private String randStr;
    private String ticket;

    /**
     * A fromType of 0 gives the register title; any other value gives the bind-phone title.
     */
    public static void start(Context context, int fromType) {
        Intent i = new Intent(context, ResetPsdGetVertifyActivity.class);
        i.putExtra("key_from_type", fromType);
        context.startActivity(i);
    }

    private void submit() {
        String mobile = phoneEditText.getText().toString().trim();
        String validateCode = codeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils2.show(this, R.string.identify_phone_hint);
            return;
        }

        if (TextUtils.isEmpty(validateCode)) {
            ToastUtils2.show(this, R.string.verify_code_hint);
            return;
        }

        // Joins zone and phone with a dash, e.g. "+1" and "5551234" become "+1-5551234". The phone
        // text here is not trimmed, unlike the value checked above.
        String fullCode = zoneCodeEditText.getText().toString() + "-" + phoneEditText.getText().toString();

        // Must match the 10005 branch of onActivityResult, which finishes this screen when the
        // reset screen returns RESULT_OK.
        int requestCode = 10005;

        ResetPsdActivity.start(this, validateCode,  fromType, fullCode, requestCode);

    }

    /**
     * Stores zone and phone under the keys that the request-11 branch of onActivityResult removes.
     * apply() writes in the background, so the captcha screen opens without waiting for the write.
     */
    private void startCaptcha(int requestCode) {
        prefsEditor.putString("key_identify_number_zone_code", zoneCodeEditText.getText().toString());
        prefsEditor.putString("key_identify_number_phone", phoneEditText.getText().toString());
        prefsEditor.apply();
        Intent i = new Intent(this, TencentCaptureActivity.class);
        startActivityForResult(i, requestCode);
    }

    private void initFromIntent() {
        // A missing extra reads as 0 and selects the register title.
        fromType = getIntent().getIntExtra("key_from_type", 0);
        if (fromType == 0) {
            title = getString(R.string.register);
        } else {
            title = getString(R.string.bind_phone);
        }
    }

    private void initViews() {
        phoneEditText = findViewById(R.id.add_phone);
        codeEditText = findViewById(R.id.login_verification);
        zoneCodeEditText = findViewById(R.id.add_zone_code);
        zoneCodeEditText.setOnClickListener(this);

        getCodeButton = findViewById(R.id.get_verify_code);
        getCodeButton.setOnClickListener(this);

        nextButton = findViewById(R.id.button_connect);
        hintLayout = findViewById(R.id.layout_hint_below);
        hintLayout.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);

        // Once the zone field loses focus it becomes non-focusable again, so it can only be typed
        // into after the dialog's custom entry turns focus back on. Otherwise a tap only opens the
        // zone dialog.
        zoneCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    zoneEditable = false;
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
                // Keeps the field from ever being empty: clearing it writes "+" and puts the
                // cursor after it. That setText fires this watcher again, but the text is then
                // non-empty, so it does not loop.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    zoneCodeEditText.setText("+");
                    zoneCodeEditText.setSelection(1);
                }
            }
        });
    }


    /**
     * Sends the dashed zone-phone string together with the randStr and ticket from the captcha
     * result. A failure or an empty body leaves vertifyInfo as it was.
     */
    private void requestCaptcha() {
        Map<String, Object> paramsMap = new HashMap<>();
        String mobile = zoneCodeEditText.getText().toString() + "-" + phoneEditText.getText().toString();
        TencentCaptureBean captureBean = new TencentCaptureBean();
        captureBean.mobile = mobile;
        captureBean.randStr = randStr;
        captureBean.ticket = ticket;
        captureBean.action = action;
        Call<VertifyResponse> call = Api.getApiService().requestTencentCapture(captureBean);
        call.enqueue(new Callback<VertifyResponse>() {
            @Override
            public void onResponse(Call<VertifyResponse> call, Response<VertifyResponse> response) {
                // body() is null for non-2xx responses, which are ignored like failures.
                VertifyResponse body = response.body();
                if (body == null) {
                    return;
                }
                VertifyInfo vertifyInfo = body.data;
                // Only non-null data replaces the stored VertifyInfo, so a response without data
                // keeps the earlier one.
                if (vertifyInfo != null) {
                    ResetPsdGetVertifyActivity.this.vertifyInfo = vertifyInfo;
                }

            }

            @Override
            public void onFailure(Call<VertifyResponse> call, Throwable t) {

            }
        });

    }


    /**
     * Each call inflates a new dialog and reloads both arrays. Names and codes are paired by
     * index, so a clicked position is looked up directly in zoneCodes.
     */
    private void showZoneDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_zone_code_dialog, null);
        zoneDialog = DialogUtils.createDialogWithView(this, view);
        zoneDialog.setOwnerActivity(this);
        zoneListView = view.findViewById(R.id.zone_list);
        zoneNames = Arrays.asList(getResources().getStringArray(R.array.zone_names));
        zoneCodes = Arrays.asList(getResources().getStringArray(R.array.zone_codes));

        zoneAdapter = new TextPairAdapter(this, zoneNames, zoneCodes);
        zoneListView.setAdapter(zoneAdapter);

        zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses only while the dialog is showing and its owner activity is not
                // finishing.
                if (zoneDialog != null && zoneDialog.isShowing()) {
                    Activity resetActivity = zoneDialog.getOwnerActivity();
                    if (resetActivity != null && !resetActivity.isFinishing()) {
                        zoneDialog.dismiss();
                    }
                }

                // "-1" lets the user type a custom zone code
                if ("-1".equals(zoneCodes.get(position))) {
                    zoneEditable = true;
                    zoneCodeEditText.setFocusable(true);
                    zoneCodeEditText.setFocusableInTouchMode(true);
                    zoneCodeEditText.setText("+");
                    zoneCodeEditText.requestFocus();

                    // Waits 300 ms so the dialog is gone and the field holds focus before the
                    // keyboard is shown.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            KeyboardUtil.showKeyboard(ResetPsdGetVertifyActivity.this, zoneCodeEditText);
                        }
                    }, 300L);
                } else {
                    // A preset code is written into the field as it is, and the keyboard then
                    // opens on that field.
                    zoneCodeEditText.setText(zoneCodes.get(position));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            KeyboardUtil.showKeyboard(ResetPsdGetVertifyActivity.this, zoneCodeEditText);
                        }
                    }, 300L);
                }
            }
        });

        if (zoneDialog.getOwnerActivity() != null && !zoneDialog.getOwnerActivity().isFinishing()) {
            zoneDialog.show();
        }
    }

    /**
     * Each tick shows the current count and then decrements it. Starting at 60, the tick at 1 s
     * shows "60s" and the tick at 60 s shows "1s" and leaves 0. The tick at 61 s re-enables the
     * control with the resend label and schedules no further ticks.
     */
    void startCountdown() {
        countdown = 60;
        getCodeButton.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(countdown== 0) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setTextColor(getColor(R.color.right_text));
                    getCodeButton.setText("重新发送");
                }else {
                    getCodeButton.setText(countdown+"s");
                    getCodeButton.setTextColor(getColor(R.color.text_gray));
                    countdown--;

                    handler.postDelayed( this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Hides the left button, makes the bar white and shows the title chosen in initFromIntent, so
     * title must already be set.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (getSupportActionBar() != null) {
            View customView = getSupportActionBar().getCustomView();
            TextView baseLeftButton = (TextView) customView.findViewById(R.id.mine_base_leftbtn);
            baseLeftButton.setVisibility(View.GONE);

            customView.setBackgroundColor(getResources().getColor(R.color.white));

            TextView baseMainTitle = (TextView) customView.findViewById(R.id.mine_base_title);
            baseMainTitle.setVisibility(View.VISIBLE);
            baseMainTitle.setText(title);
            baseMainTitle.setTextColor(getResources().getColor(R.color.title));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled captcha starts no countdown and
        // sends no request.
        if (resultCode == RESULT_OK) {

            // Finishes and removes the zone and phone saved by startCaptcha. commit() writes
            // synchronously.
            if (requestCode == 11) {
                finish();
                prefsEditor.remove("key_identify_number_phone")
                        .remove("key_identify_number_zone_code")
                        .commit();
            }

            // Expects data to carry the captcha's randStr and ticket. The countdown starts before
            // the request is sent and runs whatever the request returns.
            if (requestCode == 10001) {
                randStr = data.getStringExtra("randStr");
                ticket = data.getStringExtra("ticket");
                startCountdown();
                requestCaptcha();
            }

            if(requestCode == 10005) {
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_connect:
                submit();
                break;
            case R.id.add_zone_code:
                showZoneDialog();
                break;

            // 10001 is the request code that onActivityResult treats as a passed captcha.
            case R.id.get_verify_code:
               startCaptcha(10001);
                break;
            default:
                break;
        }
    }

    /**
     * initFromIntent runs first so the title exists. The editor is created before initViews
     * registers the clicks that reach startCaptcha.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        setContentView(R.layout.activity_get_vertify_2);
        prefs = PreferencesUtils.getPreferences(this);
        prefsEditor = prefs.edit();

        initViews();


    }
}
