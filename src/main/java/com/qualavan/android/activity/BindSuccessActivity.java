/*
 * Shows a fixed confirmation layout whose back button, like the system back action, closes the
 * screen; the default back view in the action bar is hidden. start() passes no extras, so the
 * screen needs no input data.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;

public class BindSuccessActivity extends BaseActivity {
    public TextView backButton;

    @Override
    public void initActionBar() {
        super.initActionBar();
        // Without a support action bar the default back view is left as the base class set it.
        if (getSupportActionBar() != null) {
            View customActionBarView = getSupportActionBar().getCustomView();
            TextView backView = customActionBarView.findViewById(R.id.back_view);
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind_phone_success);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BindSuccessActivity.class);
        context.startActivity(intent);
    }
}
