/*
 * Top panel for the room owner, showing the current room's user count and the owner's income.
 * onLoadView finds both text views, shows a zero income, asks ChatRoomManager to fetch the real
 * income and fills in the count. The income text is updated later from RoomManagerEvent messages,
 * which reach this class because the base class registers the fragment with EventBus. Room-change
 * events handled in the base class lead to refreshContent and a recount.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.service.socket.RoomManagerEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室 - 房主
 */
public class ChatTopRoomManagerFragment extends ChatTopAbstractFragment {
    public TextView userCountView;
    public TextView incomeView;

    @Override
    public void refreshContent() {
        super.refreshContent();
        this.updateUserCount();
    }

    /**
     * Counts the users in ChatRoomManager's current room. A missing room or user list shows 0, and
     * nothing happens before the view has been loaded.
     */
    public final void updateUserCount() {
        if (this.userCountView == null) {
            return;
        }
        ChatroomDtoCluster.Chatroom chatroom = ChatRoomManager.getInstance().getCurrentChatroom();
        List<ChatroomDtoCluster.ChatroomUser> userlist;
        int count = 0;
        if (chatroom != null && (userlist = chatroom.userlist) != null) {
            count = userlist.size();
        }
        this.userCountView.setText(String.valueOf(count));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RoomManagerEvent event) {
        switch (event.type) {
            case ROOM_MANAGER_INCOME:
                // An empty payload keeps the previous text. Otherwise the payload goes into the
                // income title format; for example, payload "12.5" fills the same slot that holds
                // "0.0" at load time.
                if (this.incomeView != null && !TextUtils.isEmpty(event.payload)) {
                    this.incomeView.setText(String.format(getActivity().getString(R.string.room_manager_income_title), event.payload));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_top_room_manager, null);
        this.userCountView = (TextView) rootView.findViewById(R.id.user_count);
        this.incomeView = (TextView) rootView.findViewById(R.id.room_income);
        this.incomeView.setText(String.format(getActivity().getString(R.string.room_manager_income_title), "0.0"));
        ChatRoomManager.getInstance().fetchIncome(null);
        this.updateUserCount();
        return rootView;
    }
}
