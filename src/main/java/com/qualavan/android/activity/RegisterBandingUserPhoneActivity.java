/*
 * Screen where a user enters a calling-code zone and a phone number to request a registration
 * verification code by SMS. Typing in the phone field re-validates the number against the chosen
 * zone and toggles the send button. A tap on send posts the number as "zone-phone". On success the
 * zone and phone are written to shared preferences and the next registration screen opens with
 * zone, phone and password. The zone field is filled from a picker dialog, or becomes typeable
 * when the custom entry is chosen. When the next screen returns OK, this screen finishes and the
 * stored keys are removed.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.TextPairAdapter;
import app.share.DialogUtils;
import app.share.KeyboardUtil;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.ServerConfigUtils;

import request.HttpRequestClient;

/**
 * Acts as the TextWatcher for the phone field and as the click listener for the send button, email
 * link, right title text and zone field.
 */
public class RegisterBandingUserPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public EditText phoneInput;
    public EditText zoneCodeInput;
    public TextView sendCodeButton;
    public TextView emailLink;
    public HttpRequestClient httpRequest;
    public RequestManager.RequestListener requestListener;
    public TextView rightTextView;
    public Dialog zoneDialog;
    public ListView zoneListView;
    public TextPairAdapter zoneAdapter;
    /**
     * Parallel lists from two resource arrays: the name at a position labels the code at the same
     * position.
     */
    public List<String> zoneNames, zoneCodes;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String savedZoneCode, savedPhone;

    /**
     * When true, the phone watcher skips validation; the shown code only ever sets it to false.
     */
    public boolean suppressTextChange = false;
    /**
     * True while the zone field is in typed custom-entry mode, so taps on it do not reopen the
     * picker.
     */
    public boolean zoneSelecting = false;

    /**
     * Must run after setContentView, because every view here is found by id in that layout.
     */
    public final void initUI() {
        rightTextView = this.getBaseRightTextView();
        rightTextView.setText(R.string.split_tunneling_ignore);
        rightTextView.setVisibility(View.GONE);
        rightTextView.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.edt_mobile);
        phoneInput.addTextChangedListener(this);
        zoneCodeInput = (EditText) findViewById(R.id.edt_area_code);
        zoneCodeInput.setOnClickListener(this);
        // On focus loss the field becomes non-focusable again, so the next tap is delivered as a
        // click that opens the picker rather than starting text editing.
        zoneCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    zoneSelecting = false;
                    zoneCodeInput.setFocusable(false);
                    zoneCodeInput.setFocusableInTouchMode(false);
                }
            }
        });
        zoneCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps a leading "+": clearing the field puts "+" back with the cursor after it.
                // That setText fires this watcher again, but the text is no longer empty, so it
                // does not loop.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    zoneCodeInput.setText("+");
                    zoneCodeInput.setSelection(1);
                }
            }
        });

        sendCodeButton = (TextView) findViewById(R.id.id_get_identify_code);
        sendCodeButton.setOnClickListener(this);
        // Starts disabled until the phone watcher or onResume enables it.
        sendCodeButton.setClickable(false);

        emailLink = (TextView) findViewById(R.id.txt_link_to_email_register);
        emailLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emailLink.setOnClickListener(this);

        // The email-registration link is visible only when the server config enables the "email"
        // register type.
        if (ServerConfigUtils.isRegisterTypeEnabled("email")) {
            emailLink.setVisibility(View.VISIBLE);
        } else {
            emailLink.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one listener and client that are reused by every send tap. It must run before the
     * send button can be clicked.
     */
    public final void initRequest() {
                requestListener = new RequestManager.RequestListener() {

            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String key_id, int
                    request_method) {
                // Both outcomes re-enable the button, which onClick disabled before posting.
                enableSendButton();
                Toast.makeText(RegisterBandingUserPhoneActivity.this, R.string.send_message_success, Toast.LENGTH_SHORT).show();
                // Saves what was sent; onResume later reads these two keys and removes them.
                prefsEditor.putString("key_identify_number_zone_code", zoneCodeInput.getText().toString());
                prefsEditor.putString("key_identify_number_phone", phoneInput.getText().toString());
                prefsEditor.apply();
                MobclickAgent.onEvent(RegisterBandingUserPhoneActivity.this, "event_receive_identify_code");
                Intent intent = new Intent(RegisterBandingUserPhoneActivity.this, RegisterAfterBandingActivity.class);
                intent.putExtra("zone", zoneCodeInput.getText().toString());
                intent.putExtra("phone", phoneInput.getText().toString());
                // The password is read straight from a field in this layout and passed on
                // unchecked.
                intent.putExtra("password", ((EditText) findViewById(R.id.register_password_et)).getText().toString());
                // Request code 11 is the one onActivityResult matches to finish this screen.
                startActivityForResult(intent, 11);
            }

            @Override
            public void onError(String eMsg, int eCode, String key_id, int
                    request_method) {
                enableSendButton();
                Toast.makeText(RegisterBandingUserPhoneActivity.this, eMsg, Toast.LENGTH_SHORT).show();
            }
        };
        httpRequest = new HttpRequestClient(requestListener);
        httpRequest.setHttpUrl(HttpBaseNew.getBaseUrl() + "/mobile/get/auth/code?action=reg");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiseter_read_num);
        // Preferences and editor are set before initUI and initRequest, because the request
        // callbacks and onResume write through prefsEditor.
        prefs = PreferencesUtils.getPreferences(this);
        prefsEditor = prefs.edit();
        initUI();
        initRequest();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.security_center);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // After the next screen reports OK, this screen closes and the saved keys are
                    // cleared with a synchronous commit.
                    finish();
                    prefsEditor.remove("key_identify_number_phone")
                            .remove("key_identify_number_zone_code")
                            .commit();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        suppressTextChange = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved values are copied into fields, then the keys are removed at once, so they are
        // read only on the first resume after being saved.
        savedZoneCode = prefs.getString("key_identify_number_zone_code", "");
        savedPhone = prefs.getString("key_identify_number_phone", "");
        prefsEditor.remove("key_identify_number_phone")
                .remove("key_identify_number_zone_code")
                .commit();
        suppressTextChange = false;
        disableSendButton();
        sendCodeButton.setText(R.string.get_identify_code);
        // Re-enables the button when the phone field holds any text, without the format check that
        // afterTextChanged applies.
        if (phoneInput != null && phoneInput.getEditableText() != null && !TextUtils.isEmpty(phoneInput.getEditableText().toString())) {
            enableSendButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (suppressTextChange) {
            return;
        }
        String zoneCode = "";
        if (zoneCodeInput.getText() != null && !TextUtils.isEmpty(zoneCodeInput.getText().toString())) {
            zoneCode = zoneCodeInput.getText().toString();
        }
        // && binds tighter than ||, so the button is disabled when the number is empty, or when
        // the zone is not "+86" and isPhoneNumber fails, or when the zone is "+86" and
        // isChinaMobileNumber fails. Example: zone "+86" runs only the China mobile check; zone
        // "+44" runs only the general check.
        if (s == null || TextUtils.isEmpty(s.toString()) || (!"+86".equals(zoneCode)) && !StringUtils.isPhoneNumber(s.toString()) || ("+86".equals(zoneCode)) && !StringUtils.isChinaMobileNumber(s.toString())) {
            disableSendButton();
        } else {
            enableSendButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_get_identify_code:
                // Disabled until a callback re-enables it, which blocks repeated sends while a
                // request is in flight.
                disableSendButton();
                Map<String, String> params = new HashMap<>();
                // Joins zone and number with a hyphen, e.g. zone "+44" and phone "7000" give
                // "+44-7000".
                params.put("mobile", zoneCodeInput.getText().toString() + "-" + phoneInput.getText().toString());
                httpRequest.setParams(params);
                httpRequest.connectionHttpPost(13);

                Map<String, String> area_code_map = new HashMap<>();
                // Analytics event tagged with the zone code that was requested.
                area_code_map.put("key_phone_zone_code", zoneCodeInput.getText().toString());
                MobclickAgent.onEvent(this, "event_request_identify_code", area_code_map);
                break;

            case R.id.txt_link_to_email_register:
                ServerConfigUtils.startRegister(this, "email");
                break;

            case R.id.id_right_textview:
                startActivity(new Intent(this, LoginActivity.class));
                break;

            case R.id.edt_area_code:
                // In custom mode, taps edit the typed code instead of opening the picker.
                if (zoneSelecting) {
                    break;
                }
                // A new dialog, list and adapter are built on every tap; zoneDialog always refers
                // to the latest one.
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_area_code, null);
                zoneDialog = DialogUtils.createDialogWithView(this, dialogView);
                zoneDialog.setOwnerActivity(this);
                zoneListView = (ListView) dialogView.findViewById(R.id.lv_common);
                zoneNames = Arrays.asList(getResources().getStringArray(R.array.areca_name));
                zoneCodes = Arrays.asList(getResources().getStringArray(R.array.areca_code));
                zoneAdapter = new TextPairAdapter(this, zoneNames, zoneCodes);
                zoneListView.setAdapter(zoneAdapter);
                zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismisses only while the owning activity is not finishing.
                        if (zoneDialog != null && zoneDialog.isShowing()) {
                            Activity activity = zoneDialog.getOwnerActivity();
                            if (activity != null && !activity.isFinishing()) {
                                zoneDialog.dismiss();
                            }
                        }
                        // The code "-1" marks the custom entry: the field becomes focusable, is
                        // reset to "+", and receives the keyboard.
                        if ("-1".equals(zoneCodes.get(position))) {// customzied
                            zoneSelecting = true;
                            zoneCodeInput.setFocusable(true);
                            zoneCodeInput.setFocusableInTouchMode(true);
                            zoneCodeInput.setText("+");
                            zoneCodeInput.requestFocus();
                            // The keyboard is shown 300 ms later via a Handler created on the main
                            // thread, after the dialog dismissal above.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtil.showKeyboard(RegisterBandingUserPhoneActivity.this, zoneCodeInput);
                                }
                            }, 300);
                        } else {
                            // A listed code fills the field, and the keyboard then goes to the
                            // phone field so the number can be typed next.
                            zoneCodeInput.setText(zoneCodes.get(position));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtil.showKeyboard(RegisterBandingUserPhoneActivity.this, phoneInput);
                                }
                            }, 300);
                        }
                    }
                });
                // The dialog is shown only while its owner activity is not finishing.
                if (zoneDialog.getOwnerActivity() != null && !zoneDialog.getOwnerActivity().isFinishing()) {
                    zoneDialog.show();
                }
                break;
        }
    }

    /**
     * Clickable flag and styling change together; the flag alone decides whether taps reach
     * onClick.
     */
    public final void enableSendButton() {
        sendCodeButton.setClickable(true);
        sendCodeButton.setBackgroundResource(R.drawable.corner_bg);
        sendCodeButton.setTextColor(getResources().getColor(R.color.common_white));
    }

    /**
     * Grey-style counterpart of enableSendButton, used while input is invalid or a request is
     * pending.
     */
    public final void disableSendButton() {
        sendCodeButton.setClickable(false);
        sendCodeButton.setBackgroundResource(R.drawable.common_button_unclickable);
        sendCodeButton.setTextColor(getResources().getColor(R.color.common_contrary_one));
    }
}
