/*
 * Base class for the panels shown at the top of a chat room. It picks the concrete panel for a
 * ChatTopType and turns current-room-change events into a refreshContent call. Events arrive
 * through EventBus between onCreate and onDestroy, and pass through refreshHandler as message 1,
 * so the refresh runs later as a queued message. refreshContent does nothing here; subclasses
 * override it.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualavan.android.service.socket.ChatRoomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatTopAbstractFragment extends BaseFragment {
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment.
     * Only message 1 leads to refreshContent.
     */
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshContent();
                default:
                    break;
            }
        }
    };
    public enum ChatTopType {
        NULL,
        SAVE_CONACT,
        USER_LIST,
        ROOM_MANAGER;
        /**
         * Returns a new array on each call, in declaration order, with NULL included.
         */
        public static ChatTopType[] allTypes() {
            return new ChatTopType[]{NULL,SAVE_CONACT, USER_LIST, ROOM_MANAGER};
        }
    }
    /**
     * Returns null for a null type and for NULL. Only SAVE_CONACT uses contactId.
     */
    public static ChatTopAbstractFragment createFragment(ChatTopType type, String contactId) {
        if (type != null) {
            switch (type) {
                case SAVE_CONACT:
                    return ChatTopAddContactFragment.newInstance(contactId);
                case USER_LIST:
                    return new ChatTopUserListFragment();
                case ROOM_MANAGER:
                    return new ChatTopRoomManagerFragment();
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomEvent event) {
        if (event.type == ChatRoomEvent.ChatRoomEventType.CURRENT_CHATROOM_CHANGED) {
            if (this.refreshHandler != null) {
                this.refreshHandler.sendEmptyMessage(1);
            }
        }
    }
    public void refreshContent(){

    }

}
