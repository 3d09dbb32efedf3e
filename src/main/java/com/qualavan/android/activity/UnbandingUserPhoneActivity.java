/*
 * Displays the stored mobile number and hands off the unbind flow. The button starts
 * BindingPhoneActivity in unbind mode and finishes this screen, so going back from that screen
 * does not return here.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.utils.LocalUserInfoUtils;

/**
 * Shows the mobile number bound to the account; the unbind button goes on to the code check in
 * BindingPhoneActivity.
 */
public class UnbandingUserPhoneActivity extends BaseActivity {

    /**
     * Adds no NEW_TASK flag, so the context should be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UnbandingUserPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.unbind);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbanding_user_phone);
        ((TextView) findViewById(R.id.tv_bound_phone)).setText(LocalUserInfoUtils.getInstance().getUserMobile());
        findViewById(R.id.btn_unbind_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string key puts BindingPhoneActivity into unbind mode.
                BindingPhoneActivity.launch(UnbandingUserPhoneActivity.this, "key_bind_type_unbind");
                // Removes this screen from the back stack, since the number it shows is about to
                // change.
                finish();
            }
        });
    }
}
