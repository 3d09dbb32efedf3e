package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualavan.android.bean.ChatroomDtoCluster;

/**
 * Entry to an open chat room: the room's conversation is shown by ChatMsgActivity, so this screen
 * hands the "room_id" extra on to it and closes.
 */
public class ChatRoomActivity extends BaseActivity {

    public static final String EXTRA_ROOM_ID = "room_id";

    public static void startChatroom(Activity activity, ChatroomDtoCluster.Chatroom room) {
        if (activity == null || room == null) {
            return;
        }
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, room.room_id);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        if (!TextUtils.isEmpty(roomId)) {
            ChatMsgActivity.startChat(this, 0, Long.parseLong(roomId), true, null, null, null);
        }
        finish();
    }
}
