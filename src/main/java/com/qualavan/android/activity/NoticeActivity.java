/*
 * Hosts NoticeFragment in a single container, and whenever the screen pauses, marks the notice
 * conversation as read in both the badge counts and the chat service.
 */
package com.qualavan.android.activity;

import android.os.Bundle;

import com.qualavan.android.R;
import com.qualavan.android.service.socket.ChatServiceController;

import badge.BadgeManager;
import identity.IdentityChecker;

/**
 * The notice list (notifications sent to the user), shown by NoticeFragment.
 */
public class NoticeActivity extends BaseActivity {

    @Override
    public String getBaseTitle() {
        return getString(R.string.title_notice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Added only on a fresh start; after recreation the restored fragment is reused, so no
        // second copy is stacked.
        if (savedInstanceState == null) {
            // The fragment loads lazily once visible, as on a pager page.
            NoticeFragment fragment = new NoticeFragment();
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, fragment)
                    .commit();
        }
    }

    @Override
    public void onPause() {
        // Leaving the notices clears the 通知 row's count and the notices' notifications.
        BadgeManager.markMessageRead(IdentityChecker.NOTICE_USER_ID, false);
        // Both marks run on every pause, including when another screen covers this one, not only
        // when the user leaves.
        ChatServiceController.markNoticeRead();
        super.onPause();
    }
}
