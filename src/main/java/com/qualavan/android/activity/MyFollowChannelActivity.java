/*
 * Shows the user's followed channels by placing FollowChannelsFragment into the channel_view
 * container, under a custom toolbar. onCreate adds the fragment and then calls initToolbar to wire
 * the toolbar, title and back button. initActionBar is overridden with an empty body, so that hook
 * sets nothing up and initToolbar owns the action bar.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.qualavan.android.R;

public class MyFollowChannelActivity extends BaseAppCompatActivity {

    public static void start(Context context) {
        // The context is used directly, so callers must pass a non-null one.
        context.startActivity(new Intent(context, MyFollowChannelActivity.class));
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.follow_children);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_follow_channel_show;
    }

    @Override
    public void initActionBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportFragmentManager().beginTransaction().replace(R.id.channel_view, new FollowChannelsFragment()).commit();

        initToolbar();
    }

    public final void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        // Stored in the inherited field. All three right-side controls are hidden, and both the
        // title and the back button close the screen.
        mActionBarView = findViewById(R.id.action_bar_container);
        TextView titleTextView = (TextView) mActionBarView.findViewById(R.id.base_action_bar_title_textview);
        titleTextView.setText(getBaseTitle());
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBarView.findViewById(R.id.right_view_textview).setVisibility(View.GONE);
        mActionBarView.findViewById(R.id.right_view_imagebutton).setVisibility(View.GONE);
        mActionBarView.findViewById(R.id.right_second_view_imagebutton).setVisibility(View.GONE);

        View backButton = mActionBarView.findViewById(R.id.left_view_imagebutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
