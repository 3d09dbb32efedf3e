/*
 * Shows a fixed layout with no action bar, whose close button only finishes the activity; nothing
 * is loaded or returned.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.View;

import com.qualavan.android.R;

/**
 * Shown instead of a chat room that is locked: the user waits to be invited by a member and can
 * only close the screen.
 */
public class ChatRoomInviteWaitingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_chat_room);
        // With the action bar hidden, btn_close and the system back are the only ways to leave.
        hideActionBar();
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
