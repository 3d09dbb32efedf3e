/*
 * Top panel listing the users of the current chat room in one horizontal row, with the room
 * description behind an expand toggle. onLoadView builds the grid and adapter from
 * ChatRoomManager's current room. refreshContent, run after a room-change event, pushes the new
 * user list and description into them. updateGridLayout sizes the grid so each user gets one
 * column. The arrow's selected state records whether the description is expanded.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ChatRoomUserAdapter;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.utils.StringUtils;

/**
 * 聊天室 - 显示用户列表
 */
public class ChatTopUserListFragment extends ChatTopAbstractFragment {

    public GridView userGrid;
    public ChatRoomUserAdapter userAdapter;
    public TextView descView;
    public ImageView expandArrow;

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Without a current room nothing changes. A room whose description is empty keeps the
        // description already shown.
        ChatroomDtoCluster.Chatroom chatroom = ChatRoomManager.getInstance().getCurrentChatroom();
        if (chatroom==null) {
            return;
        }
        if (userAdapter != null) {
            userAdapter.setUsers(ChatRoomManager.getInstance().getCurrentChatroom().userlist);
        }
        this.updateGridLayout();


        String desc = ChatRoomManager.getInstance().getCurrentChatroom().desc;
        if (this.descView != null && !TextUtils.isEmpty(desc)) {
            this.descView.setText(desc);
        }
    }

    /**
     * Expanding rotates the arrow from 0 to 180 degrees, and collapsing rotates it from -180 back
     * to 0, both around its centre over 300 ms. setFillAfter keeps the end angle, so the arrow
     * stays turned. The description view is shown, or removed from the layout, to match.
     */
    public final void animateDesc(boolean expand) {
        Animation animation;

        if (expand) {
            animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(300);
        animation.setFillAfter(true);
        this.expandArrow.startAnimation(animation);
        descView.setVisibility(expand ? View.VISIBLE : View.GONE);
    }
    /**
     * Places all users in one row: the grid is as wide as cell size times user count and has that
     * many columns. For example, 6 users with a cell size of 80 give a 480-pixel grid of six
     * 80-pixel columns. NO_STRETCH and zero spacing keep that sum exact. It needs userAdapter and
     * userGrid, which onLoadView creates.
     */
    public final void updateGridLayout() {
        int count = this.userAdapter.getCount();
        int gridWidth = this.userAdapter.getCellSize() * count;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        this.userGrid.setLayoutParams(params);
        this.userGrid.setColumnWidth(this.userAdapter.getCellSize());
        this.userGrid.setHorizontalSpacing(0);
        this.userGrid.setStretchMode(GridView.NO_STRETCH);
        this.userGrid.setNumColumns(count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_top_userlist, null);
        ChatroomDtoCluster.Chatroom chatroom = ChatRoomManager.getInstance().getCurrentChatroom();
        this.userGrid = (GridView) rootView.findViewById(R.id.user_grid);
        this.descView = (TextView) rootView.findViewById(R.id.room_desc);
        this.userAdapter = new ChatRoomUserAdapter(getActivity(), chatroom != null ? chatroom.userlist : null, 10);
        this.userGrid.setAdapter(userAdapter);
        if (chatroom != null && StringUtils.isNotEmpty(chatroom.desc)) {
            this.descView.setText(ChatRoomManager.getInstance().getCurrentChatroom().desc);
        }
        this.expandArrow = (ImageView) rootView.findViewById(R.id.expand_arrow);
        rootView.findViewById(R.id.room_desc_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the current selection. It is passed to
                // animateDesc before the flip, so afterwards the selection records the expanded
                // state.
                animateDesc(!expandArrow.isSelected());
                expandArrow.setSelected(!expandArrow.isSelected());
            }
        });
        this.updateGridLayout();
        return rootView;
    }
}
