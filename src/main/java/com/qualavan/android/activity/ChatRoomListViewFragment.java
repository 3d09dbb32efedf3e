/*
 * Shows a pull-to-refresh list of chat rooms filled from one of two GET protocols, the
 * recent-rooms query or the random-rooms query, and opens a room when a row is tapped. loadRooms
 * records the chosen mode in listMode and fires the matching request. Each success listener stops
 * the spinner and replaces the adapter's rooms with the response results. When the view is
 * created, cached recent rooms are shown first, and a refresh starts only when that cache is not
 * fresh enough. A current-room change arriving through EventBus triggers another refresh.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.adapter.ChatRoomListAdapter;
import app.share.AccountManager;
import app.share.ToastUtils2;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatRoomEvent;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomListViewFragment extends BaseFragment {
    public ListView roomListView;
    public ChatRoomListAdapter roomAdapter;
    public SwipeRefreshListView refreshListView;

    /**
     * Built as a field initializer, so mHttp from BaseFragment must already be non-null by then;
     * Java runs BaseFragment's initializers before these. Both listeners write into
     * refreshListView and roomAdapter, which stay null until onLoadView, hence their null checks.
     */
    public final HttpAPI.Protocol<ChatroomDtoCluster.ChatroomList> randomRoomsProtocol = mHttp.createGetDTOProtocol(":im-xs:/imagent/chatroom/queryrandom",
    ChatroomDtoCluster.ChatroomList.class, new HttpAPI.Listener<ChatroomDtoCluster.ChatroomList>() {
        @Override
        public void onSuccess(ChatroomDtoCluster.ChatroomList chatroomList, String msg) {
            super.onSuccess(chatroomList, msg);
            if (refreshListView != null) {
                refreshListView.setRefreshing(false);
            }
            if (roomAdapter != null) {
                // Only when the adapter exists is the list swapped for the random results,
                // followed by a long toast telling the user a new random batch was loaded.
                roomAdapter.setChatrooms(chatroomList.results);
                ToastUtils2.showToast(SameApplication.getAppContext(), "已随机一批聊天室", Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onFail(HttpError error) {
            super.onFail(error);
            // Stops the spinner on failure only when mode 1 was the last one requested through
            // loadRooms; a failure in mode 0 stops it in the recent rooms' listener.
            if (refreshListView != null && listMode == 1) {
                refreshListView.setRefreshing(false);
            }
        }
    });
    public final HttpAPI.Protocol<ChatroomDtoCluster.ChatroomList> recentRoomsProtocol = mHttp.createGetDTOProtocol(":im-xs:/imagent/chatroom/queryrecentbypage",
            ChatroomDtoCluster.ChatroomList.class, new HttpAPI.Listener<ChatroomDtoCluster.ChatroomList>() {
        @Override
        public void onSuccess(ChatroomDtoCluster.ChatroomList chatroomList, String msg) {
            super.onSuccess(chatroomList, msg);
            if (refreshListView != null) {
                refreshListView.setRefreshing(false);
            }
            if (roomAdapter != null) {
                // Same replacement as the random listener but without a toast, so silent
                // background refreshes of recent rooms show nothing extra.
                roomAdapter.setChatrooms(chatroomList.results);
            }
        }

        @Override
        public void onFail(HttpError error) {
            super.onFail(error);
            if (refreshListView != null) {
                refreshListView.setRefreshing(false);
            }
        }
    });
    /**
     * Last mode passed to loadRooms: 0 means recent rooms and any other value means random rooms.
     * The random listener's onFail reads it to decide whether its failure should stop the spinner.
     */
    public int listMode = 0;
    /**
     * Stores the mode before requesting so that a late failure can be matched to it. For example,
     * loadRooms(1) followed by loadRooms(0) leaves listMode at 0, and a failing random request
     * then leaves the spinner to the recent listener.
     */
    public void loadRooms(int mode){
        listMode = mode;
        if (mode == 0) {
            recentRoomsProtocol.request();
        }else{
            randomRoomsProtocol.request();
        }
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View layout =  mInflater.inflate(R.layout.fragment_recent_chat_pull_refresh_list, container, false);
        refreshListView = (SwipeRefreshListView) layout.findViewById(R.id.pull_refresh_list);

        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down always reloads recent rooms, never the random set.
                loadRooms(0);
            }
        });
        roomListView =  refreshListView.getRefreshableView();
        roomListView.setDivider(null);
        this.roomAdapter = new ChatRoomListAdapter(getActivity());
        this.roomListView.setAdapter(this.roomAdapter);
        this.refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched before the login check. Nothing happens when checkLogin
                // reports no login or when the row holds no room.
                ChatroomDtoCluster.Chatroom chatroom = roomAdapter.getItem(position);
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                if (chatroom==null) {
                    return;
                }
                // The entry parameters are the current user id and the tapped room's room_id, both
                // strings, passed to ChatRoomManager together with this activity.
                HashMap<String , String> params = (HashMap) HttpAPI.map("user_id", AccountManager.getInstance().getUserIdString(),
                        "room_id", chatroom.room_id);

                ChatRoomManager.getInstance().enterChatRoom(true, params, null, getActivity());

            }
        });

        refreshListView.setHasLoadMore(false);

        //载入缓存数据
        if (recentRoomsProtocol.loadCacheIfExists()) {
            // Cached recent rooms fill the list at once, so it is not empty while the network
            // request is pending.
            roomAdapter.setChatrooms(recentRoomsProtocol.getData().results);
        }
        // A stale or absent cache starts a refresh; otherwise the spinner is explicitly turned
        // off.
        if (!recentRoomsProtocol.isDataFreshEnough()) {
            refreshListView.doRefreshing(100);
        }else{
            refreshListView.setRefreshing(false);
        }

        return layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment lifetime, not just while the view exists, so
        // the event handler checks refreshListView for null. onDestroy unregisters to stop
        // delivery.
        EventBus.getDefault().register(this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomEvent event) {
        // Any change of the current chat room refreshes the list. Delivery on the main thread
        // allows the UI call.
        if (event.type == ChatRoomEvent.ChatRoomEventType.CURRENT_CHATROOM_CHANGED) {
            if (this.refreshListView != null) {
                this.refreshListView.doRefreshing(100);
            }
        }
    }





}
