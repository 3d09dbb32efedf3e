/*
 * Routes a request to open a chat room. startChatroom packs the room id into an Intent. onCreate
 * then either joins the room that the chat service already reports as current, or starts
 * ChatMsgActivity for that id. It finishes in every case, so this screen never stays on the stack.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.service.socket.ChatServiceManager;

/**
 * Entry to an open chat room: the room's conversation is shown by ChatMsgActivity, so this screen
 * hands the "room_id" extra on to it and closes. The room just entered (ChatServiceManager's) is
 * joined in ChatRoomManager, whose current room the chat screen lists the members of.
 */
public class ChatRoomActivity extends BaseActivity {

    public static final String EXTRA_ROOM_ID = "room_id";

    public static void startChatroom(Activity activity, ChatroomDtoCluster.Chatroom room) {
        // A null activity or room starts nothing.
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
        ChatroomDtoCluster.Chatroom entered = ChatServiceManager.getInstance().getCurrentRoom();
        // TextUtils.equals treats two nulls as equal, so a missing extra matches a current room
        // whose room_id is null.
        if (entered != null && TextUtils.equals(entered.room_id, roomId)) {
            ChatRoomManager.getInstance().joinRoom(entered, this);
        } else if (!TextUtils.isEmpty(roomId)) {
            // Reached when no room is current or a different one is; the id must be a decimal
            // number for Long.parseLong to accept it.
            ChatMsgActivity.startChat(this, 0, Long.parseLong(roomId), true, null, null, null);
        }
        finish();
    }
}
