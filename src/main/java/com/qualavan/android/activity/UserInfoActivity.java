/*
 * Opens a user's profile either from a numeric id extra or from a link whose last path segment is
 * the id, then hosts UserFragment for that id. The username extra is read before super.onCreate,
 * so getBaseTitle already has it if the base setup asks for it. showUsername fills the title later
 * only when no username came with the launch. A missing or non-positive id closes the screen at
 * once.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualavan.android.R;

/**
 * A user's profile page: the "user_id" extra (or the last path segment of a same:// user link)
 * names the user, shown by UserFragment; "username" titles the screen.
 */
public class UserInfoActivity extends BaseActivity {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USERNAME = "username";

    private String username;

    /**
     * Adds NEW_TASK when the context is not an Activity, which Android requires to start an
     * activity from such a context.
     */
    public static void launch(Context context, long userId, String username) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USERNAME, username);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * start and startActivity both forward to launch unchanged.
     */
    public static void start(Context context, long userId, String username) {
        launch(context, userId, username);
    }

    public static void startActivity(Context context, long userId, String username) {
        launch(context, userId, username);
    }

    @Override
    public String getBaseTitle() {
        // A missing username gives an empty title, not null.
        return username == null ? "" : username;
    }

    /**
     * A profile opened from a link or a scan carries no username: once the profile loads, its bar
     * shows the user's name where the username extra would have titled it.
     */
    void showUsername(String name) {
        // A non-empty username extra keeps its title. The null check covers a bar that has no left
        // text view.
        if (TextUtils.isEmpty(username) && getBaseLeftTextView() != null) {
            getBaseLeftTextView().setText(name);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        username = getIntent().getStringExtra(EXTRA_USERNAME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The extra defaults to 0 when absent, and 0 counts as no id.
        long userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        Uri data = getIntent().getData();
        // The link is read only when the extra gave no positive id. For example, a path ending in
        // 12345 gives 12345, while one ending in abc gives 0 and the screen closes.
        if (userId <= 0 && data != null && data.getLastPathSegment() != null) {
            try {
                userId = Long.parseLong(data.getLastPathSegment());
            } catch (NumberFormatException e) {
                userId = 0;
            }
        }
        if (userId <= 0) {
            finish();
            return;
        }
        // Skipped on recreation, when the fragment manager keeps the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, UserFragment.newInstance(userId, null))
                    .commit();
        }
    }
}
